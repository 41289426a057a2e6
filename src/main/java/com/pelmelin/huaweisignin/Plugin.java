/*
 * Gives Unity static sign-in and sign-out calls. Each one stores its action under the ACTION key
 * and starts HuaweiManager, which reads the action back and performs it.
 */
package com.pelmelin.huaweisignin;

import android.content.Intent;
import android.os.Bundle;

import com.pelmelin.common.Common;
import com.unity3d.player.UnityPlayer;

public class Plugin
{
    public static String name = "huaweisignin";
    public static Common common = new Common();
    public static String ACTION = "action";

    public enum HuaweiAction
    {
        SIGN_IN, SIGN_OUT;
    }

    public static void RunAction(HuaweiAction action)
    {
        Intent intent = new Intent(UnityPlayer.currentActivity, HuaweiManager.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        // HuaweiManager turns this number back into an action through values(), so both sides
        // share the enum's declaration order.
        bundle.putInt(ACTION, action.ordinal());

        intent.putExtras(bundle);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public static void signIn()
    {
        RunAction(HuaweiAction.SIGN_IN);
    }

    public static void signOut()
    {
        RunAction(HuaweiAction.SIGN_OUT);
    }
}
