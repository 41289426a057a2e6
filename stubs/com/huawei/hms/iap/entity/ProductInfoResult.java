package com.huawei.hms.iap.entity;

import java.util.List;

/**
 * Stand-in for HMS IAP's product answer: the products found among those asked for.
 */
public class ProductInfoResult {
    private final List<ProductInfo> productInfoList;

    public ProductInfoResult(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }
}
