package com.android.billingclient.api;

/** Stand-in for Play Billing's ConsumeResponseListener: told whether the token was consumed. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
