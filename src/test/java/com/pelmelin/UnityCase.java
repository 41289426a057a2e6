package com.pelmelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.pelmelin.example.UnityHost;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import standin.Store;

/** Launches the game as Unity does before each test, with a store that owns nothing and answers unpaid. */
public abstract class UnityCase {
    protected final UnityHost unity = new UnityHost();

    @Before
    public void launch() throws Exception {
        Store.pays = false;
        for (JSONObject purchase : Store.owned())
            Store.consume(purchase.getString("purchaseToken"));
        unity.start(new Intent());
    }

    protected String step(String line) throws Exception {
        return unity.step(line);
    }

    protected static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The advertising id that the line reports is a UUID, the same from call to call. */
    protected void assertSameAdvertisingId(String line) throws Exception {
        String out = step(line);
        assertTrue(out, out.matches("hardware.OnData \\{\"msg\":\"ADV_ACTION\",\"id\":\"[0-9a-f-]{36}\"\\}\n"));
        assertEquals(out, step(line));
    }

    /** Buys coins_100_CO through the plug-in from a store that pays; returns the owned purchase. */
    protected JSONObject buyPaid(String plugin) throws Exception {
        step(plugin + "request [\"coins_100_CO\"]");
        Store.pays = true;
        String out = step(plugin + "buy coins_100_CO payload-1");
        Store.pays = false;
        JSONObject purchase = Store.owned().get(0);
        assertTrue(out, out.contains("purchases.OnData {\"type\":\"PURCHASE\"") && out.contains(purchase.getString("orderId")));
        return purchase;
    }
}
