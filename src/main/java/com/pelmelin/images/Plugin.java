package com.pelmelin.images;

import com.pelmelin.common.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the activity and permission results that the base activity forwards and hands them on
 * to Unity as {"action", "data"}.
 */
public class Plugin {
    public static String name = "images";
    public static Common common = new Common();

    public enum MediaAction {
        RESULT,
        PERMISSION
    }

    public static void runAction(MediaAction action, String data) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("action", action.name());
            obj.put("data", new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        common.sendData(name, obj.toString());
    }
}
