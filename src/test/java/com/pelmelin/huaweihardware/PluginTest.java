package com.pelmelin.huaweihardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.pelmelin.UnityCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginTest extends UnityCase {
    private static final String PLUGIN = "com.pelmelin.huaweihardware.Plugin ";

    private static void installCore(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.huawei.hwid";
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void advertisingIdStaysTheSame() throws Exception {
        String out = step(PLUGIN + "getOAID");
        assertTrue(out, out.matches("hardware.OnData \\{\"msg\":\"ADV_ACTION\",\"id\":\"[0-9a-f-]{36}\"\\}\n"));
        assertEquals(out, step(PLUGIN + "getOAID"));
    }

    @Test
    public void coreVersionIsCheckedAndUpdatedInAppGallery() throws Exception {
        assertEquals("return false\n", step(PLUGIN + "checkHuaweiCore"));
        installCore(60400310);
        assertEquals("return false\n", step(PLUGIN + "checkHuaweiCore"));
        installCore(60400311);
        assertEquals("return true\n", step(PLUGIN + "checkHuaweiCore"));
        assertTrue(step(PLUGIN + "updateHuaweiCore").contains("opened appmarket://details?id=com.huawei.hwid"));
    }

    @Test
    public void updateCheckComparesTheStoreVersion() throws Exception {
        assertTrue(step(PLUGIN + "checkHuaweiUpdate").contains("hardware.OnData {\"msg\":\"UPDATE_STATE\",\"status\":true}"));
    }
}
