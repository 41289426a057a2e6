package com.pelmelin.applesignin;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the authorize step in a WebView and then trades the returned code for an id token. Every
 * path ends by finishing this activity and reporting once through Plugin.common under Plugin.name.
 */
public class AppleSignInActivity extends AppCompatActivity {
    public static String AUTH_URL = "https://appleid.apple.com/auth/authorize";
    public static String TOKEN_URL = "https://appleid.apple.com/auth/token";

    private String redirect = null;
    private String clientId = null;
    private String appleUserName = null;
    private String nonce = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.activity_apple_sign_in);

        Intent mIntent = this.getIntent();

        this.clientId = mIntent.getStringExtra(Plugin.CLIENT_ID);
        this.redirect = mIntent.getStringExtra(Plugin.REDIRECT_URI);
        String scope = mIntent.getStringExtra(Plugin.SCOPE);

        // A fresh random value for each launch, sent as the state parameter and checked on return.
        this.nonce = UUID.randomUUID().toString();

        // Each value passes through encode, so a missing extra is sent as the text "null" rather
        // than failing here.
        String url = String.format(Locale.getDefault(), "%s?response_type=code&v=1.1.6&response_mode=form_post&client_id=%s&scope=%s&state=%s&redirect_uri=%s",
                AppleSignInActivity.AUTH_URL, encode(this.clientId), encode(scope), encode(nonce), encode(this.redirect));

        CookieManager.getInstance().setAcceptCookie(true);

        WebView browser = this.findViewById(R.id.browser);
        browser.setVerticalScrollBarEnabled(false);
        browser.setHorizontalScrollBarEnabled(false);

        browser.getSettings().setJavaScriptEnabled(true);
        browser.setWebChromeClient(new WebChromeClient());
        browser.getSettings().setDomStorageEnabled(true);
        browser.getSettings().setAppCacheEnabled(true);
        browser.getSettings().setAppCachePath(this.getCacheDir().getAbsolutePath());

        browser.setWebViewClient(new webClient());
        browser.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Plugin.common.sendError(Plugin.name, "AUTH_CANCEL");
    }

    private class webClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The same rule as the older callback below.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        /**
         * Older callback: URLs other than redirect return false and load normally.
         */
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // redirect must be set, because startsWith throws NullPointerException on a null
            // prefix.
            if (url.startsWith(AppleSignInActivity.this.redirect)) {
                AppleSignInActivity.this.handleUrl(url);
                return true;
            }

            return false;
        }

        public void onPageFinished(WebView browser, String url) {
            browser.clearCache(true);
        }
    }

    /**
     * String.valueOf turns null into "null". UTF-8 is always supported, so the catch is not
     * expected to run.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The redirect URL carries success, state, name, code and client_secret as query parameters. A
     * missing success parameter, or a state other than the one sent, counts as false.
     */
    private void handleUrl(String urlString) {
        Uri url = Uri.parse(urlString);

        if (url.getBooleanQueryParameter("success", false) && this.nonce.equals(url.getQueryParameter("state"))) {
            this.appleUserName = url.getQueryParameter("name");
            String code = url.getQueryParameter("code");
            String secret = url.getQueryParameter("client_secret");

            // The token exchange runs off the main thread, and its result arrives in
            // onPostExecute.
            new TokenRequester().execute(code, secret);
        }
        else {
            this.finish();
            Plugin.common.sendError(Plugin.name, "NOT_HANDLED");
        }
    }

    private class TokenRequester extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String ... params) {
            // params[0] is the code and params[1] the client secret, both taken from the redirect.
            String query = String.format(Locale.getDefault(), "grant_type=authorization_code&code=%s&redirect_uri=%s&client_id=%s&client_secret=%s",
                    encode(params[0]), encode(AppleSignInActivity.this.redirect), encode(AppleSignInActivity.this.clientId), encode(params[1]));
            byte[] postData = query.getBytes(StandardCharsets.UTF_8);
            int postDataLength = postData.length;

            HttpURLConnection con = null;
            InputStream inputStream;

            String response = null;

            try {
                URL obj = new URL(TOKEN_URL);
                con = (HttpURLConnection) obj.openConnection();

                con.setDoOutput(true);
                con.setInstanceFollowRedirects(false);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestProperty("charset", "utf-8");
                // The length is counted in UTF-8 bytes, not characters.
                con.setRequestProperty("Content-Length", Integer.toString( postDataLength ));
                con.setUseCaches(false);
                con.connect();

                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.write(postData);
                wr.flush();

                inputStream = con.getInputStream();

                // Only the first line is read, so the JSON reply must arrive on one line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);

                response = reader.readLine();
            } catch (Exception e) {
                // Any failure yields a null result, reported as AUTH_ERROR
            } finally {
                // Closes the streams too, whether or not a step above threw.
                if (con != null) con.disconnect();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                AppleSignInActivity.this.finish();
                Plugin.common.sendError(Plugin.name, "AUTH_ERROR");
                return;
            }

            try {
                JSONObject resultObject = new JSONObject(result);

                // A missing id_token throws JSONException, which is reported as AUTH_FAILED.
                String idToken = resultObject.getString("id_token");

                AppleSignInActivity.this.finish();
                JSONObject resultData = new JSONObject();
                try {
                    resultData.put("token", idToken);
                    // When the redirect had no name, put with null drops the key, so the result
                    // holds only token.
                    resultData.put("name", AppleSignInActivity.this.appleUserName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Plugin.common.sendData(Plugin.name, resultData.toString());
            } catch (JSONException e) {
                AppleSignInActivity.this.finish();
                Plugin.common.sendError(Plugin.name, "AUTH_FAILED");
            }
        }
    }
}
