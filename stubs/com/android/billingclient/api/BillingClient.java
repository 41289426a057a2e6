/*
 * Unlike Play Billing, which binds to the Play Store service and can fail to connect,
 * startConnection here always succeeds, and queries answer from Store on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Store;

/** Stand-in for Play Billing's BillingClient: sells from Store, answering on the main thread. */
public class BillingClient {
    public @interface ProductType {
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;
    private boolean ready;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private final BillingClient client = new BillingClient();

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.listener = listener;
            return this;
        }

        public BillingClient build() {
            return client;
        }
    }

    public void startConnection(BillingClientStateListener state) {
        main.post(() -> {
            ready = true;
            state.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener answer) {
        main.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            for (JSONObject json : Store.products(params.ids))
                found.add(new ProductDetails(json));
            answer.onProductDetailsResponse(result(BillingResponseCode.OK), found);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener answer) {
        main.post(() -> {
            List<Purchase> owned = new ArrayList<>();
            for (JSONObject json : Store.owned())
                owned.add(purchase(json));
            answer.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned);
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener answer) {
        String token = params.purchaseToken;
        main.post(() -> answer.onConsumeResponse(result(Store.consume(token)
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), token));
    }

    /**
     * Play Billing opens a purchase screen. Here the product is bought or refused at once, and OK
     * is returned whatever happens.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String id = params.details.getProductId();
        main.post(() -> {
            boolean owned = Store.owns(id);
            JSONObject bought = owned ? null : Store.buy(id, null);
            if (bought != null)
                listener.onPurchasesUpdated(result(BillingResponseCode.OK),
                        List.of(purchase(bought)));
            else
                listener.onPurchasesUpdated(result(owned ? BillingResponseCode.ITEM_ALREADY_OWNED
                        : BillingResponseCode.USER_CANCELED), null);
        });
        return result(BillingResponseCode.OK);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static Purchase purchase(JSONObject json) {
        try {
            return new Purchase(json.toString(), Store.sign(json.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
