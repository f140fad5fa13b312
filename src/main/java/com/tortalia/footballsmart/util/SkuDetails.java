package com.tortalia.footballsmart.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item's details as the store lists them, read from its JSON.
 */
public class SkuDetails {

    private final String mSku;
    private final String mPrice;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mPrice = o.getString("price");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
