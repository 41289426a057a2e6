package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for HMS IAP's purchase data: parsed from a purchase's JSON.
 */
public class InAppPurchaseData {
    private final String orderId;
    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;

    public InAppPurchaseData(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        orderId = data.getString("orderId");
        productId = data.getString("productId");
        purchaseToken = data.getString("purchaseToken");
        purchaseState = data.getInt("purchaseState");
    }

    public String getOrderID() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
