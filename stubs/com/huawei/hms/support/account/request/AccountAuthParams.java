package com.huawei.hms.support.account.request;

/**
 * Stand-in for HMS account's sign-in parameters: which items (ID token, access token, email) the
 * sign-in asks for.
 */
public final class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false, false, false);

    final boolean idToken;
    final boolean accessToken;
    final boolean email;

    AccountAuthParams(boolean idToken, boolean accessToken, boolean email) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.email = email;
    }
}
