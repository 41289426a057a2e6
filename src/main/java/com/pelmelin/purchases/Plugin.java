/*
 * Static entry points called from Unity pack a billing action and its string argument into an
 * intent and start BillingService, which handles the intent in onStartCommand. The action is sent
 * as its enum ordinal, so the order of BillingAction is part of the contract with that service.
 * close stops the service.
 */
package com.pelmelin.purchases;

import android.content.Intent;
import android.os.Bundle;

import com.pelmelin.common.Common;
import com.unity3d.player.UnityPlayer;

public class Plugin {
    public static String name = "purchases";
    public static Common common = new Common();

    public enum BillingAction {
        REQUEST,
        FINISH,
        RESTORE,
        BUY
    }

    public static String DATA = "DATA";
    public static String ACTION = "ACTION";

    public static void RunAction(BillingAction action, String data) {
        Intent intent = new Intent(UnityPlayer.currentActivity, BillingService.class);

        Bundle bundle = new Bundle();
        bundle.putString(DATA, data);
        bundle.putInt(ACTION, action.ordinal());

        intent.putExtras(bundle);

        // Each call leads to one onStartCommand, and the service is only created if it is not
        // already running.
        UnityPlayer.currentActivity.startService(intent);
    }

    public static void request(String list) {
        RunAction(BillingAction.REQUEST, list);
    }

    public static void buy(String productId, String customerId) {
        RunAction(BillingAction.BUY, productId);
    }

    public static void finish(String transactionId) {
        RunAction(BillingAction.FINISH, transactionId);
    }

    public static void restore() {
        RunAction(BillingAction.RESTORE, null);
    }

    public static void close() {
        Intent intent = new Intent(UnityPlayer.currentActivity, BillingService.class);
        UnityPlayer.currentActivity.stopService(intent);
    }
}
