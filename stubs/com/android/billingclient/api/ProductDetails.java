package com.android.billingclient.api;

import org.json.JSONObject;

/** Stand-in for Play Billing's ProductDetails: one entry of the stand-in Store's catalogue. */
public final class ProductDetails {
    private final JSONObject json;

    ProductDetails(JSONObject json) {
        this.json = json;
    }

    public String getProductId() {
        return json.optString("id");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    /**
     * Always returns offer details, whereas Play Billing returns null for products without a
     * one-time offer.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails();
    }

    public final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return json.optString("price");
        }

        public String getPriceCurrencyCode() {
            return json.optString("currency");
        }
    }
}
