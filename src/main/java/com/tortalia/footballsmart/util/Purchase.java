package com.tortalia.footballsmart.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it, read from its JSON. The token is what consumes it.
 */
public class Purchase {

    private final String mSku;
    private final String mToken;

    public Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mToken = o.getString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    String getToken() {
        return mToken;
    }
}
