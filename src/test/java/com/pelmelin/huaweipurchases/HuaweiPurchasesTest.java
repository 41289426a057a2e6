/*
 * Exercises the Huawei purchases plugin against the shared Store and reads the purchases.OnData
 * and OnError lines each step prints. buyPaid leaves one owned purchase and returns its JSON.
 * Owned purchases must be sent again both after a product request and after buying something
 * already owned. Finish consumes a purchase from Store, and close stops HuaweiBillingService, so
 * the next request has to start a new one.
 */
package com.pelmelin.huaweipurchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;

import com.pelmelin.UnityCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

@RunWith(RobolectricTestRunner.class)
public class HuaweiPurchasesTest extends UnityCase {
    private static final String PLUGIN = "com.pelmelin.huaweipurchases.Plugin ";

    @Test
    public void requestSortsByTheDigitsInTheTitleThenResendsOwned() throws Exception {
        JSONObject owned = buyPaid(PLUGIN);
        String out = step(PLUGIN + "request [\"coins_1000_CO\",\"coins_100_CO\"]");
        // Cuts from the first '{' to the first newline, which is the list reply's JSON line. This
        // assumes that line comes first in the output.
        JSONArray list = new JSONObject(out.substring(out.indexOf('{'), out.indexOf('\n'))).getJSONArray("data");
        // The list is sorted by the digits in the id, so coins_100_CO (100) comes before
        // coins_1000_CO (1000) even though it was asked for second.
        assertEquals("coins_100_CO", list.getJSONObject(0).getString("id"));
        assertEquals("coins_1000_CO", list.getJSONObject(1).getString("id"));
        // The purchase from buyPaid must be sent again in the same step, after the list.
        assertTrue(out, out.indexOf("PURCHASE") > 0 && out.contains(owned.getString("orderId")));
        // An empty string instead of a JSON array gives EMPTY_LIST.
        assertTrue(step(PLUGIN + "request \"\"").contains("purchases.OnError {\"code\":\"EMPTY_LIST\"}"));
    }

    @Test
    public void buyingAnOwnedProductResendsOwnedPurchases() throws Exception {
        JSONObject owned = buyPaid(PLUGIN);
        Store.pays = true;
        // Even with Store.pays set, buying the owned coins_100_CO adds no new purchase. The owned
        // one is sent again instead, and Store keeps exactly one.
        String out = step(PLUGIN + "buy coins_100_CO payload-2");
        assertTrue(out, out.contains("PURCHASE") && out.contains(owned.getString("orderId")));
        assertEquals(1, Store.owned().size());
    }

    @Test
    public void finishConsumesAPurchase() throws Exception {
        JSONObject purchase = buyPaid(PLUGIN);
        assertEquals("payload-1", purchase.getString("developerPayload"));
        // A successful finish prints nothing. An unknown order id gives FINISH_FAIL with "Purchase
        // not found".
        assertEquals("", step(PLUGIN + "finish " + purchase.getString("orderId")));
        assertTrue(Store.owned().isEmpty());
        assertEquals("purchases.OnError {\"code\":\"FINISH_FAIL\",\"message\":\"Purchase not found\"}\n",
                step(PLUGIN + "finish unknown-order"));
    }

    @Test
    public void closeStopsTheService() throws Exception {
        step(PLUGIN + "request [\"noads\"]");
        // Keeps the service the first request started. After close, no instance may remain, and
        // the next request must start a different one.
        Service service = unity.service(HuaweiBillingService.class);
        step(PLUGIN + "close");
        assertNull(unity.service(HuaweiBillingService.class));
        step(PLUGIN + "request [\"noads\"]");
        assertNotSame(service, unity.service(HuaweiBillingService.class));
    }
}
