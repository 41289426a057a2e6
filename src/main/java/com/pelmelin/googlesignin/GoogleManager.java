/*
 * Runs a short-lived activity that performs one Google sign-in action and then finishes itself. It
 * reads the server client id and the action ordinal from the extras set by Plugin.RunAction, and
 * builds a client that requests an ID token and email. Sign-in reuses the last signed-in account
 * when its token is non-empty and not expired. Otherwise it opens the interactive sign-in screen,
 * whose outcome arrives in onActivityResult. Each path calls finish and then reports a token,
 * SIGN_OUT or SWITCH_OFF, or an AUTH_ERROR or AUTH_CANCEL error, through Plugin.common under
 * Plugin.name.
 */
package com.pelmelin.googlesignin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GoogleManager extends Activity {

    /**
     * onActivityResult matches this value to recognise the sign-in screen's result.
     */
    public static final int REQUEST_CODE = 10001;

    private GoogleSignInClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        String clientId  = extras.getString(Plugin.CLIENT);
        // The ordinal sent by Plugin.RunAction is mapped back to the enum constant in the same
        // declaration order.
        Plugin.GoogleAction action = Plugin.GoogleAction.values()[extras.getInt(Plugin.ACTION, -1)];

        GoogleSignInOptions gso = new
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();

        // client is used by signOut, switchOff and startSignIn, so it must be built before the
        // switch dispatches the action.
        client = GoogleSignIn.getClient(this, gso);
        switch(action){
            case SIGN_IN:
                signIn();
                break;
            case SIGN_OUT:
                signOut();
                break;
            case SWITCH_OFF:
                switchOff();
                break;
        }
    }

    public void signIn(){
        // A cached account avoids showing any sign-in screen.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null)
            startSignIn();
        else
            sendIdToken(account);
    }

    public void signOut(){
        client.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // The activity finishes before reporting, whether the task succeeded or failed.
                GoogleManager.this.finish();
                if (task.isSuccessful())
                    Plugin.common.sendData(Plugin.name, "SIGN_OUT");
                else
                    Plugin.common.sendError(Plugin.name, "AUTH_ERROR");
            }
        });
    }

    public void switchOff(){
        client.revokeAccess().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Revoking access reports SWITCH_OFF when it succeeds; a failure reports the same
                // AUTH_ERROR as sign-out.
                GoogleManager.this.finish();
                if (task.isSuccessful())
                    Plugin.common.sendData(Plugin.name, "SWITCH_OFF");
                else
                    Plugin.common.sendError(Plugin.name, "AUTH_ERROR");
            }
        });
    }

    private void startSignIn(){
        Intent intent = client.getSignInIntent();
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Under RESULT_OK, results carrying any other request code are ignored.
        if (resultCode == RESULT_OK){
            if (requestCode == REQUEST_CODE) {
                Task<GoogleSignInAccount> gAuth = GoogleSignIn.getSignedInAccountFromIntent(data);

                // A task that did not succeed is reported as a cancel rather than an error.
                if (gAuth.isSuccessful()){
                    try {
                        GoogleSignInAccount account = gAuth.getResult(ApiException.class);
                        sendIdToken(account);
                    } catch (Exception e) {
                        finish();
                        Plugin.common.sendError(Plugin.name, "AUTH_ERROR", e.getLocalizedMessage());
                    }
                } else{
                    finish();
                    Plugin.common.sendError(Plugin.name, "AUTH_CANCEL");
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
            Plugin.common.sendError(Plugin.name, "AUTH_CANCEL");
        } else{
            finish();
            // The unexpected result code is sent as the error detail.
            Plugin.common.sendError(Plugin.name, "AUTH_ERROR", Integer.toString(resultCode));
        }
    }

    private void sendIdToken(GoogleSignInAccount account) {
        String idToken = account.getIdToken();
        // An empty or expired token restarts interactive sign-in, and the new token then comes
        // back through onActivityResult.
        if (idToken.equals("") || account.isExpired())
            startSignIn();
        else{
            finish();
            // The raw ID token string is sent as the data, not wrapped in JSON.
            Plugin.common.sendData(Plugin.name, idToken);
        }
    }
}
