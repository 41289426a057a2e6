package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * Stand-in for HMS IAP's product request: the price type and the ids of the products asked for.
 */
public class ProductInfoReq {
    private int priceType;
    private List<String> productIds;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }
}
