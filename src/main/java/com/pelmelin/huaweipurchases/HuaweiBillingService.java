/*
 * Runs in-app billing for a Unity game as an Android service. Each start intent carries an action
 * ordinal, a data string and an optional payload. Every start first runs an environment check
 * through initClient, and only then runs the matching request, buy or finish step. Results go back
 * to the game as JSON messages through Plugin.common, typed LIST, PURCHASE or CANCEL, or as named
 * errors. Receipts are kept in listPurchases, which finishPurchase searches by order ID, and
 * request's product details are kept in productsDetailsList, which buy looks up, so request has to
 * succeed before buy.
 */
package com.pelmelin.huaweipurchases;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiBillingService extends Service {

    private static Random random = new Random();

    /**
     * Tags the purchase screen that buy launches; handleActivityResult ignores any forwarded
     * result whose requestCode differs from this value.
     */
    private static final int REQUEST_CODE = 4002;

    /**
     * Raw purchase-data JSON strings. Each successful purchase result adds one, each
     * owned-purchases page that has a list replaces the contents, and a product-list response
     * clears them.
     */
    private List<String> listPurchases = new ArrayList<>();

    private IapClient client;

    /**
     * Set by each initClient check; while it is true, executeRequest runs work directly without
     * checking again.
     */
    private boolean isConnected;

    /**
     * True only after onCreate found the IAP library and created the client; while false, every
     * start command is dropped without a message.
     */
    private boolean isClientReady;

    /**
     * Product details from the last product request that returned a list; buy resolves its product
     * ID against these.
     */
    private List<ProductInfo> productsDetailsList;

    /**
     * Values of the "type" field in messages sent to the game, telling it how to read the "data"
     * field.
     */
    private String TYPE_LIST = "LIST";
    private String TYPE_PURCHASE = "PURCHASE";
    private String TYPE_CANCEL = "CANCEL";

    @Override
    public IBinder onBind(Intent intent) {
        // The service is used only through startService from Plugin, so binding returns no
        // interface.
        return null;
    }

    /**
     * Loads the library's entry class to learn whether the IAP library is on the classpath, so a
     * build without it leaves the client unset instead of failing when first used.
     */
    private boolean checkIAP() {
        try {
            Class.forName("com.huawei.hms.iap.Iap");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isClientReady = false;
        if (checkIAP()) {
            client = Iap.getIapClient(this);
            isClientReady = true;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isClientReady) {
            return START_NOT_STICKY;
        }

        if (intent == null) {
            Plugin.common.sendError(Plugin.name, "UNKNOWN");
            return START_NOT_STICKY;
        }

        Bundle extras = intent.getExtras();
        // The action arrives as the ordinal written by Plugin.runAction, indexing REQUEST, FINISH,
        // BUY, RESULT; for example, BUY arrives as 2.
        Plugin.BillingAction billingAction = Plugin.BillingAction.values()[extras.getInt(Plugin.ACTION, -1)];
        final String data = extras.getString(Plugin.DATA);
        final String payload = extras.getString(Plugin.PAYLOAD);

        // REQUEST, FINISH and BUY are wrapped so that they run only after the environment check
        // succeeds. RESULT is handled at once because it only parses the forwarded activity
        // result, and its nextStep stays null, so initClient just refreshes isConnected.
        Runnable nextStep = null;
        switch (billingAction) {
            case REQUEST:
                nextStep = new Runnable() {
                    @Override
                    public void run() {
                        request(data);
                    }
                };

                break;
            case RESULT:
                handleActivityResult(data);
                break;
            case FINISH:
                nextStep = new Runnable() {
                    @Override
                    public void run() {
                        finishPurchase(data);
                    }
                };
                break;
            case BUY:
                nextStep = new Runnable() {
                    @Override
                    public void run() {
                        buy(data, payload);
                    }
                };
                break;
        }

        // Every command re-runs the environment check, even when an earlier check succeeded.
        initClient(nextStep);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Expects JSON with resultCode, requestCode and extras. If parsing fails before resultCode is
     * read, resultCode stays 0, which equals RESULT_CANCELED, so the method returns without
     * reporting anything.
     */
    private void handleActivityResult(String data) {
        int resultCode = 0;
        int requestCode = -1;
        String extrasText = null;
        try {
            JSONObject json = new JSONObject(data);

            resultCode = json.getInt("resultCode");
            requestCode = json.getInt("requestCode");
            extrasText = json.getString("extras");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Results started under any other request code belong to someone else.
        if (resultCode == Activity.RESULT_CANCELED || requestCode != REQUEST_CODE) {
            return;
        }

        switch (resultCode) {
            // Only on RESULT_OK is the purchase result rebuilt from the forwarded extras.
            case Activity.RESULT_OK:
                JSONObject extrasJson = null;
                try {
                    extrasJson = new JSONObject(extrasText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The SDK parses purchase results only from an Intent, so the extras JSON is
                // turned back into a Bundle and wrapped in a fresh Intent.
                Bundle extras = convertJsonToBundle(extrasJson);
                Intent intent = new Intent();
                intent.putExtras(extras);

                PurchaseResultInfo purchaseResultInfo = client.parsePurchaseResultInfoFromIntent(intent);
                switch(purchaseResultInfo.getReturnCode()) {
                    // success
                    case 0:
                        String receipt = purchaseResultInfo.getInAppPurchaseData();
                        // Kept so that a later finishPurchase can find this receipt by its order
                        // ID.
                        listPurchases.add(receipt);

                        sendTransactionReceipt(receipt, purchaseResultInfo.getInAppDataSignature());
                        break;
                    // product already owned
                    case 60051:
                        // Queries owned purchases from the first page, so the existing purchase is
                        // reported as PURCHASE messages.
                        checkForFinish(null);
                        break;
                    // cancelled by the user
                    case 60000:
                        JSONObject jsonCancel = new JSONObject();
                        try {
                            jsonCancel.put("type", TYPE_CANCEL);
                            jsonCancel.put("data", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Plugin.common.sendData(Plugin.name, jsonCancel.toString());

                        break;
                    // failed
                    case -1:
                        Plugin.common.sendError(Plugin.name, "BUY_FAIL");
                        break;
                    default:
                        break;
                }
                break;
            default:
                // The other situations.
                Plugin.common.sendError(Plugin.name, "BUY_FAIL", String.valueOf(resultCode));
                break;
        }
    }

    /**
     * Copies each top-level key into the Bundle according to the runtime type of its value,
     * recursing into nested objects. A value type without a case stores its simple class name as a
     * string; for example, an array under "list" becomes the string "JSONArray". A JSONException
     * ends the loop, and the keys copied so far are returned.
     */
    public static Bundle convertJsonToBundle(JSONObject jsonObject){
        Bundle bundle = new Bundle();
        try {
            Iterator<String> iter = jsonObject.keys();
            while(iter.hasNext()){
                String key = iter.next();
                Object value = jsonObject.get(key);

                switch(value.getClass().getSimpleName()){
                    case "String":
                        bundle.putString(key, (String)value);
                        break;
                    case "Integer":
                        bundle.putInt(key, (int)value);
                        break;
                    case "Long":
                        bundle.putLong(key, (long)value);
                        break;
                    case "Boolean":
                        bundle.putBoolean(key, (boolean)value);
                        break;
                    case "JSONObject":
                        bundle.putBundle(key, convertJsonToBundle((JSONObject)value));
                        break;
                    case "Float":
                        bundle.putFloat(key, ((Float)value));
                        break;
                    case "Double":
                        bundle.putDouble(key, ((Double)value));
                        break;
                    default:
                        bundle.putString(key, value.getClass().getSimpleName());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Pass null to start at the first page. Each receipt in the page is sent as a PURCHASE message
     * together with the signature at the same index. A non-empty continuation token in the result
     * starts a recursive query for the next page.
     */
    public void checkForFinish(String continuationToken) {

            executeRequest(new Runnable() {
                @Override
                public void run() {
                    BillingHelper.obtainOwnedPurchases(client, 0, continuationToken, new ApiCallback<OwnedPurchasesResult>() {
                        @Override
                        public void onSuccess(OwnedPurchasesResult result) {
                            if (result == null ) {
                                Plugin.common.sendError(Plugin.name, "CHECK_FINISHED_FAIL", "Result is null");
                                return;
                            }

                            if (result.getInAppPurchaseDataList() != null) {
                                // Replaced with this page's data so that finishPurchase searches
                                // the same receipts the game has just been sent.
                                listPurchases.clear();
                                listPurchases.addAll(result.getInAppPurchaseDataList());

                                List<String> inAppPurchaseDatas = result.getInAppPurchaseDataList();
                                List<String> signatures = result.getInAppSignature();
                                for (int i = 0; i < inAppPurchaseDatas.size(); i++ ) {
                                    sendTransactionReceipt(inAppPurchaseDatas.get(i), signatures.get(i));
                                }
                            }

                            if (!TextUtils.isEmpty(result.getContinuationToken())) {
                                checkForFinish(result.getContinuationToken());
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            Plugin.common.sendError(Plugin.name, "CHECK_FINISHED_FAIL", e.getMessage());
                        }
                    });
                }
            });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (client != null) {
            client = null;
        }
    }

    /**
     * Expects a JSON array of product IDs. If the string is not valid JSON, the array constructor
     * throws before any ID is added, and the query runs with an empty ID list.
     */
    public void request(String productsIds) {
        if (TextUtils.isEmpty(productsIds)) {
            Plugin.common.sendError(Plugin.name, "EMPTY_LIST");
            return;
        }

        final ArrayList<String> ids = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(productsIds);
            for (int i = 0; i < jsonArray.length(); i++) {
                ids.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        executeRequest(new Runnable() {
            @Override
            public void run() {
                BillingHelper.obtainProductInfo(client, ids, 0, new ApiCallback<ProductInfoResult>() {
                    @Override
                    public void onSuccess(ProductInfoResult result) {
                        if (result.getProductInfoList() != null) {
                            // Stored for buy, which resolves product IDs against this list.
                            productsDetailsList = result.getProductInfoList();
                            JSONArray jsonArray = new JSONArray();

                            for (ProductInfo product : productsDetailsList) {
                                jsonArray.put(makePurchaseData(product));
                            }

                            JSONArray json = SortList(jsonArray);

                            JSONObject data = new JSONObject();
                            try {
                                data.put("type", TYPE_LIST);
                                data.put("data", json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Plugin.common.sendData(Plugin.name, data.toString());
                        } else {
                            Plugin.common.sendError(Plugin.name, "REQUEST_FAIL", "Empty info");
                        }

                        // Stored receipts are dropped here and refilled when the owned-purchases
                        // query below succeeds.
                        listPurchases.clear();
                        checkForFinish(null);
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (e instanceof IapApiException) {
                            IapApiException iapApiException = (IapApiException)e;
                            Plugin.common.sendError(Plugin.name, "REQUEST_FAIL", String.valueOf(iapApiException.getStatusCode()));
                        } else {
                            Plugin.common.sendError(Plugin.name, "REQUEST_FAIL", "Unknown");
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks for a purchase intent carrying the payload, then opens the purchase screen over the
     * current Unity activity with REQUEST_CODE. handleActivityResult expects that screen's result
     * to come back as a RESULT action.
     */
    public void buy(final String productId, final String payload) {

        executeRequest(new Runnable() {
            @Override
            public void run() {
                // Looked up in the list from the last product request, so request must have
                // returned this product first.
                final ProductInfo productInfo = getProductById(productId);
                BillingHelper.createPurchaseIntent(client, productInfo.getProductId(), payload,
                        0, new ApiCallback<PurchaseIntentResult>() {
                            @Override
                            public void onSuccess(PurchaseIntentResult result) {
                                if (result == null) {
                                    Plugin.common.sendError(Plugin.name, "BUY_FAIL", "Purchase result is null");
                                    return;
                                }

                                Status status = result.getStatus();
                                if (status == null) {
                                    Plugin.common.sendError(Plugin.name, "BUY_FAIL", "Status is null");
                                    return;
                                }

                                BillingHelper.startResolutionForResult(UnityPlayer.currentActivity, status, REQUEST_CODE);
                            }

                            @Override
                            public void onFail(Exception e) {
                                if (e instanceof IapApiException) {
                                    IapApiException iapApiException = (IapApiException)e;
                                    // product already owned
                                    if (iapApiException.getStatusCode() == 60051) {

                                        // Owned purchases are re-sent as PURCHASE messages instead
                                        // of an error.
                                        checkForFinish(null);
                                    }
                                } else {
                                    Plugin.common.sendError(Plugin.name, "BUY_FAIL", "Unknown");
                                }
                            }
                        });
            }
        });
    }

    /**
     * Linear search by exact product ID; returns null when no stored product matches.
     */
    private ProductInfo getProductById(String id) {
        for (ProductInfo details : productsDetailsList) {
            if (details.getProductId().equals(id)) {
                return details;
            }
        }

        return null;
    }

    /**
     * The transaction ID is matched against order IDs in listPurchases, so the receipt must
     * already have arrived from a purchase result or an owned-purchases query. A successful
     * consume sends no message; only a failure is reported.
     */
    public void finishPurchase(String transactionId) {
        String data = getInAppRawData(transactionId);
        if (TextUtils.isEmpty(data)) {
            Plugin.common.sendError(Plugin.name, "FINISH_FAIL", "Purchase not found");
            return;
        }

        InAppPurchaseData inAppPurchaseData = null;
        try {
            inAppPurchaseData = new InAppPurchaseData(data);
        } catch (Exception e) {
            Plugin.common.sendError(Plugin.name, "FINISH_FAIL", e.getMessage());
            return;
        }

        // Check the purchase state of the product. The value 0 indicates that the purchase has been paid for.
        if (inAppPurchaseData.getPurchaseState() != 0) {
            Plugin.common.sendError(Plugin.name, "FINISH_FAIL", "Transaction is not purchased");
            return;
        }

        BillingHelper.consumeOwnedPurchase(client, inAppPurchaseData.getPurchaseToken(), new ApiCallback<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
            }

            @Override
            public void onFail(Exception e) {
                Plugin.common.sendError(Plugin.name, "CONSUME_FAIL");
            }
        });
    }

    /**
     * Parses each stored receipt in turn and returns the first whose order ID matches. Entries
     * that fail to parse are skipped, and the empty string means no match, which finishPurchase
     * tests with TextUtils.isEmpty.
     */
    private String getInAppRawData(String id) {
        for (int i = 0; i < listPurchases.size(); i++) {

            try {
                InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(listPurchases.get(i));
                if (id.equals(inAppPurchaseData.getOrderID())) {
                    return listPurchases.get(i);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * The receipt is put only after it parses, so a receipt that cannot be parsed is still sent,
     * with an empty data object.
     */
    private void sendTransactionReceipt(String receipt, String signature) {
        JSONObject json = new JSONObject();
        try {
            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(receipt);

            json.put("receipt", receipt);
            json.put("product", inAppPurchaseData.getProductId());
            json.put("transaction", inAppPurchaseData.getOrderID());
            json.put("signature", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject data = new JSONObject();
        try {
            data.put("type", TYPE_PURCHASE);
            data.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Plugin.common.sendData(Plugin.name, data.toString());
    }

    /**
     * Stores the check's outcome in isConnected. The callback runs only on success; a failure
     * sends CANT_BUY instead and drops the callback.
     */
    public void initClient(final Runnable callback) {
        BillingHelper.isReady(client, new ApiCallback<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                isConnected = true;
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onFail(Exception e) {
                isConnected = false;
                Plugin.common.sendError(Plugin.name, "CANT_BUY");
            }
        });
    }

    /**
     * Runs at once when the last check succeeded; otherwise checks the environment again and runs
     * the work from the success callback.
     */
    private void executeRequest(Runnable run) {
        if (isConnected) {
            run.run();
        } else {
            initClient(run);
        }
    }

    private JSONObject makePurchaseData(ProductInfo product) {
        JSONObject data = new JSONObject();

        try {
            data.put("id", product.getProductId());
            data.put("title", product.getProductName());
            data.put("description", product.getProductDesc());
            data.put("price", product.getPrice());
            data.put("currency", product.getCurrency());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Returns the products ordered by the digits in each title, read as one integer: "x2 Pack 50"
     * gives 250, so "50 Coins" sorts before "100 Coins". If parsing fails, any value already read
     * is kept and the rest count as 0. Collections.sort is stable, so equal values keep their
     * order.
     */
    JSONArray SortList(JSONArray jsonArr) {
        JSONArray json = new JSONArray();
        List<JSONObject> list = new ArrayList<>();

        for (int i = 0; i < jsonArr.length(); i++) {
            try {
                list.add(jsonArr.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Sort by the number contained in the title
        Collections.sort(list, new Comparator<JSONObject>() {
            private static final String KEY_NAME="title";
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int valA = 0, valB = 0;
                try {
                    valA = Integer.parseInt(a.getString(KEY_NAME).replaceAll("[^\\d]", ""));
                    valB = Integer.parseInt(b.getString(KEY_NAME).replaceAll("[^\\d]", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Integer.compare(valA, valB);
            }
        });

        for (int i = 0; i < jsonArr.length(); i++) {
            json.put(list.get(i));
        }

        return json;
    }
}
