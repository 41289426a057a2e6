package standin;

import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app stores' servers (Google Play and AppGallery): the catalogue and the newest
 * version code come from store.json beside it; it keeps the owned purchases and signs them. It
 * answers unpaid unless a test sets pays.
 */
public final class Store {
    /** Only a test's own call may set this. */
    public static boolean pays = false;

    private static final List<JSONObject> owned = new ArrayList<>();
    private static JSONObject data;
    private static KeyPair key;

    private static synchronized JSONObject data() throws Exception {
        if (data == null) {
            try (InputStream in = Store.class.getResourceAsStream("/store.json")) {
                data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        }
        return data;
    }

    public static int newestVersionCode() {
        try {
            return data().getInt("newestVersionCode");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Catalogue entries for the ids that the store sells, in the order asked. */
    public static List<JSONObject> products(List<String> ids) {
        List<JSONObject> found = new ArrayList<>();
        try {
            JSONArray products = data().getJSONArray("products");
            for (String id : ids)
                for (int i = 0; i < products.length(); i++)
                    if (products.getJSONObject(i).getString("id").equals(id))
                        found.add(products.getJSONObject(i));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    public static synchronized List<JSONObject> owned() {
        return new ArrayList<>(owned);
    }

    public static synchronized boolean owns(String productId) {
        for (JSONObject purchase : owned)
            if (purchase.optString("productId").equals(productId))
                return true;
        return false;
    }

    /** The new purchase, owned from now on, or null when the buyer does not pay. */
    public static synchronized JSONObject buy(String productId, String payload) {
        if (!pays || products(List.of(productId)).isEmpty())
            return null;
        try {
            JSONObject purchase = new JSONObject()
                    .put("orderId", UUID.randomUUID().toString())
                    .put("productId", productId)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", payload);
            owned.add(purchase);
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized boolean consume(String purchaseToken) {
        for (JSONObject purchase : owned)
            if (purchase.optString("purchaseToken").equals(purchaseToken))
                return owned.remove(purchase);
        return false;
    }

    /** The store's signature of a purchase's JSON, in Base64. */
    public static String sign(String json) {
        try {
            data();
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key.getPrivate());
            signature.update(json.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
