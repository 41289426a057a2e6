/*
 * Converts a Configuration orientation value into an ORIENTATION_ACTION JSON message naming
 * PORTRAIT or LANDSCAPE, and sends it through Common under Plugin.name.
 */
package com.pelmelin.hardware;

import android.content.res.Configuration;

import com.pelmelin.common.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class OrientationListener implements OrientationObserver {
    private final Common common = new Common();

    @Override
    public void onOrientationChanged(int orientation) {
        // Only ORIENTATION_PORTRAIT maps to PORTRAIT; every other value, including unexpected ones,
        // is reported as LANDSCAPE.
        String orient = orientation == Configuration.ORIENTATION_PORTRAIT ? "PORTRAIT" : "LANDSCAPE";
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("msg", "ORIENTATION_ACTION");
            jsonData.put("orientation", orient);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        common.sendData(Plugin.name, jsonData.toString());
    }
}
