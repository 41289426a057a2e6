package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

/**
 * Stand-in for HMS account's entry point: gives the sign-in service and reads the sign-in
 * screen's answer (extras "idToken" and "expired") from its result Intent.
 */
public final class AccountAuthManager {
    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService() {
            @Override
            public Intent getSignInIntent() {
                // Huawei's sign-in screen lives in HMS Core; nothing here runs it.
                return new Intent("com.huawei.hms.account.SIGN_IN").setPackage("com.huawei.hwid");
            }

            @Override
            public Task<Void> signOut() {
                return Task.success(null);
            }
        };
    }

    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        if (idToken == null) {
            return Task.failure(new Exception("No signed-in account in the result"));
        }
        return Task.success(new AuthAccount(idToken, data.getBooleanExtra("expired", false)));
    }
}
