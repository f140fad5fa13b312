package com.tortalia.footballsmart.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The details of the items that a query asked the store for, by item id.
 */
public class Inventory {

    private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

    /** Null for an item that the store does not list. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }
}
