/*
 * Bridges Google Play Billing to a Unity game as an Android service. Each start intent carries an
 * action ordinal and a string, and onStartCommand maps them to request, buy, finishPurchase or
 * restore, which run once a billing connection is made. Results go back to Unity as JSON through
 * Plugin.common, with "type" LIST, PURCHASE or CANCEL, or as named error codes. Product details
 * from request are kept so buy can look a product up by id, and purchases reported by
 * onPurchasesUpdated are kept so finishPurchase can consume them by order id. So buy needs an
 * earlier successful request, and finish needs the purchase to have been reported first.
 */
package com.pelmelin.purchases;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service is its own PurchasesUpdatedListener, so results from launchBillingFlow and the
 * replayed purchase queries below all arrive in onPurchasesUpdated.
 */
public class BillingService extends Service implements PurchasesUpdatedListener {
    private BillingClient client;

    /**
     * Replaced as a whole by each successful request and null until the first one; while null,
     * getProductById finds nothing and buy reports BUY_FAIL.
     */
    private List<ProductDetails> productsDetailsList;
    /**
     * Purchases already sent to Unity and not yet consumed: filled by onPurchasesUpdated, cleared
     * after each request response, and searched by order id in finishPurchase.
     */
    private List<Purchase> listPurchases = new ArrayList<Purchase>();

    private String TYPE_LIST = "LIST";
    private String TYPE_PURCHASE = "PURCHASE";
    private String TYPE_CANCEL = "CANCEL";

    /**
     * Only initClient's listener sets this; when it is false, executeRequest connects again before
     * running its work.
     */
    private boolean isConnected;

