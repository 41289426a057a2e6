package com.pelmelin.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.pelmelin.common.Common;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity host activity that forwards activity results, permission results, orientation changes and
 * launch extras to other plugins as JSON strings.
 */
public class Plugin extends UnityPlayerActivity {
    private static final int PUSH_REQUEST_PERMISSION = 10001;

    public static Common common = new Common();

    private String PROFILE_KEY = "profile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * When data is null, result and extras are sent as empty strings. Both plugins receive every
     * result, whatever its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        JSONObject obj = new JSONObject();
        try {
            obj.put("requestCode", requestCode);
            obj.put("resultCode", resultCode);
            String result = "";
            String extras = "";

            if(data != null) {
                Uri data_uri = data.getData();
                if(data_uri != null)
                    result = data_uri.toString();

                Bundle data_extra = data.getExtras();

                if(data_extra != null)
                    extras = convertToJSON(data_extra).toString();
            }
            obj.put("result", result);
            obj.put("extras", extras);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        com.pelmelin.images.Plugin.runAction(com.pelmelin.images.Plugin.MediaAction.RESULT, obj.toString());
        com.pelmelin.huaweipurchases.Plugin.runAction(com.pelmelin.huaweipurchases.Plugin.BillingAction.RESULT, obj.toString());
    }

    /**
     * Values are wrapped with JSONObject.wrap. A key that fails is skipped, and the other keys are
     * kept.
     */
    JSONObject convertToJSON(Bundle bundle) {
        JSONObject result = new JSONObject();
        for(String key : bundle.keySet()){
            try {
                result.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        JSONObject obj = new JSONObject();
        JSONArray permissionsArray = new JSONArray();
        JSONArray grantsArray = new JSONArray();
        try {
            for (String s : permissions) {
                permissionsArray.put(s);
            }

            for (int i : grantResults) {
                grantsArray.put(i);
            }

            obj.put("requestCode", requestCode);
            obj.put("permissions", permissionsArray);
            obj.put("grantResults", grantsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The images plugin sees every permission result. Push is told only about its own request
        // code.
        com.pelmelin.images.Plugin.runAction(com.pelmelin.images.Plugin.MediaAction.PERMISSION, obj.toString());
        if(requestCode == PUSH_REQUEST_PERMISSION)
            permissionForPush(grantsArray);
    }

    /**
     * Only the first grant decides. An empty grant list, as when the request is cancelled, counts
     * as denied.
     */
    void permissionForPush(JSONArray grants) {
        int[] grantResults = new int[grants.length()];

        for (int i = 0; i < grants.length(); i++) {
            grantResults[i] = grants.optInt(i);
        }

        boolean granted = false;
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            granted = true;

        if(granted) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", "PERMISSION");
                obj.put("data", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            common.sendData("push", obj.toString());
        } else
            common.sendError("push", "NO_PERMISSIONS");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Sent on every configuration change, including changes that leave the orientation the
        // same.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                common.sendData("hardware", "LANDSCAPE");
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                common.sendData("hardware", "PORTRAIT");
                break;
            default:
                common.sendData("hardware", "UNKNOWN");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            ArrayList<String> extras = new ArrayList<String>();

            JSONObject obj = new JSONObject();
            // If the profile or payload key is present, the method returns before any extra is
            // removed or payload is written.
            for (String key : bundle.keySet()) {
                // Intents carrying the profile key, or a payload from an earlier resume, are left
                // untouched
                if (key.equals(PROFILE_KEY) || key.equals("payload"))
                    return;

                try {
                    // getStringExtra gives null for a non-string extra, and put with null drops
                    // it. That key is still removed from the intent but is absent from payload.
                    obj.put(key, getIntent().getStringExtra(key));
                    extras.add(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Removal waits until the loop ends, so the bundle is not changed while its key set is
            // being iterated.
            for (String key : extras) {
                getIntent().removeExtra(key);
            }

            UnityPlayer.currentActivity.getIntent().putExtra("payload", obj.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
