package com.huawei.hms.iap.entity;

/**
 * Stand-in for HMS IAP's consume request: the token of the purchase to consume.
 */
public class ConsumeOwnedPurchaseReq {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