    @Override
    public void onCreate() {
        super.onCreate();

        // Because the service is the listener, the outcome of launchBillingFlow arrives in
        // onPurchasesUpdated rather than at the call site.
        client = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, and then there is no action to run, so
        // Unity gets UNKNOWN and the service asks not to be restarted.
        if (intent == null)
        {
            Plugin.common.sendError(Plugin.name, "UNKNOWN");
            return START_NOT_STICKY;
        }

        Bundle bundle = intent.getExtras();
        // The action arrives as an enum ordinal written by Plugin.RunAction, so both sides depend
        // on the same BillingAction order; for example, 3 maps to BUY and 0 maps to REQUEST.
        Plugin.BillingAction action = Plugin.BillingAction.values()[bundle.getInt(Plugin.ACTION, -1)];
        String data = bundle.getString(Plugin.DATA);

        Runnable runnable = null;
        switch (action)
        {
            case REQUEST: runnable = new Runnable() { @Override public void run() { request(data); } };break;
            case BUY: runnable = new Runnable() { @Override public void run() { buy(data); } };break;
            case FINISH: runnable = new Runnable() { @Override public void run() { finishPurchase(data); } };break;
            case RESTORE: runnable = new Runnable() { @Override public void run() { restore(); } };break;
        }

        if (runnable != null)
        {
            // Each command first starts a connection, and the chosen action runs only if setup
            // reports OK; its own executeRequest then sees isConnected true and runs at once.
            initClient(runnable);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The connection is ended only when the client reports ready; otherwise the client field
        // is left as it is.
        if (client != null && client.isReady()) {
            client.endConnection();
            client = null;
        }
    }

    public void restore() {
        executeRequest(new Runnable() {
            @Override
            public void run() {
                // Asks Play for owned in-app purchases and replays them through onPurchasesUpdated
                // with a new OK result, so each is added to listPurchases and sent to Unity as a
                // PURCHASE message, just like a fresh buy.
                client.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                if (client != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    BillingResult result = BillingResult.newBuilder()
                                            .setResponseCode(BillingClient.BillingResponseCode.OK)
                                            .build();
                                    onPurchasesUpdated(result, list);
                                } else {
                                    Plugin.common.sendError(Plugin.name, "RESTORE_FAIL");
                                }
                            }
                        }
                );
            }
        });
    }

    public void request(String list) {
        // The list is a JSON array of product id strings; for example, ["coins_CO","gem"] becomes
        // two INAPP product queries.
        if (list == null || list.equals(""))
        {
            Plugin.common.sendError(Plugin.name, "EMPTY_LIST");
            return;
        }

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(list);
            for (int i = 0; i < array.length(); i++) {
                products.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(array.optString(i))
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                );
            }
        } catch (JSONException e) {
            // A malformed string is only logged, because the JSONArray constructor throws before
            // the loop; the query below still runs, with an empty product list.
            e.printStackTrace();
        }

        executeRequest(new Runnable() {
            @Override
            public void run() {
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();

                client.queryProductDetailsAsync(queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult,
                                                                 List<ProductDetails> prodList) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && prodList != null) {
                                    // Kept for buy's lookup by id, so buy only sees products from
                                    // the latest successful request.
                                    productsDetailsList = prodList;
                                    JSONArray array = new JSONArray();
                                    for (ProductDetails detail : prodList) {
                                        array.put(makePurchaseData(detail));
                                    }

                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("type", TYPE_LIST);
                                        object.put("data", array);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Plugin.common.sendData(Plugin.name, object.toString());
                                } else {
                                    Plugin.common.sendError(Plugin.name, "REQUEST_FAIL", String.valueOf(billingResult));
                                }

                                // This runs after success and after failure: the local list is
                                // emptied, then checkNotFinished refills it with every purchase
                                // Play still holds, so unconsumed purchases are sent to Unity
                                // again.
                                listPurchases.clear();
                                checkNotFinished();
                            }
                        }
                );
            }
        });
    }

    /**
     * Builds one LIST entry from the one-time offer, so it expects an INAPP product such as those
     * request queries.
     */
    private JSONObject makePurchaseData(ProductDetails detail) {
        JSONObject object = new JSONObject();
        try {
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = detail.getOneTimePurchaseOfferDetails();
            object.put("id", detail.getProductId());
            object.put("title", detail.getTitle());
            object.put("description", detail.getDescription());
            object.put("price", offerDetails.getFormattedPrice());
            object.put("currency", offerDetails.getPriceCurrencyCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    public void buy(String productId) {
        executeRequest(new Runnable() {
            @Override
            public void run() {
                // The lookup only searches the details from the last request, so a request must
                // have succeeded first.
                ProductDetails details = getProductById(productId);
                if (details == null)
                {
                    Plugin.common.sendError(Plugin.name , "BUY_FAIL", "empty product info");
                    return;
                }

                List<BillingFlowParams.ProductDetailsParams> productsDetails = new ArrayList<>();
                productsDetails.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details)
                        .build());

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productsDetails)
                        .build();

                // The result arrives through onPurchasesUpdated.
                client.launchBillingFlow(UnityPlayer.currentActivity, billingFlowParams);
            }
        });
    }

    private ProductDetails getProductById(String productId) {
        if (productsDetailsList == null)
            return null;

        for (ProductDetails detail : productsDetailsList) {
            if (detail.getProductId().equals(productId))
                return detail;
        }

        return null;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // An OK result may carry several purchases, and each one is remembered for finishPurchase
        // and sent to Unity as its own message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : list) {
                listPurchases.add(purchase);

                sendTransactionReceipt(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A cancel is not treated as an error: Unity gets a CANCEL message whose data is true.
            JSONObject object = new JSONObject();
            try {
                object.put("type", TYPE_CANCEL);
                object.put("data", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Plugin.common.sendData(Plugin.name, object.toString());
        } else {
            // Every other response code is reported as BUY_FAIL, together with the result's text.
            Plugin.common.sendError(Plugin.name, "BUY_FAIL", String.valueOf(billingResult));
        }
    }

    public void finishPurchase(String transactionId) {
        String purchaseToken = null;
        Purchase purchase = null;
        // Matches on order id, the same value that sendTransactionReceipt sends to Unity as
        // "transaction".
        for (int i = 0; i < listPurchases.size(); i++)
        {
            purchase = listPurchases.get(i);
            if (purchase.getOrderId().equals(transactionId))
            {
                purchaseToken = purchase.getPurchaseToken();
                break;
            }
        }

        if (purchaseToken == null)
        {
            Plugin.common.sendError(Plugin.name, "FINISH_FAIL");
            return;
        }

        // The purchase is removed before the consume call, so a second finish with the same id
        // gets FINISH_FAIL even if this consume fails.
        listPurchases.remove(purchase);

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        executeRequest(new Runnable() {
            @Override
            public void run() {
                client.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        // A successful consume sends nothing to Unity, and only a failure is
                        // reported.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Plugin.common.sendError(Plugin.name, "CONSUME_FAIL");
                        }
                    }
                });
            }
        });
    }

    private boolean isConsumable(String productId)
    {
        // True when the id ends in "CO", as in coins_CO; Math.max keeps the start index from going
        // negative, so an id shorter than two characters is compared whole.
        return productId.substring(Math.max(productId.length() - 2, 0)).equals("CO");
    }

    private void sendTransactionReceipt(Purchase purchase) {
        JSONObject object = new JSONObject();
        try {
            object.put("receipt", purchase.getOriginalJson());
            // Only the first product id of the purchase is sent.
            object.put("product", purchase.getProducts().get(0));
            object.put("transaction", purchase.getOrderId());
            object.put("signature", purchase.getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Wrapped as {type: PURCHASE, data: {...}}, the same envelope shape as the LIST and CANCEL
        // messages.
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", TYPE_PURCHASE);
            obj.put("data", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Plugin.common.sendData(Plugin.name, obj.toString());
    }

    public void initClient(Runnable callback) {
        // The callback runs only after a successful setup; a failed setup reports CANT_BUY, and
        // the callback is never run.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    isConnected = true;
                    if (callback != null)
                        callback.run();
                } else {
                    isConnected = false;
                    Plugin.common.sendError(Plugin.name, "CANT_BUY");
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection only clears the flag, and the next executeRequest then
                // reconnects.
                isConnected = false;
            }
        });
    }

    /**
     * Runs the same query and replay as restore, but reports CHECK_FINISHED_FAIL on error; it is
     * called after every request response.
     */
    private void checkNotFinished() {
        executeRequest(new Runnable() {
            @Override
            public void run() {
                client.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                if (client != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    BillingResult result = BillingResult.newBuilder()
                                            .setResponseCode(BillingClient.BillingResponseCode.OK)
                                            .build();
                                    onPurchasesUpdated(result, list);
                                } else {
                                    Plugin.common.sendError(Plugin.name, "CHECK_FINISHED_FAIL");
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Reloads listPurchases from Play instead of relying on earlier reports, then consumes the
     * purchase with the given order id; finishPurchase calls executeRequest, which runs at once
     * while still connected.
     */
    public void requestAndFinish(String transactionId) {
        executeRequest(new Runnable() {
            @Override
            public void run() {
                client.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                if (client != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    listPurchases.clear();
                                    listPurchases.addAll(list);
                                    finishPurchase(transactionId);
                                } else {
                                    Plugin.common.sendError(Plugin.name, "FINISH_FAIL");
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Every billing call passes through here: the work runs at once when connected, otherwise it
     * waits for a new connection and runs only if setup succeeds.
     */
    private void executeRequest(Runnable runnable){
        if (isConnected) {
            runnable.run();
        } else {
            initClient(runnable);
        }
    }
}
