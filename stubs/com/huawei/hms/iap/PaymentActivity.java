package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import standin.Store;

/**
 * Stand-in for HMS IAP's payment screen: asks the stand-in Store to sell the product and answers
 * with String and int extras only: "returnCode" 0 with the purchase and its signature, or 60000
 * when the buyer does not pay.
 */
public class PaymentActivity extends Activity {
    static final String PRODUCT_ID = "productId";
    static final String PAYLOAD = "developerPayload";
    static final String RETURN_CODE = "returnCode";
    static final String DATA = "inAppPurchaseData";
    static final String SIGNATURE = "inAppDataSignature";
    /** Purchase cancelled. */
    static final int CANCELLED = 60000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        JSONObject purchase = Store.buy(request.getStringExtra(PRODUCT_ID), request.getStringExtra(PAYLOAD));
        Intent answer = new Intent();
        if (purchase == null) {
            answer.putExtra(RETURN_CODE, CANCELLED);
        } else {
            String json = purchase.toString();
            answer.putExtra(RETURN_CODE, 0).putExtra(DATA, json).putExtra(SIGNATURE, Store.sign(json));
        }
        setResult(RESULT_OK, answer);
        finish();
    }
}
