/*
 * Checks that showing a Huawei rewarded ad prints LOADED, SHOWED and CLOSED in order as OnData
 * lines, and that a failed load prints a single LOAD_FAIL through OnError.
 */
package com.pelmelin.huaweiadskit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pelmelin.UnityCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardTest extends UnityCase {
    @Test
    public void rewardedAdLoadsShowsAndCloses() throws Exception {
        step("com.pelmelin.huaweiadskit.Plugin init");
        assertEquals("huaweiadskit.OnData LOADED\nhuaweiadskit.OnData SHOWED\nhuaweiadskit.OnData CLOSED\n",
                step("com.pelmelin.huaweiadskit.Plugin show unit-1 42 true"));
        // An empty unit id ("") gives LOAD_FAIL with message "1" instead of the three events.
        assertEquals("huaweiadskit.OnError {\"code\":\"LOAD_FAIL\",\"message\":\"1\"}\n",
                step("com.pelmelin.huaweiadskit.Plugin show \"\" 42 false"));
    }

    @Test
    public void leavingAndReturningWhileLoadingLoadsOnce() throws Exception {
        // Starts RewardActivity directly with the extras Plugin reads, then leaves and returns to
        // it. The output must still hold one LOADED, so coming back must not start a second load.
        Intent intent = new Intent().putExtra(Plugin.UNIT, "unit-1").putExtra(Plugin.USER, 42L);
        assertEquals("huaweiadskit.OnData LOADED\nhuaweiadskit.OnData SHOWED\nhuaweiadskit.OnData CLOSED\n",
                unity.run(() -> Robolectric.buildActivity(RewardActivity.class, intent).setup().pause().stop().restart().start().resume()));
    }
}
