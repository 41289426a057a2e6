package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' GoogleSignIn: reads the account from the sign-in screen's result
 * extras "idToken" and "expired", and keeps the last one read.
 */
public final class GoogleSignIn {
    static volatile GoogleSignInAccount last;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return last;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        if (idToken == null)
            return Task.forException(new ApiException(12501, "sign-in cancelled"));
        boolean expired = data.getBooleanExtra("expired", false);
        return Task.forResult(last = new GoogleSignInAccount(idToken, expired));
    }
}
