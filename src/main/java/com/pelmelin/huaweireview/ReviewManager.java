/*
 * Opens the app market's in-app rating screen for this app as soon as the activity is created,
 * then finishes itself. Through Plugin.common it reports the screen's result code as data, or
 * NOT_AVAILABLE when nothing handles the intent.
 */
package com.pelmelin.huaweireview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Short-lived activity that opens AppGallery's in-app rating screen for this app, reports that
 * screen's result code through Plugin.common, then finishes itself.
 */
public class ReviewManager extends Activity {

    public static final int REQUEST_CODE = 10003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent("com.huawei.appmarket.intent.action.guidecomment");
        intent.setPackage("com.huawei.appmarket");
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            finish();
            Plugin.common.sendError(Plugin.name, "NOT_AVAILABLE");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the rating request are reported and finish the activity; any other
        // result leaves it open.
        if (requestCode == REQUEST_CODE) {
            finish();
            Plugin.common.sendData(Plugin.name, String.valueOf(resultCode));
        }
    }
}
