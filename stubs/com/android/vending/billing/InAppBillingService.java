// Stand-in for the store's in-app billing service, which can't be had here. It answers unpaid:
// billing is unavailable and nothing is sold until a test calls sell(), and nothing is bought
// until a test calls pay() with the buy screen's intent. No network.
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String ACTION_BUY = "com.android.vending.billing.BUY";

    /** Price of each item on sale, by item id. */
    private static final Map<String, String> prices = new HashMap<>();
    /** Item id of each purchase not yet consumed, by purchase token. */
    private static final Map<String, String> owned = new HashMap<>();
    private static int purchases;

    private InAppBillingService() {
    }

    /** A test's own call: the store puts the item on sale at this price. */
    public static void sell(String sku, String price) {
        prices.put(sku, price);
    }

    /** A test's own call: the store closes and forgets every sale and purchase. */
    public static void reset() {
        prices.clear();
        owned.clear();
    }

    public static int isBillingSupported() {
        return prices.isEmpty() ? RESULT_BILLING_UNAVAILABLE : RESULT_OK;
    }

    public static Bundle getSkuDetails(List<String> skus) throws JSONException {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            if (prices.containsKey(sku)) {
                details.add(new JSONObject().put("productId", sku).put("price", prices.get(sku)).toString());
            }
        }
        Bundle answer = response(isBillingSupported());
        answer.putStringArrayList(DETAILS_LIST, details);
        return answer;
    }

    public static Bundle getBuyIntent(String sku, String developerPayload) {
        if (!prices.containsKey(sku)) {
            return response(RESULT_ITEM_UNAVAILABLE);
        }
        if (owned.containsValue(sku)) {
            return response(RESULT_ITEM_ALREADY_OWNED);
        }
        Bundle answer = response(RESULT_OK);
        answer.putParcelable(BUY_INTENT, new Intent(ACTION_BUY)
                .putExtra("productId", sku).putExtra("developerPayload", developerPayload));
        return answer;
    }

    /** A test's own call: the player pays on the buy screen, which hands back this result. */
    public static Intent pay(Intent buyIntent) throws JSONException {
        String sku = buyIntent.getStringExtra("productId");
        String token = "token-" + (++purchases);
        owned.put(token, sku);
        JSONObject data = new JSONObject().put("productId", sku).put("purchaseToken", token)
                .put("developerPayload", buyIntent.getStringExtra("developerPayload"));
        return new Intent().putExtra(RESPONSE_CODE, RESULT_OK).putExtra(PURCHASE_DATA, data.toString());
    }

    public static int consumePurchase(String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, code);
        return answer;
    }
}
