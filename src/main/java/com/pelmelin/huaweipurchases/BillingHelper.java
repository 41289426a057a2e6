/*
 * Wraps IapClient calls for in-app purchases. Each public wrapper builds its request object,
 * starts the SDK task, and forwards the task's success result or failure exception to an
 * ApiCallback. The private builders pair a price type with product ids, a continuation token, or a
 * product id and payload; the consume builder takes only a purchase token. The callbacks are raw
 * ApiCallback, so results arrive untyped and the caller must cast them to the matching result
 * class. startResolutionForResult is the only method that works with an Activity: it launches the
 * resolution carried by a Status and logs, rather than reports, when it cannot.
 */
package com.pelmelin.huaweipurchases;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

import java.util.List;

public class BillingHelper {

    /**
     * Builds the purchase request for one product, with the developer payload set exactly as
     * given.
     */
    private static PurchaseIntentReq createPurchaseIntentReq(int type, String productId, String developerPayload) {
        PurchaseIntentReq request = new PurchaseIntentReq();
        request.setPriceType(type);
        request.setDeveloperPayload(developerPayload);
        request.setProductId(productId);

        return request;
    }

    /**
     * A consume request needs only the purchase token of the owned item.
     */
    private static ConsumeOwnedPurchaseReq createConsumeOwnedPurchaseReq(String token) {
        ConsumeOwnedPurchaseReq request = new ConsumeOwnedPurchaseReq();
        request.setPurchaseToken(token);
        return request;
    }

    /**
     * Passing the continuation token from a previous OwnedPurchasesResult continues a paged
     * listing of owned purchases.
     */
    private static OwnedPurchasesReq createOwnedPurchasesReq(int type, String continuationToken) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(type);
        req.setContinuationToken(continuationToken);
        return req;
    }


    /**
     * One request covers every id in productIds, all under the same price type.
     */
    private static ProductInfoReq createProductInfoReq(int type, List<String> productIds) {
        ProductInfoReq request = new ProductInfoReq();
        request.setPriceType(type);
        request.setProductIds(productIds);
        return request;
    }

    /**
     * Success passes the IsEnvReadyResult straight through, and any task failure reaches onFail
     * with its exception.
     */
    public static void isReady(IapClient client, final ApiCallback callback){
        client.isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult isEnvReadyResult) {
                //obtain the result information
                callback.onSuccess(isEnvReadyResult);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(final Exception e) {
                callback.onFail(e);
            }
        });
    }

    /**
     * Success delivers the whole ProductInfoResult, and the caller extracts the product list from
     * it.
     */
    public static void obtainProductInfo(IapClient client, List<String> productIds, int type, final ApiCallback callback) {
        client.obtainProductInfo(createProductInfoReq(type, productIds)).addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult productInfoResult) {
                callback.onSuccess(productInfoResult);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(final Exception e) {
                callback.onFail(e);
            }
        });
    }

    /**
     * Creates the purchase intent without launching it; the PurchaseIntentResult goes to onSuccess
     * untouched.
     */
    public static void createPurchaseIntent(IapClient client, String productId, String developerPayload, int type, final ApiCallback callback){
        client.createPurchaseIntent(createPurchaseIntentReq(type, productId, developerPayload))
                .addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        callback.onSuccess(result);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(final Exception e) {
                callback.onFail(e);
            }
        });
    }

    /**
     * A null status is ignored without any log. A status without a resolution is only logged under
     * Plugin.name, and a failure to send the resolution intent logs its message. The outcome of a
     * launched resolution returns to the activity's onActivityResult under requestCode.
     */
    public static void startResolutionForResult(Activity activity, Status status, int requestCode){
        if (null == status) {
            return;
        }
        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(activity, requestCode);
            } catch (IntentSender.SendIntentException exp) {
                Log.e(Plugin.name, exp.getMessage());
            }
        } else {
            Log.e(Plugin.name, "Intent is null");
        }
    }

    /**
     * One call returns a single page, so to see all owned purchases the caller repeats it with
     * each returned continuation token.
     */
    public static void obtainOwnedPurchases(IapClient client, int type, String continuationToken, final ApiCallback callback){
        client.obtainOwnedPurchases(createOwnedPurchasesReq(type, continuationToken)).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                callback.onSuccess(result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(final Exception e) {
                callback.onFail(e);
            }
        });
    }

    /**
     * Consumes an already owned purchase by its token and reports back through the same success
     * and failure split as the other wrappers.
     */
    public static void consumeOwnedPurchase(IapClient client, String token, final ApiCallback callback){
        client.consumeOwnedPurchase(createConsumeOwnedPurchaseReq(token))
                .addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                    @Override
                    public void onSuccess(ConsumeOwnedPurchaseResult result) {
                        callback.onSuccess(result);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        callback.onFail(e);
                    }
                });
    }

}
