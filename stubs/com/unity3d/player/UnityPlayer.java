package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player: it holds the current activity and prints each message
 * that the plug-ins send to the game as one line on standard output.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println(object + "." + method + " " + message);
    }
}
