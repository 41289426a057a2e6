/*
 * Checks what the game activity passes on. An activity result reaches both the images and purchase
 * plug-ins, and a permission result always reaches images but reaches push only under request code
 * 10001. Rotation reaches hardware, and launch extras are gathered into a payload extra.
 */
package com.pelmelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelmelin.UnityCase;
import com.pelmelin.example.UnityHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginTest extends UnityCase {
    @Test
    public void activityResultGoesToImagesAndHuaweiPurchases() throws Exception {
        step("com.pelmelin.huaweipurchases.Plugin request [\"noads\"]");
        // The buy line alone yields the result within the same step, without any result line.
        String out = step("com.pelmelin.huaweipurchases.Plugin buy noads payload");
        assertTrue(out, out.contains("images.OnData {\"action\":\"RESULT\",\"data\":{\"requestCode\":4002,\"resultCode\":-1"));
        assertTrue(out, out.contains("purchases.OnData {\"type\":\"CANCEL\",\"data\":true}"));
    }

    @Test
    public void permissionResultAnswersPushOnlyForItsRequestCode() throws Exception {
        String out = step("permission 10001 android.permission.POST_NOTIFICATIONS granted");
        assertTrue(out, out.contains("images.OnData {\"action\":\"PERMISSION\",\"data\":{\"requestCode\":10001"));
        assertTrue(out, out.contains("push.OnData {\"type\":\"PERMISSION\",\"data\":true}"));
        out = step("permission 10001 android.permission.POST_NOTIFICATIONS denied");
        assertTrue(out, out.contains("push.OnError {\"code\":\"NO_PERMISSIONS\"}"));
        // Under another request code, images still reports the result but nothing reaches push.
        out = step("permission 7 android.permission.CAMERA granted");
        assertTrue(out, out.contains("images.OnData") && !out.contains("push."));
    }

    @Test
    public void orientationGoesToHardware() throws Exception {
        assertTrue(step("rotate landscape").contains("hardware.OnData LANDSCAPE"));
        assertTrue(step("rotate portrait").contains("hardware.OnData PORTRAIT"));
    }

    @Test
    public void launchExtrasMoveIntoPayload() throws Exception {
        // After a stop and restart, the extras from and id are no longer separate extras and
        // instead sit in a JSON payload extra.
        Intent intent = Robolectric.buildActivity(Plugin.class, new Intent().putExtra("from", "push").putExtra("id", "7"))
                .setup().pause().stop().restart().start().resume().get().getIntent();
        assertNull(intent.getStringExtra("from"));
        JSONObject payload = new JSONObject(intent.getStringExtra("payload"));
        assertEquals("push", payload.getString("from"));
        assertEquals("7", payload.getString("id"));

        // Through the host, the launch extras profile and from stay as plain extras and no payload
        // is made.
        UnityHost host = new UnityHost();
        host.start(new Intent().putExtra("profile", "1").putExtra("from", "push"));
        assertEquals("push", host.game.getIntent().getStringExtra("from"));
        assertFalse(host.game.getIntent().hasExtra("payload"));
    }
}
