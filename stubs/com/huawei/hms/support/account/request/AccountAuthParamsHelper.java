package com.huawei.hms.support.account.request;

/**
 * Stand-in for HMS account's parameter builder: starts from given parameters and adds the items
 * asked for.
 */
public final class AccountAuthParamsHelper {
    private boolean idToken;
    private boolean accessToken;
    private boolean email;

    public AccountAuthParamsHelper(AccountAuthParams params) {
        idToken = params.idToken;
        accessToken = params.accessToken;
        email = params.email;
    }

    public AccountAuthParamsHelper setIdToken() {
        idToken = true;
        return this;
    }

    public AccountAuthParamsHelper setAccessToken() {
        accessToken = true;
        return this;
    }

    public AccountAuthParamsHelper setEmail() {
        email = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(idToken, accessToken, email);
    }
}
