package com.huawei.hms.support.account.result;

/**
 * Stand-in for HMS account's signed-in account: the ID token that the sign-in screen answered
 * and whether it has expired.
 */
public final class AuthAccount {
    private final String idToken;
    private final boolean expired;

    public AuthAccount(String idToken, boolean expired) {
        this.idToken = idToken;
        this.expired = expired;
    }

    public String getIdToken() {
        return idToken;
    }

    public boolean isExpired() {
        return expired;
    }
}
