/*
 * Connects calls from Unity to HuaweiBillingService. request, buy and finish each put their
 * arguments and an action ordinal into intent extras, then start the service from the current
 * Unity activity, and close stops it. Each call arrives at onStartCommand as a separate start.
 */
package com.pelmelin.huaweipurchases;

import android.content.Intent;
import android.os.Bundle;

import com.pelmelin.common.Common;
import com.unity3d.player.UnityPlayer;

public class Plugin {
    /**
     * Channel name passed with every sendData and sendError call from the service.
     */
    public static String name = "purchases";

    public static Common common = new Common();

    /**
     * Keys of the extras that onStartCommand reads back.
     */
    public static String DATA = "DATA";
    public static String PAYLOAD = "PAYLOAD";
    public static String ACTION = "ACTION";

    public enum BillingAction {
        REQUEST,
        FINISH,
        BUY,
        RESULT
    }

    public static void runAction(BillingAction action, String data, String... pload) {
        Intent billingService = new Intent(UnityPlayer.currentActivity, HuaweiBillingService.class);

        Bundle extras = new Bundle();
        extras.putString(DATA, data);

        if (pload.length > 0) {
            extras.putString(PAYLOAD, pload[0]);
        }

        // Stored as an ordinal, so reordering BillingAction changes which action the service
        // decodes.
        extras.putInt(ACTION, action.ordinal());
        billingService.putExtras(extras);
        UnityPlayer.currentActivity.startService(billingService);
    }

    public static void request(String list) {
        runAction(BillingAction.REQUEST, list);
    }

    public static void buy(String productId, String payload) {
        runAction(BillingAction.BUY, productId, payload);
    }

    public static void finish(String transactionId) {
        runAction(BillingAction.FINISH, transactionId);
    }

    public static void close() {
        Intent billingService = new Intent(UnityPlayer.currentActivity, HuaweiBillingService.class);

        UnityPlayer.currentActivity.stopService(billingService);
    }
}
