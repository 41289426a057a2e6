package com.pelmelin;

import android.content.Intent;

import com.pelmelin.example.UnityHost;

import org.json.JSONObject;
import org.junit.Before;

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
}
