/*
 * Exercises the Play Billing purchases plugin against BillingClient and the shared Store, reading
 * the purchases.OnData and OnError lines each step prints. A product request lists details and
 * then sends owned purchases again. Buying needs an earlier request for that product, and finish
 * consumes a purchase only once. Restore sends owned purchases again, and close ends
 * BillingService, so a later call starts a new one.
 */
package com.pelmelin.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;

import com.pelmelin.UnityCase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest extends UnityCase {
    private static final String PLUGIN = "com.pelmelin.purchases.Plugin ";

    @Test
    public void requestListsProductsThenOwnedPurchases() throws Exception {
        JSONObject owned = buyPaid(PLUGIN);
        String out = step(PLUGIN + "request [\"coins_100_CO\",\"noads\"]");
        // The first JSON line is the LIST reply. Its entries are read by index: the first has the
        // title 100 Coins and the second the price $2.99.
        JSONObject list = new JSONObject(out.substring(out.indexOf('{'), out.indexOf('\n')));
        assertEquals("LIST", list.getString("type"));
        assertEquals("100 Coins", list.getJSONArray("data").getJSONObject(0).getString("title"));
        assertEquals("$2.99", list.getJSONArray("data").getJSONObject(1).getString("price"));
        // PURCHASE must come after LIST, so owned purchases follow the product list in the same
        // step.
        assertTrue(out, out.indexOf("PURCHASE") > out.indexOf("LIST") && out.contains(owned.getString("orderId")));
        assertTrue(step(PLUGIN + "request \"\"").contains("purchases.OnError {\"code\":\"EMPTY_LIST\"}"));
    }

    @Test
    public void buyNeedsARequestAndAnswersUnpaidAsCancel() throws Exception {
        // Before any request, no product details are known, so buying fails with "empty product
        // info".
        assertTrue(step(PLUGIN + "buy noads c").contains("purchases.OnError {\"code\":\"BUY_FAIL\",\"message\":\"empty product info\"}"));
        step(PLUGIN + "request [\"noads\"]");
        // When Store.buy gives nothing, BillingClient answers USER_CANCELED, which the plugin
        // reports as CANCEL true rather than as an error.
        assertTrue(step(PLUGIN + "buy noads c").contains("purchases.OnData {\"type\":\"CANCEL\",\"data\":true}"));
        buyPaid(PLUGIN);
    }

    @Test
    public void finishConsumesAPurchase() throws Exception {
        JSONObject purchase = buyPaid(PLUGIN);
        assertEquals("", step(PLUGIN + "finish " + purchase.getString("orderId")));
        assertTrue(Store.owned().isEmpty());
        // A second finish of the same order fails. Store.consume returns false, BillingClient
        // answers ITEM_NOT_OWNED, and the plugin reports FINISH_FAIL.
        assertTrue(step(PLUGIN + "finish " + purchase.getString("orderId")).contains("purchases.OnError {\"code\":\"FINISH_FAIL\"}"));
    }

    @Test
    public void restoreResendsOwnedPurchases() throws Exception {
        JSONObject purchase = buyPaid(PLUGIN);
        String out = step(PLUGIN + "restore");
        // The owned purchase is sent again with its purchaseToken.
        assertTrue(out, out.contains("PURCHASE") && out.contains(purchase.getString("purchaseToken")));
    }

    @Test
    public void closeEndsTheService() throws Exception {
        step(PLUGIN + "restore");
        // Restore alone starts BillingService. After close none may remain, and the next restore
        // must start a fresh instance.
        Service service = unity.service(BillingService.class);
        step(PLUGIN + "close");
        assertNull(unity.service(BillingService.class));
        step(PLUGIN + "restore");
        assertNotSame(service, unity.service(BillingService.class));
    }
}
