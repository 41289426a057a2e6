package com.google.android.gms.auth.api.signin;

/** Stand-in for Play services' GoogleSignInAccount: the ID token and whether it has expired. */
public class GoogleSignInAccount {
    private final String idToken;
    private final boolean expired;

    GoogleSignInAccount(String idToken, boolean expired) {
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
