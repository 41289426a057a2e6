package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import standin.Store;

/**
 * Stand-in for HMS IAP's client: answers from the stand-in Store; a purchase goes through the
 * stand-in PaymentActivity.
 */
public final class IapClient {
    /** Product already owned. */
    static final int PRODUCT_OWNED = 60051;
    /** Product not owned: no owned purchase has the token to consume. */
    static final int PRODUCT_NOT_OWNED = 60052;
    /** Failure when the result Intent carries no return code. */
    static final int FAILED = -1;

    private final Context context;

    IapClient(Context context) {
        this.context = context;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.success(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        for (JSONObject product : Store.products(req.getProductIds())) {
            products.add(new ProductInfo(product));
        }
        return Task.success(new ProductInfoResult(products));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (Store.owns(req.getProductId())) {
            return Task.failure(new IapApiException(PRODUCT_OWNED));
        }
        Intent payment = new Intent(context, PaymentActivity.class)
                .putExtra(PaymentActivity.PRODUCT_ID, req.getProductId())
                .putExtra(PaymentActivity.PAYLOAD, req.getDeveloperPayload());
        return Task.success(new PurchaseIntentResult(new Status(payment)));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (JSONObject purchase : Store.owned()) {
            data.add(purchase.toString());
            signatures.add(Store.sign(purchase.toString()));
        }
        return Task.success(new OwnedPurchasesResult(data, signatures));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (!Store.consume(req.getPurchaseToken())) {
            return Task.failure(new IapApiException(PRODUCT_NOT_OWNED));
        }
        return Task.success(new ConsumeOwnedPurchaseResult());
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) {
            return new PurchaseResultInfo(FAILED, null, null);
        }
        return new PurchaseResultInfo(data.getIntExtra(PaymentActivity.RETURN_CODE, FAILED),
                data.getStringExtra(PaymentActivity.DATA), data.getStringExtra(PaymentActivity.SIGNATURE));
    }
}
