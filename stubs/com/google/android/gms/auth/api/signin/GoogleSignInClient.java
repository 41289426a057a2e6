package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/** Stand-in for Play services' GoogleSignInClient: sign-in screen intent; sign-out forgets. */
public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setPackage("com.google.android.gms")
                .putExtra("serverClientId", options.serverClientId);
    }

    public Task<Void> signOut() {
        GoogleSignIn.last = null;
        return Task.forResult(null);
    }

    /**
     * Only forgets the account here; the real call also revokes the access granted.
     */
    public Task<Void> revokeAccess() {
        return signOut();
    }
}
