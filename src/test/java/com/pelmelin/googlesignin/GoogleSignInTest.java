/*
 * Checks the sign-in plug-in through the host: signIn opens the sign-in screen and a "result" line
 * plays its answer. An account kept from an earlier sign-in answers a later signIn without opening
 * the screen, and signOut and switchOff forget it.
 */
package com.pelmelin.googlesignin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmelin.UnityCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest extends UnityCase {
    private static final String PLUGIN = "com.pelmelin.googlesignin.Plugin ";

    @Test
    public void signInGivesIdTokenThenUsesTheKeptAccount() throws Exception {
        step(PLUGIN + "init client-1");
        // Signing out first makes signIn open the screen instead of answering from a kept account.
        step(PLUGIN + "signOut");
        assertTrue(step(PLUGIN + "signIn").contains("opened #Intent;action=com.google.android.gms.auth.GOOGLE_SIGN_IN"));
        assertTrue(step("result -1 {\"idToken\":\"token-1\"}").contains("googlesignin.OnData token-1"));
        String out = step(PLUGIN + "signIn");
        assertTrue(out, out.contains("googlesignin.OnData token-1") && !out.contains("opened"));
    }

    @Test
    public void cancelledOrFailedSignIn() throws Exception {
        step(PLUGIN + "signOut");
        step(PLUGIN + "signIn");
        // Code 0 is a cancel, and an OK result (-1) that carries no idToken is treated the same
        // way.
        assertTrue(step("result 0").contains("googlesignin.OnError {\"code\":\"AUTH_CANCEL\"}"));
        step(PLUGIN + "signIn");
        assertTrue(step("result -1 {}").contains("googlesignin.OnError {\"code\":\"AUTH_CANCEL\"}"));
        step(PLUGIN + "signIn");
        // Any other code gives AUTH_ERROR, with the code as the message.
        assertTrue(step("result 5").contains("googlesignin.OnError {\"code\":\"AUTH_ERROR\",\"message\":\"5\"}"));
        step(PLUGIN + "signIn");
        // An expired token makes the plug-in open the sign-in screen again.
        assertTrue(step("result -1 {\"idToken\":\"old\",\"expired\":true}").contains("opened #Intent;action=com.google"));
    }

    @Test
    public void signOutAndSwitchOffForgetTheAccount() throws Exception {
        step(PLUGIN + "signOut");
        step(PLUGIN + "signIn");
        step("result -1 {\"idToken\":\"token-2\"}");
        assertTrue(step(PLUGIN + "signOut").contains("googlesignin.OnData SIGN_OUT"));
        assertTrue(step(PLUGIN + "signIn").contains("opened"));
        step("result -1 {\"idToken\":\"token-3\"}");
        assertTrue(step(PLUGIN + "switchOff").contains("googlesignin.OnData SWITCH_OFF"));
        assertFalse(step(PLUGIN + "signIn").contains("token-3"));
    }
}
