/*
 * Lets Unity ask whether a review is available, which always returns true, and start the
 * ReviewManager activity from Unity's current activity in a new task.
 */
package com.pelmelin.huaweireview;

import android.content.Intent;

import com.pelmelin.common.Common;
import com.unity3d.player.UnityPlayer;

public class Plugin
{
    public static String name = "review";
    public static Common common = new Common();

    public static boolean isAvailable()
    {
        return true;
    }

    public static void openReview()
    {
        Intent intent = new Intent(UnityPlayer.currentActivity, ReviewManager.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UnityPlayer.currentActivity.startActivity(intent);
    }
}
