/*
 * Robolectric tests of the coin shop opened from a level, and of IabHelper, run against
 * InAppBillingService, whose sell calls decide which packs exist and at what price. GameTest
 * resets that service before each test. A test that sells nothing therefore sees a store where
 * billing setup fails and no pack can be bought.
 */
package com.tortalia.footballsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.android.vending.billing.InAppBillingService;
import com.tortalia.footballsmart.util.IabHelper;
import com.tortalia.footballsmart.util.IabResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoinShopTest extends GameTest {

    /**
     * Item ids of the five coin packs, in the order their prices are registered below, so pack i
     * is priced US$ i+1.
     */
    private static final String[] PACKS = {"500monedas", "1000monedas", "2000monedas", "5000monedas", "10000monedas"};

    @Test
    public void rewardedVideoGivesHundredCoins() {
        // A first level grants 100 coins, which is the start of every sum below.
        Nivel level = startLevel(1);
        level.findViewById(R.id.btn_inappcoins).performClick();
        Button video = (Button) dialog().findViewById(R.id.btn_video100monedas);
        assertTrue(video.isEnabled());
        video.performClick();
        // The reward lands only after the looper runs its queued work: 100 + 100 = 200, both on
        // the label and in the saved coins.
        idle();
        assertEquals("NIVEL 1 - MONEDAS: 200", label(level));
        assertEquals(200, prefs().getInt("monedas", 0));
    }

    @Test
    public void boughtPackAddsItsCoinsAndIsConsumed() throws Exception {
        for (int i = 0; i < PACKS.length; i++) {
            // Prices go in as US$ 1 to US$ 5, so the 500 button must then show the first of them.
            InAppBillingService.sell(PACKS[i], "US$ " + (i + 1));
        }
        Nivel level = startLevel(1);
        level.findViewById(R.id.btn_inappcoins).performClick();
        assertEquals("US$ 1", dialogText(R.id.btn_500monedas));
        tapInDialog(R.id.btn_500monedas);

        // Buying opens the store's screen with request code 10001, which the level must pass back
        // to the helper.
        ShadowActivity.IntentForResult buy = shadowOf(level).getNextStartedActivityForResult();
        assertEquals(10001, buy.requestCode);
        // pay builds the store's success data for that buy intent; 100 + 500 = 600 coins are
        // credited as soon as the result arrives, before any idle.
        shadowOf(level).receiveResult(buy.intent, Activity.RESULT_OK, InAppBillingService.pay(buy.intent));
        assertEquals("NIVEL 1 - MONEDAS: 600", label(level));
        assertEquals(600, prefs().getInt("monedas", 0));
        // Consumption is posted, so only after idling does the store answer 0 to a new buy of the
        // same pack, which shows the pack was consumed.
        idle();
        assertEquals(0, InAppBillingService.getBuyIntent("500monedas", "").getInt(InAppBillingService.RESPONSE_CODE));
    }

    @Test
    public void unpaidStoreSellsNothing() {
        Nivel level = startLevel(1);
        level.findViewById(R.id.btn_inappcoins).performClick();
        // With nothing sold, the price label is empty and the tap opens no buy screen; the failure
        // goes only to the log, under tag "02 - ".
        assertEquals("", dialogText(R.id.btn_500monedas));
        tapInDialog(R.id.btn_500monedas);
        assertNull(shadowOf(level).getNextStartedActivityForResult());
        assertTrue(ShadowLog.getLogsForTag("02 - ").get(0).msg.startsWith("Error purchasing"));
        assertEquals("NIVEL 1 - MONEDAS: 100", label(level));
    }

    @Test
    public void billingHelperReportsFailuresAndRunsOneOperationAtATime() throws Exception {
        // results collects every listener result in order, so each index below belongs to one
        // call: 0 is the failed setup, 1 the purchase refused as not set up, 2 the successful
        // setup, 3 the query and 4 the cancel.
        Activity act = Robolectric.setupActivity(Activity.class);
        List<IabResult> results = new ArrayList<IabResult>();
        IabHelper unpaid = new IabHelper(act, "key");
        unpaid.startSetup(results::add);
        idle();
        // No idle follows this call, so its failure at index 1 shows that the not-set-up answer is
        // given synchronously.
        unpaid.launchPurchaseFlow(act, "500monedas", 10001, (result, purchase) -> results.add(result), "");
        assertTrue(results.get(0).isFailure());
        assertTrue(results.get(1).isFailure());

        InAppBillingService.sell("500monedas", "US$ 1");
        IabHelper helper = new IabHelper(act, "key");
        helper.startSetup(results::add);
        idle();
        assertTrue(results.get(2).isSuccess());
        helper.queryInventoryAsync(true, Collections.singletonList("500monedas"), (result, inv) -> results.add(result));
        // The query has not run yet, but it took the slot when it was called, so the purchase
        // throws and adds no result.
        try {
            helper.launchPurchaseFlow(act, "500monedas", 10001, (result, purchase) -> results.add(result), "");
            fail("a second operation started while the query ran");
        } catch (IabHelper.IabAsyncInProgressException expected) {
        }
        // Running the query frees the slot and adds its result at index 3.
        idle();
        helper.launchPurchaseFlow(act, "500monedas", 10001, (result, purchase) -> results.add(result), "");
        // Code 7 is not the pending request, so it is ignored and the purchase stays pending for
        // the cancel that follows.
        assertFalse(helper.handleActivityResult(7, Activity.RESULT_OK, null));
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_CANCELED, null));
        assertEquals(5, results.size());
        assertTrue(results.get(4).isFailure());
    }
}
