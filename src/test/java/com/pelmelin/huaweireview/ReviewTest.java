/*
 * Checks the Huawei review plugin. It reports availability, opens the app market's guide-comment
 * intent, and passes the rating screen's result code on as review.OnData.
 */
package com.pelmelin.huaweireview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmelin.UnityCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest extends UnityCase {
    @Test
    public void ratingScreenAnswerIsReported() throws Exception {
        assertEquals("return true\n", step("com.pelmelin.huaweireview.Plugin isAvailable"));
        assertTrue(step("com.pelmelin.huaweireview.Plugin openReview")
                .contains("opened #Intent;action=com.huawei.appmarket.intent.action.guidecomment;package=com.huawei.appmarket;end"));
        // "result 102" feeds back the screen's result, and the plugin must report the code
        // unchanged.
        assertEquals("review.OnData 102\n", step("result 102"));
    }
}
