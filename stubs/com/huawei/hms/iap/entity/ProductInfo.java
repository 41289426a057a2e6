package com.huawei.hms.iap.entity;

import org.json.JSONObject;

/**
 * Stand-in for HMS IAP's product: read from a stand-in Store catalogue entry.
 */
public class ProductInfo {
    private final JSONObject entry;

    public ProductInfo(JSONObject entry) {
        this.entry = entry;
    }

    public String getProductId() {
        return entry.optString("id");
    }

    public String getProductName() {
        return entry.optString("title");
    }

    public String getProductDesc() {
        return entry.optString("description");
    }

    public String getPrice() {
        return entry.optString("price");
    }

    public String getCurrency() {
        return entry.optString("currency");
    }
}
