package com.pelmelin.applesignin;

import android.app.Activity;
import android.content.Intent;

import com.pelmelin.common.Common;
import com.unity3d.player.UnityPlayer;

public class Plugin {
    public static String CLIENT_ID = "CLIENT_ID";
    public static String REDIRECT_URI = "REDIRECT_URI";
    public static String SCOPE = "SCOPE";

    public static String name = "applesignin";

    public static Common common = new Common();

    /**
     * Opens the sign-in activity from the current Unity activity. The three values travel as
     * intent extras under the keys above.
     */
    public static void signIn(String client_id, String redirect_uri, String scope) {
        Activity mainActivity = UnityPlayer.currentActivity;

        Intent mIntent = new Intent(mainActivity, AppleSignInActivity.class);
        mIntent.putExtra(CLIENT_ID, client_id);
        mIntent.putExtra(REDIRECT_URI, redirect_uri);
        mIntent.putExtra(SCOPE, scope);
        mainActivity.startActivity(mIntent);
    }
}
