/*
 * Drives the hardware plugin through step commands and checks the text each step prints. Plugin
 * calls answer with a "return" line or a JSON message. Simulated device events, such as keyboard
 * height or rotation, must show up as messages only between init and destroy. Device state is set
 * up beforehand through Robolectric shadows, system settings and preferences, so each query has a
 * known answer.
 */
package com.pelmelin.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.pelmelin.UnityCase;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HardwareTest extends UnityCase {
    private static final String PLUGIN = "com.pelmelin.hardware.Plugin ";

    @Test
    public void keyboardAndOrientationAreReportedUntilDestroy() throws Exception {
        step(PLUGIN + "init");
        assertTrue(step("keyboard 300").contains("{\"msg\":\"KEYBOARD_ACTION\",\"show\":true,\"height\":300}"));
        // A height of 0 is reported with show false, so a zero height counts as the keyboard being
        // hidden.
        assertTrue(step("keyboard 0").contains("{\"msg\":\"KEYBOARD_ACTION\",\"show\":false,\"height\":0}"));
        assertTrue(step("rotate landscape").contains("{\"msg\":\"ORIENTATION_ACTION\",\"orientation\":\"LANDSCAPE\"}"));
        step(PLUGIN + "destroy");
        // The same event after destroy must give no KEYBOARD_ACTION, so this checks that destroy
        // stops the reports, not only that init starts them.
        assertFalse(step("keyboard 200").contains("KEYBOARD_ACTION"));
    }

    @Test
    public void deviceQueries() throws Exception {
        // Robolectric's StatFs uses 4096-byte blocks, so 10 available blocks give 10 × 4096 =
        // 40960. Using the 20 free blocks would give 81920 instead.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        assertEquals("return 40960\n", step(PLUGIN + "freeSpace"));

        // Everything after the method name, space included, becomes the clip text "code 42".
        step(PLUGIN + "copyClipboard code 42");
        ClipboardManager clipboard = (ClipboardManager) unity.game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals("return false\n", step(PLUGIN + "checkIsTablet"));
        // The default configuration counts as a phone, while a 1280×800 dp screen must count as a
        // tablet.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
        assertEquals("return true\n", step(PLUGIN + "checkIsTablet"));

        // Before the setting is written, rotation counts as locked; setting ACCELEROMETER_ROTATION
        // to 1 (auto-rotate on) must report it as unlocked.
        assertEquals("return true\n", step(PLUGIN + "checkIsRotateLocked"));
        Settings.System.putInt(unity.game.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        assertEquals("return false\n", step(PLUGIN + "checkIsRotateLocked"));

        // The first argument is the key and the rest is the value, stored in the "prefs"
        // preference file.
        step(PLUGIN + "saveDeviceSettings lang en-GB");
        assertEquals("en-GB", unity.game.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("lang", null));
    }

    @Test
    public void advertisingIdStaysTheSame() throws Exception {
        assertSameAdvertisingId(PLUGIN + "getGAID");
    }

    @Test
    public void connectionCheck() throws Exception {
        assertTrue(step(PLUGIN + "checkConnection").contains("{\"msg\":\"CONNECTION_STATE\",\"status\":true}"));
        // Binding port 0 picks a free loopback port, and closing it leaves nothing listening
        // there. Pointing InternetCheck.PORT at that port is expected to turn the status to false.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        InternetCheck.PORT = closed.getLocalPort();
        assertTrue(step(PLUGIN + "checkConnection").contains("{\"msg\":\"CONNECTION_STATE\",\"status\":false}"));
    }

    @Test
    public void servicesAreThereOnlyWhenInstalled() throws Exception {
        step(PLUGIN + "init");
        assertEquals("return false\n", step(PLUGIN + "checkPlayServices"));
        assertEquals("return false\n", step(PLUGIN + "checkHuaweiServices"));
        // Installing the two packages, even at version 1, is enough to flip both answers to true.
        install("com.google.android.gms", 1);
        install("com.huawei.hwid", 1);
        assertEquals("return true\n", step(PLUGIN + "checkPlayServices"));
        assertEquals("return true\n", step(PLUGIN + "checkHuaweiServices"));
    }

    @Test
    public void googleUpdateComparesTheStoreVersion() throws Exception {
        step(PLUGIN + "init");
        // This check answers with an UPDATE_STATE message rather than a return line.
        assertTrue(step(PLUGIN + "checkGoogleUpdate").contains("{\"msg\":\"UPDATE_STATE\",\"status\":true}"));
    }
}
