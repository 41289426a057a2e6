/*
 * Provides static entry points for Google sign-in. init stores the server client id, and each
 * action starts GoogleManager with that id and the action's ordinal in its extras. If init has not
 * been called, clientId is null when it is passed along.
 */
package com.pelmelin.googlesignin;

import android.content.Intent;
import android.os.Bundle;

import com.pelmelin.common.Common;
import com.unity3d.player.UnityPlayer;

public class Plugin {

    public static String name = "googlesignin";

    public static Common common = new Common();
    public static String clientId;

    /**
     * Only the ordinal travels in the intent, so GoogleManager relies on this declaration order.
     */
    public enum GoogleAction {
        SIGN_IN,
        SIGN_OUT,
        SWITCH_OFF,
    }

    public static String CLIENT = "client";
    public static String ACTION = "action";

    public static void RunAction(GoogleAction action){
        Intent intent = new Intent(UnityPlayer.currentActivity, GoogleManager.class);
        // FLAG_ACTIVITY_NEW_TASK starts GoogleManager in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extra = new Bundle();
        extra.putString(CLIENT, clientId);
        extra.putInt(ACTION, action.ordinal());
        intent.putExtras(extra);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static void init(String clientId){
        Plugin.clientId = clientId;
    }

    public static void signIn() {
        RunAction(GoogleAction.SIGN_IN);
    }

    public static void signOut() {
        RunAction(GoogleAction.SIGN_OUT);
    }

    public static void switchOff() {
        RunAction(GoogleAction.SWITCH_OFF);
    }

}
