/*
 * Checks the browser overlay. show places it by fractions of its parent, loadUrl reports LOADED
 * once the host finishes the page, and resize and hide change or remove it. Links opened inside it
 * are routed by scheme.
 */
package com.pelmelin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RelativeLayout;

import com.pelmelin.UnityCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends UnityCase {
    @Test
    public void overlayIsSizedLoadsAndHides() throws Exception {
        step("com.pelmelin.browser.Plugin show {\"x\":0.1, \"y\":0.2, \"width\":0.5, \"height\":0.5}");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Plugin.browser.getLayoutParams();
        View parent = (View) Plugin.browser.getParent();
        assertTrue(params.width > 0);
        // The width is half the parent's width, with a one-pixel tolerance, and the top margin is
        // 0.2 of the parent's height truncated to an int.
        assertEquals(parent.getWidth() / 2, params.width, 1);
        assertEquals((int) (parent.getHeight() * 0.2), params.topMargin);
        assertTrue(step("com.pelmelin.browser.Plugin loadUrl https://game.example/news")
                .contains("browser.OnData {\"action\":\"LOADED\"}"));
        step("com.pelmelin.browser.Plugin resize {\"x\":0, \"y\":0, \"width\":1, \"height\":1}");
        assertEquals(parent.getWidth(), Plugin.browser.getLayoutParams().width);
        step("com.pelmelin.browser.Plugin hide");
        assertNull(Plugin.browser);
        assertNull(parent.getParent());
    }

    @Test
    public void storeAndInAppLinks() throws Exception {
        step("com.pelmelin.browser.Plugin show {\"x\":0, \"y\":0, \"width\":1, \"height\":1}");
        step("com.pelmelin.browser.Plugin loadUrl https://game.example/shop");
        assertTrue(step("open inapp://buy?item=gems").contains("browser.OnData {\"action\":\"INAPP\",\"data\":\"item=gems\"}"));
        // With no activity check, the market link is started as an outside screen and printed as
        // opened.
        assertTrue(step("open market://details?id=com.other").contains("opened market://details?id=com.other"));

        // Once activity checking is on, a started intent that no activity resolves fails, and the
        // overlay loads the web store page for the same id instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        step("open market://details?id=com.other");
        assertEquals("http://play.google.com/store/apps/details?id=com.other", shadowOf(Plugin.browser).getLastLoadedUrl());
        step("com.pelmelin.browser.Plugin hide");
    }
}
