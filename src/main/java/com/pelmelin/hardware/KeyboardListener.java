/*
 * Turns keyboard height reports into a KEYBOARD_ACTION JSON message and sends it through Common
 * under Plugin.name.
 */
package com.pelmelin.hardware;

import com.pelmelin.common.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardListener implements KeyboardObserver {
    private final Common common = new Common();

    @Override
    public void onKeyboardHeight(int dir, int height, int mod) {
        // Any positive height counts as shown, and zero or a negative height counts as hidden; for
        // example, 0 gives show false.
        boolean state = height > 0;

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("msg", "KEYBOARD_ACTION");
            jsonData.put("show", state);
            jsonData.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        common.sendData(Plugin.name, jsonData.toString());
    }
}
