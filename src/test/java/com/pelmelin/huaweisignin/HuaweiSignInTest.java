/*
 * Checks Huawei sign-in. signIn opens the account SIGN_IN intent, and the screen's result decides
 * the reply: the idToken when the result is RESULT_OK (-1), and AUTH_CANCEL otherwise.
 */
package com.pelmelin.huaweisignin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmelin.UnityCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HuaweiSignInTest extends UnityCase {
    private static final String PLUGIN = "com.pelmelin.huaweisignin.Plugin ";

    @Test
    public void signInGivesIdToken() throws Exception {
        assertTrue(step(PLUGIN + "signIn").contains("opened #Intent;action=com.huawei.hms.account.SIGN_IN"));
        assertEquals("huaweisignin.OnData token-1\n", step("result -1 {\"idToken\":\"token-1\"}"));
    }

    @Test
    public void cancelledOrFailedSignIn() throws Exception {
        step(PLUGIN + "signIn");
        assertEquals("huaweisignin.OnError {\"code\":\"AUTH_CANCEL\"}\n", step("result 0"));
        step(PLUGIN + "signIn");
        // RESULT_OK with no token data still counts as a cancel, not as a success.
        assertEquals("huaweisignin.OnError {\"code\":\"AUTH_CANCEL\"}\n", step("result -1"));
    }

    @Test
    public void signOut() throws Exception {
        // signOut answers SIGN_OUT at once, with no sign-in needed first.
        assertEquals("huaweisignin.OnData SIGN_OUT\n", step(PLUGIN + "signOut"));
    }
}
