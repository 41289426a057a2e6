package com.huawei.hms.iap.entity;

/**
 * Stand-in for HMS IAP's owned purchases request: the price type and the page to fetch; the
 * stand-in answers everything in one page.
 */
public class OwnedPurchasesReq {
    private int priceType;
    private String continuationToken;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }
}
