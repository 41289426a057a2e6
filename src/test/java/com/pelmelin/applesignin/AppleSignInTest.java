/*
 * Drives the sign-in plug-in through the host: the signIn line prints the authorize page it
 * loaded, and an "open" line on the redirect URI plays the sign-in page's answer. One test checks
 * that a returned code is exchanged for a token whose claims carry the client id and the code. The
 * other checks the OnError code given for a refused answer, a mismatched state, back, an
 * unreachable token endpoint and an endpoint that answers an empty object.
 */
package com.pelmelin.applesignin;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.pelmelin.UnityCase;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppleSignInTest extends UnityCase {
    private static final String SIGN_IN = "com.pelmelin.applesignin.Plugin signIn client-1 https://game.example/done name email";

    private String signIn(String redirectQuery) throws Exception {
        return redirect(step(SIGN_IN), redirectQuery);
    }

    /** Returns on the redirect URI with the query; STATE stands for the state in the printed authorize page. */
    private String redirect(String page, String query) throws Exception {
        // Everything after the first "page " is parsed as one URL, so that line must be the last
        // one printed; STATE in the query is then replaced by its state parameter.
        String state = Uri.parse(page.substring(page.indexOf("page ") + 5).trim()).getQueryParameter("state");
        return step("open https://game.example/done?" + query.replace("STATE", state));
    }

    @Test
    public void codeIsTradedForIdToken() throws Exception {
        String page = step(SIGN_IN);
        // A link to another page of the sign-in host loads in the WebView and does not end the
        // sign-in.
        assertTrue(step("open https://appleid.example/auth/next").contains("page https://appleid.example/auth/next"));
        String out = redirect(page, "success=true&code=code-1&client_secret=s&name=Ann&state=STATE");
        JSONObject data = new JSONObject(out.substring(out.indexOf("applesignin.OnData ") + 19).trim());
        assertTrue(out, data.getString("name").equals("Ann"));
        // The token's second dot-separated part is its claims JSON, encoded as base64url.
        String claims = new String(Base64.getUrlDecoder().decode(data.getString("token").split("\\.")[1]));
        assertTrue(claims, claims.contains("\"aud\":\"client-1\"") && claims.contains("\"sub\":\"code-1\""));
    }

    @Test
    public void failuresAreReported() throws Exception {
        assertTrue(signIn("success=false&state=STATE").contains("applesignin.OnError {\"code\":\"NOT_HANDLED\"}"));
        assertTrue(signIn("success=true&code=c&state=forged").contains("applesignin.OnError {\"code\":\"NOT_HANDLED\"}"));
        step(SIGN_IN);
        assertTrue(step("back").contains("applesignin.OnError {\"code\":\"AUTH_CANCEL\"}"));

        // Binding and then closing a socket leaves a loopback port with nothing listening, so the
        // token request cannot connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        AppleSignInActivity.TOKEN_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/auth/token";
        assertTrue(signIn("success=true&code=c&state=STATE").contains("applesignin.OnError {\"code\":\"AUTH_ERROR\"}"));

        // This server answers every path with {} and status 200, giving a reachable endpoint whose
        // reply carries no token.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("{}\n".getBytes());
            exchange.close();
        });
        server.start();
        AppleSignInActivity.TOKEN_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        assertTrue(signIn("success=true&code=c&state=STATE").contains("applesignin.OnError {\"code\":\"AUTH_FAILED\"}"));
        server.stop(0);
    }
}
