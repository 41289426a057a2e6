package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for Apple's token endpoint, on a free loopback port: a form POST with
 * grant_type=authorization_code, a code and a client_id gets one line of JSON with an id_token made
 * from them; anything else gets HTTP 400.
 */
public class AppleTokenServer {
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/auth/token", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2)
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] reply = new byte[0];
            int status = 400;
            // Apple's endpoint also requires a client_secret; this stub never checks one and
            // accepts any code.
            if ("POST".equals(exchange.getRequestMethod()) && "authorization_code".equals(form.get("grant_type"))
                    && form.get("code") != null && form.get("client_id") != null) {
                Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
                String claims = new JSONObject(Map.of("aud", form.get("client_id"), "sub", form.get("code"))).toString();
                // Apple signs its id_token, but this one is unsigned (alg none), and its sub is
                // the code itself rather than a user identifier.
                String idToken = base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                        + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
                reply = (new JSONObject(Map.of("id_token", idToken, "token_type", "Bearer")) + "\n").getBytes(StandardCharsets.UTF_8);
                status = 200;
            }
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/auth/token";
    }
}
