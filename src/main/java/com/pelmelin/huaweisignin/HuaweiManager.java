/*
 * Runs as a short-lived activity that performs one Huawei account action, chosen by an integer in
 * its launch extras. onCreate builds an auth service that requests an ID token, an access token
 * and email, then dispatches to signIn or signOut. Sign-in opens the Huawei sign-in screen, and
 * onActivityResult turns the outcome into an ID token sent through Plugin.common.sendData or an
 * error code sent through sendError. Sign-out reports "SIGN_OUT" or an error when its asynchronous
 * task completes. Each reporting path finishes the activity before it sends.
 */
package com.pelmelin.huaweisignin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class HuaweiManager extends Activity {

    /**
     * Set in onCreate before either action runs; signIn, signOut and the retry in sendIdToken all
     * use it.
     */
    private AccountAuthService service;

    // Set up a request code to be used for sign-in.
    public final static int REQUEST_CODE = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // The extra holds the ordinal written by Plugin.RunAction, so 1 maps to SIGN_OUT. A
        // missing value gives -1, and values()[-1] throws, so this activity must be launched with
        // that extra.
        Plugin.HuaweiAction action = Plugin.HuaweiAction.values()[bundle.getInt(Plugin.ACTION, -1)];
        // Declare authorization information.
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setIdToken().setAccessToken().setEmail().createParams();
        // Initialize the AccountAuthService.
        service = AccountAuthManager.getService(this, authParams);

        switch (action)
        {
            case SIGN_IN:
                signIn();
                break;
            case SIGN_OUT:
                signOut();
                break;
        }
    }

    public void signOut() {
        Task<Void> signOutTask = service.signOut();
        signOutTask.addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Both outcomes close the activity first. On failure, the exception's message
                // becomes the detail argument of the AUTH_ERROR report.
                finish();
                if (task.isSuccessful())
                    Plugin.common.sendData(Plugin.name, "SIGN_OUT");
                else
                    Plugin.common.sendError(Plugin.name, "AUTH_ERROR", task.getException().getLocalizedMessage());
            }
        });

    }

    private void signIn() {
        Intent signInIntent = service.getSignInIntent();
        // REQUEST_CODE lets onActivityResult recognise the result of this sign-in screen.
        startActivityForResult(signInIntent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK with any other request code is ignored, and the activity stays open.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                if (authAccountTask.isSuccessful()) {
                    // The sign-in is successful; pass on the account's ID token.
                    try {
                        // getResult may throw. The catch closes the activity and reports the
                        // exception's message as AUTH_ERROR.
                        AuthAccount authAccount = authAccountTask.getResult();
                        sendIdToken(authAccount);
                    } catch (Exception e) {
                        finish();
                        Plugin.common.sendError(Plugin.name, "AUTH_ERROR", e.getLocalizedMessage());
                    }
                } else {
                    // The sign-in failed; report it as cancelled.
                    finish();
                    Plugin.common.sendError(Plugin.name, "AUTH_CANCEL");
                }
            }
        } else if(resultCode == RESULT_CANCELED)
        {
            finish();
            Plugin.common.sendError(Plugin.name, "AUTH_CANCEL");
        }
        else
        {
            finish();
            // Any result code other than OK or CANCELED is reported as decimal text, so code 5 is
            // sent as "5".
            Plugin.common.sendError(Plugin.name, "AUTH_ERROR", Integer.toString(resultCode));
        }
    }

    private void sendIdToken(AuthAccount authAccount) {

        String idToken = authAccount.getIdToken();
        // A blank or expired token opens the sign-in screen again instead of reporting, so the
        // result comes back through onActivityResult once more.
        if (idToken.equals("") || authAccount.isExpired())
        {
            signIn();
        }
        else
        {
            finish();
            Plugin.common.sendData(Plugin.name, idToken);
        }

    }

}
