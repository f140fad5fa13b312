/*
 * Wraps the billing service's static calls in callback-style operations for the coin shop. Setup,
 * the inventory query and consumption are posted to the main looper, so their listeners run after
 * the caller returns. A purchase opens the store's screen and ends only when handleActivityResult
 * receives its result. mAsyncOperation is the one shared slot that stops a second query, purchase
 * or consumption from starting while one is pending, and dispose refuses to run while it is set.
 * Setup must report success before a query or purchase can succeed, since both check mSetupDone.
 */
package com.tortalia.footballsmart.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service for the coin shop: setup, the packs' prices, a
 * purchase and its consumption. One asynchronous operation runs at a time; results reach the
 * listeners on the main thread, and every failure arrives as a failed IabResult.
 */
public class IabHelper {

    /**
     * Zero is the store's success code; the negative codes below are the ones this helper sets for
     * failures it detects itself, such as a user cancel seen in handleActivityResult.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_NOT_SET_UP = -1010;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Unlike the other listeners, this one takes the purchase first and the result second.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Bound to the main looper, so each posted operation runs on the main thread once the current
     * message has finished.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * mSetupDone is set only by a setup callback and cleared by dispose; mDisposed makes posted
     * callbacks return without calling their listener.
     */
    private boolean mSetupDone, mDisposed;
    /** The operation that runs now, or null. */
    private String mAsyncOperation;
    /**
     * Request code and listener of the purchase that is waiting for its activity result; a null
     * listener means no purchase is waiting, which makes handleActivityResult ignore a repeated
     * result.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /** The key would check the store's signatures; the store's stand-in signs nothing. */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /**
     * Takes no operation slot, so setup can overlap a query or purchase; its result, a success
     * only for a response of 0, decides whether later queries and purchases may reach the store.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                if (mDisposed) return;
                int response = InAppBillingService.isBillingSupported();
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response,
                        mSetupDone ? "Setup successful." : "Billing is not available."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Claims the slot before posting, so a second operation started before the looper runs
        // this one throws at once.
        flagStartAsync("queryInventory");
        mHandler.post(new Runnable() {
            public void run() {
                if (mDisposed) return;
                // Frees the slot before the listener runs, so the listener may start the next
                // operation, such as a purchase, from its own callback.
                flagEndAsync();
                // Without setup the listener gets IABHELPER_NOT_SET_UP and a null inventory.
                if (!mSetupDone) {
                    listener.onQueryInventoryFinished(notSetUp(), null);
                    return;
                }
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    Bundle answer = InAppBillingService.getSkuDetails(moreSkus);
                    int response = answer.getInt(InAppBillingService.RESPONSE_CODE);
                    ArrayList<String> details = answer.getStringArrayList(InAppBillingService.DETAILS_LIST);
                    // Each entry is one item's JSON; an item the store does not return simply
                    // stays out of the inventory.
                    for (String json : details) {
                        inv.addSkuDetails(new SkuDetails(json));
                    }
                    // The result carries the store's own response code, so a failed query with an
                    // empty list still reports failure.
                    result = new IabResult(response, "Inventory query finished.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad item details: " + e.getMessage());
                }
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    /**
     * Opens the store's buy screen on act; its result, handed to handleActivityResult with the
     * same request code, finishes the purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Unlike the posted operations, both early failures below call the listener synchronously,
        // before this method returns, and free the slot first.
        flagStartAsync("launchPurchaseFlow");
        if (!mSetupDone) {
            flagEndAsync();
            listener.onIabPurchaseFinished(notSetUp(), null);
            return;
        }
        Bundle answer = InAppBillingService.getBuyIntent(sku, extraData);
        int response = answer.getInt(InAppBillingService.RESPONSE_CODE);
        // An item the store will not sell fails here without opening any screen.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
            return;
        }
        // From here the slot stays taken until handleActivityResult matches this request code, so
        // no other operation, and no dispose, can run while the buy screen is open.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult((Intent) answer.getParcelable(InAppBillingService.BUY_INTENT), requestCode);
    }

    /**
     * Returns false for a result that is not the purchase's; else hands the purchase, or why it
     * failed, to the purchase listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before anything is cleared, so a result meant for another request leaves the
        // pending purchase untouched; code 7 while 10001 is pending returns false.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // The slot is freed and the listener cleared before dispatch, so the listener may start
        // the next operation and a repeated result returns false.
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        // Missing data or a missing code reads as IABHELPER_BAD_RESPONSE; this matters only when
        // the activity itself returned RESULT_OK.
        int response = data == null ? IABHELPER_BAD_RESPONSE
                : data.getIntExtra(InAppBillingService.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
        // Checks run in order: a cancel wins over any code in data, then any other non-OK result
        // code, then the store's code, and only a clean success parses the purchase.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            try {
                purchase = new Purchase(data.getStringExtra(InAppBillingService.PURCHASE_DATA));
                result = new IabResult(response, "Success");
            } catch (JSONException | NullPointerException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data.");
            }
        }
        // After dispose the result is still taken and true returned, but no listener runs.
        if (!mDisposed) listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Consumes the purchase so that its item can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        // Consumption does not check mSetupDone; the store's answer for the token alone decides
        // the result.
        flagStartAsync("consume");
        mHandler.post(new Runnable() {
            public void run() {
                if (mDisposed) return;
                flagEndAsync();
                // Uses the token read from the purchase JSON; the message names the item by its
                // SKU.
                int response = InAppBillingService.consumePurchase(purchase.getToken());
                listener.onConsumeFinished(purchase, new IabResult(response, "Consumed " + purchase.getSku()));
            }
        });
    }

    /** Ends the helper: no listener is called after this. */
    public void dispose() throws IabAsyncInProgressException {
        // A pending query, consumption or purchase flow blocks disposal, so the caller has to wait
        // for that operation's listener first.
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't dispose during " + mAsyncOperation);
        }
        mDisposed = true;
        // With mSetupDone false, a later purchase fails with IABHELPER_NOT_SET_UP, and a later
        // posted operation sees mDisposed and never calls its listener.
        mSetupDone = false;
    }

    /**
     * One slot serves all operations and holds the running one's name, so the exception says which
     * operation blocked, for example "Can't start consume because launchPurchaseFlow is in
     * progress."
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + " because "
                    + mAsyncOperation + " is in progress.");
        }
        mAsyncOperation = operation;
    }

    private void flagEndAsync() {
        mAsyncOperation = null;
    }

    /**
     * A fresh result for each caller; the listener gets it together with a null inventory or
     * purchase.
     */
    private static IabResult notSetUp() {
        return new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up.");
    }
}
