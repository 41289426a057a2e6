/*
 * Checks the Huawei hardware plugin. The OAID must stay the same across calls, HMS Core support
 * must depend on the installed com.huawei.hwid version, and the update check must answer through
 * hardware.OnData.
 */
package com.pelmelin.huaweihardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmelin.UnityCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginTest extends UnityCase {
    private static final String PLUGIN = "com.pelmelin.huaweihardware.Plugin ";

    @Test
    public void advertisingIdStaysTheSame() throws Exception {
        assertSameAdvertisingId(PLUGIN + "getOAID");
    }

    @Test
    public void coreVersionIsCheckedAndUpdatedInAppGallery() throws Exception {
        assertEquals("return false\n", step(PLUGIN + "checkHuaweiCore"));
        // Version 60400310 is rejected and 60400311 accepted, so the check needs at least
        // 60400311.
        install("com.huawei.hwid", 60400310);
        assertEquals("return false\n", step(PLUGIN + "checkHuaweiCore"));
        install("com.huawei.hwid", 60400311);
        assertEquals("return true\n", step(PLUGIN + "checkHuaweiCore"));
        // The update call opens the appmarket details link for com.huawei.hwid.
        assertTrue(step(PLUGIN + "updateHuaweiCore").contains("opened appmarket://details?id=com.huawei.hwid"));
    }

    @Test
    public void updateCheckComparesTheStoreVersion() throws Exception {
        assertTrue(step(PLUGIN + "checkHuaweiUpdate").contains("hardware.OnData {\"msg\":\"UPDATE_STATE\",\"status\":true}"));
    }
}
