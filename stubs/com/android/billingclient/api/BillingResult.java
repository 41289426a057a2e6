package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingResult: a response code. */
public final class BillingResult {
    /**
     * Holds only a code; Play Billing's result also carries a debug message.
     */
    private int responseCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode;
    }

    public static final class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }
}
