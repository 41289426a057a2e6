package com.huawei.hms.iap;

/**
 * Stand-in for HMS IAP's failure: an exception with the IAP status code.
 */
public class IapApiException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public IapApiException(int statusCode) {
        super("IAP status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
