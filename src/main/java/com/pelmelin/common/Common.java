package com.pelmelin.common;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands every plug-in's answers to Unity: data goes to the plug-in's OnData method as it is, and
 * errors to OnError as JSON with the code and, where given, the message.
 */
public class Common {
    public void sendData(String name, String data) {
        UnityPlayer.UnitySendMessage(name, "OnData", data);
    }

    public void sendError(String name, String code) {
        sendError(name, code, null);
    }

    public void sendError(String name, String code, String message) {
        JSONObject error = new JSONObject();
        try {
            error.put("code", code);
            error.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(name, "OnError", error.toString());
    }
}
