/*
 * Runs the coin shop dialog, which grants coins either by watching a rewarded video or through
 * five in-app purchase buttons. Purchases go through Nivel.mHelper using an SKU derived from the
 * button, and on success finalizarCompra adds the coins to both Nivel.nMonedas and
 * GlobalPreferences.monedas, consumes the purchase, then the listener saves preferences and
 * refreshes Nivel's UI. The rewarded video ad reports back through the listener methods, which
 * change the video button's background and enabled state; mIsRewardedVideoLoading, set under
 * mLock, keeps load requests from overlapping. The onPause and onResume methods detach and re-find
 * the video button, and they pause and resume the AdColony and Chartboost SDKs.
 */
package com.tortalia.footballsmart;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tortalia.footballsmart.util.IabHelper;
import com.tortalia.footballsmart.util.IabHelper.IabAsyncInProgressException;
import com.tortalia.footballsmart.util.IabResult;
import com.tortalia.footballsmart.util.Purchase;
import com.chartboost.sdk.Chartboost;
import com.google.ads.mediation.chartboost.ChartboostAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdapter;
import com.vungle.mediation.VungleAdapter;

public class DialogFragmentInAppCoins extends DialogFragment implements RewardedVideoAdListener {

    /**
     * Static click-sound player shared by all instances; recreated in onCreateView and on each
     * tap.
     */
    public static MediaPlayer btnclick;
    /**
     * Activity captured when a purchase starts, so the purchase listener can save preferences with
     * it; cleared only after a successful purchase.
     */
    Activity act;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Makes the check-and-set of the loading flag in loadRewardedVideoAd atomic.
     */
    private final Object mLock = new Object();
    /**
     * True from the time a load is requested until onRewardedVideoAdLoaded or
     * onRewardedVideoAdFailedToLoad clears it.
     */
    private boolean mIsRewardedVideoLoading;
    /**
     * Kept as a field so the ad callbacks can restyle it; it is null while the dialog is paused,
     * and each callback skips the button in that case.
     */
    private Button btn_video100monedas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");

        View rootView = inflater.inflate(R.layout.fragment_dialog_in_app_coins, container, false);

        btnclick = MediaPlayer.create(getActivity(), R.raw.btnclick);

        // Chartboost is started and given its onCreate call each time the view is built, matching
        // the onPause and onResume calls below.
        Chartboost.startWithAppId(getActivity(), "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        Chartboost.onCreate(getActivity());

        // The fragment registers itself as the rewarded ad's listener, so every state change of
        // the ad reaches the callbacks at the bottom of this class; onDestroy unregisters it.
        MobileAds.initialize(getActivity(), "YOUR_ADMOB_APP_ID");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        // Loading starts at once, but the button stays disabled until a loaded or failed callback
        // enables it.
        loadRewardedVideoAd();

        btn_video100monedas = (Button) rootView.findViewById(R.id.btn_video100monedas);
        btn_video100monedas.setEnabled(false);
        btn_video100monedas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSoundClick();
                // A ready ad is shown; otherwise the button takes the loading look, is disabled
                // and a new load is requested, and the next loaded or failed callback enables it
                // again.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        btn_video100monedas.setBackground(getActivity().getDrawable(R.drawable.bgbtnloadingvideo));
                    } else {
                        btn_video100monedas.setBackgroundResource(R.drawable.bgbtnloadingvideo);
                    }
                    btn_video100monedas.setEnabled(false);
                    loadRewardedVideoAd();
                }
            }
        });

        btn_video100monedas.setTypeface(typeFace);

        Button btn_500 = (Button) rootView.findViewById(R.id.btn_500monedas);
        // Each purchase button's label comes from a matching static string in Nivel.
        btn_500.setText(Nivel.m500Monedas);
        btn_500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSoundClick();
                try {
                    // The key passed here is the button id name, which compra maps to an SKU; if
                    // the helper throws IabAsyncInProgressException, the exception is printed and
                    // the tap has no further effect.
                    compra("btn_500monedas");
                } catch (IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });

        btn_500.setTypeface(typeFace);

        Button btn_1000 = (Button) rootView.findViewById(R.id.btn_1000monedas);
        btn_1000.setText(Nivel.m1000Monedas);
        btn_1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSoundClick();
                try {
                    compra("btn_1000monedas");
                } catch (IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });

        btn_1000.setTypeface(typeFace);

        Button btn_2000 = (Button) rootView.findViewById(R.id.btn_2000monedas);
        btn_2000.setText(Nivel.m2000Monedas);
        btn_2000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSoundClick();
                try {
                    compra("btn_2000monedas");
                } catch (IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });

        btn_2000.setTypeface(typeFace);

        Button btn_5000 = (Button) rootView.findViewById(R.id.btn_5000monedas);
        btn_5000.setText(Nivel.m5000Monedas);
        btn_5000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSoundClick();
                try {
                    compra("btn_5000monedas");
                } catch (IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });

        btn_5000.setTypeface(typeFace);

        Button btn_10000 = (Button) rootView.findViewById(R.id.btn_10000monedas);
        btn_10000.setText(Nivel.m10000Monedas);
        btn_10000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSoundClick();
                try {
                    compra("btn_10000monedas");
                } catch (IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });

        btn_10000.setTypeface(typeFace);

        Button dismiss = (Button) rootView.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSoundClick();
                dismiss();
            }
        });
        dismiss.setTypeface(typeFace);

        TextView t500 = (TextView) rootView.findViewById(R.id.t500);
        // Assertions are disabled by default on Android, so these only document that the layout
        // needs these six views; a missing one would fail at setTypeface.
        assert t500 != null;
        TextView t1000 = (TextView) rootView.findViewById(R.id.t1000);
        assert t1000 != null;
        TextView t2000 = (TextView) rootView.findViewById(R.id.t2000);
        assert t2000 != null;
        TextView t5000 = (TextView) rootView.findViewById(R.id.t5000);
        assert t5000 != null;
        TextView t10000 = (TextView) rootView.findViewById(R.id.t10000);
        assert t10000 != null;
        TextView tVideo100 = (TextView) rootView.findViewById(R.id.tVideo100);
        assert tVideo100 != null;

        t500.setTypeface(typeFace);
        t1000.setTypeface(typeFace);
        t2000.setTypeface(typeFace);
        t5000.setTypeface(typeFace);
        t10000.setTypeface(typeFace);
        tVideo100.setTypeface(typeFace);

        // Must run before the dialog's content is set, which is why it is done while the view is
        // being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // With the reference cleared, ad callbacks that arrive while paused leave the view alone;
        // the button keeps whatever look and enabled state it had.
        btn_video100monedas = null;
        //noinspection deprecation
        AdColony.pause();
        Chartboost.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is found again in the dialog's window; any loaded or failed callback that
        // came during the pause was skipped, so the button may not show the ad's current state.
        btn_video100monedas = (Button) getDialog().findViewById(R.id.btn_video100monedas);
        //noinspection deprecation
        AdColony.resume(getActivity());
        Chartboost.onResume(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared rewarded ad instance from calling back into this fragment after it is
        // destroyed.
        mRewardedVideoAd.setRewardedVideoAdListener(null);
    }

    /**
     * Each key maps to the SKU with the same amount, for example "btn_2000monedas" to
     * "2000monedas", and every flow uses request code 10001 and the same payload; a key with no
     * matching case launches nothing. The result arrives in mPurchaseFinishedListener.
     */
    public void compra(String btn) throws IabAsyncInProgressException {

        // Saved so the purchase listener still has an activity to save preferences with.
        act = getActivity();
        String payload = "LJ>yJj6DuOUzHF5`S|jV@=jxhWnL)uX1";

        switch (btn) {
            case "btn_500monedas":
                Nivel.mHelper.launchPurchaseFlow(getActivity(), "500monedas", 10001, mPurchaseFinishedListener, payload);
                break;
            case "btn_1000monedas":
                Nivel.mHelper.launchPurchaseFlow(getActivity(), "1000monedas", 10001, mPurchaseFinishedListener, payload);
                break;
            case "btn_2000monedas":
                Nivel.mHelper.launchPurchaseFlow(getActivity(), "2000monedas", 10001, mPurchaseFinishedListener, payload);
                break;
            case "btn_5000monedas":
                Nivel.mHelper.launchPurchaseFlow(getActivity(), "5000monedas", 10001, mPurchaseFinishedListener, payload);
                break;
            case "btn_10000monedas":
                Nivel.mHelper.launchPurchaseFlow(getActivity(), "10000monedas", 10001, mPurchaseFinishedListener, payload);
                break;
        }
    }

    /**
     * On failure the result is logged and act is left set; on success the coins are credited
     * before savePreferences runs, so the saved value includes them, and then the UI is refreshed
     * and act is cleared.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Log.d("02 - ","Error purchasing: " + result);
                return;
            } else {
                finalizarCompra(purchase);
                GlobalPreferences.savePreferences(act);
                Nivel.updateUi();
                act = null;
            }
        }
    };

    /**
     * Both outcomes of the consume step are ignored; the coins were already credited in
     * finalizarCompra before consumeAsync was called.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
            }
        }
    };

    /**
     * Credits by SKU and then consumes the purchase so the same SKU can be bought again; for
     * example, "5000monedas" adds 5000 to both Nivel.nMonedas and GlobalPreferences.monedas. An
     * SKU with no matching case credits nothing and is not consumed.
     */
    public void finalizarCompra(Purchase purchase) {

        switch (purchase.getSku()) {

            case "500monedas":
                Nivel.nMonedas += 500;
                GlobalPreferences.monedas += 500;
                try {
                    Nivel.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                break;
            case "1000monedas":
                Nivel.nMonedas += 1000;
                GlobalPreferences.monedas += 1000;
                try {
                    Nivel.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                break;
            case "2000monedas":
                Nivel.nMonedas += 2000;
                GlobalPreferences.monedas += 2000;
                try {
                    Nivel.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                break;
            case "5000monedas":
                Nivel.nMonedas += 5000;
                GlobalPreferences.monedas += 5000;
                try {
                    Nivel.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                break;
            case "10000monedas":
                Nivel.nMonedas += 10000;
                GlobalPreferences.monedas += 10000;
                try {
                    Nivel.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Stops, releases and recreates the player so each tap plays the click from the start;
     * exceptions are printed and swallowed so the button's action still runs.
     */
    protected void buttonSoundClick() {
        try {
            if (btnclick.isPlaying()) {
                btnclick.stop();
            }
            btnclick.release();
            btnclick = MediaPlayer.create(getActivity(), R.raw.btnclick);
            btnclick.start();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Does nothing if a load is already in progress or an ad is already loaded. Otherwise it sets
     * the flag and requests an ad, passing the same "_noRefresh" extras bundle to the Vungle,
     * AdColony and Chartboost adapters.
     */
    private void loadRewardedVideoAd() {
        synchronized (mLock) {
            if (!mIsRewardedVideoLoading && !mRewardedVideoAd.isLoaded()) {
                mIsRewardedVideoLoading = true;
                Bundle extras = new Bundle();
                extras.putBoolean("_noRefresh", true);
                AdRequest adRequest = new AdRequest.Builder()
                        .setRequestAgent("Vungle")
                        .addNetworkExtrasBundle(VungleAdapter.class, extras)
                        .setRequestAgent("AdColony")
                        .addNetworkExtrasBundle(AdColonyAdapter.class, extras)
                        .setRequestAgent("Chartboost")
                        .addNetworkExtrasBundle(ChartboostAdapter.class, extras)
                        .build();
                mRewardedVideoAd.loadAd("YOUR_ADMOB_REWARDED_AD_UNIT_ID", adRequest);
            }
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Nothing is needed on close, because onRewarded has already requested the next ad.
     */
    @Override
    public void onRewardedVideoAdClosed() {
    }

    /**
     * Clears the loading flag and shows the reload look with the button enabled; a tap then
     * reaches the click handler's else branch and requests another load.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        mIsRewardedVideoLoading = false;
        if (btn_video100monedas != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btn_video100monedas.setBackground(getActivity().getDrawable(R.drawable.bgbtnreloadvideo));
            } else {
                btn_video100monedas.setBackgroundResource(R.drawable.bgbtnreloadvideo);
            }
            btn_video100monedas.setEnabled(true);
        }
    }

    /**
     * The ad is ready, so the button is enabled with the play look and the next tap shows the ad.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        mIsRewardedVideoLoading = false;
        if (btn_video100monedas != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btn_video100monedas.setBackground(getActivity().getDrawable(R.drawable.bgbtnplayvideo));
            } else {
                btn_video100monedas.setBackgroundResource(R.drawable.bgbtnplayvideo);
            }
            btn_video100monedas.setEnabled(true);
        }
    }

    /**
     * Once an ad is shown it can no longer be used, so the button switches to the reload look; a
     * tap then requests a new ad unless a load started by onRewarded is still running.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        if (btn_video100monedas != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btn_video100monedas.setBackground(getActivity().getDrawable(R.drawable.bgbtnreloadvideo));
            } else {
                btn_video100monedas.setBackgroundResource(R.drawable.bgbtnreloadvideo);
            }
            btn_video100monedas.setEnabled(true);
        }
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    /**
     * Starts loading the next ad and grants a fixed 100 coins to both counters, whatever the
     * RewardItem contains, then saves preferences and refreshes Nivel's UI.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        loadRewardedVideoAd();
        Nivel.nMonedas += 100;
        GlobalPreferences.monedas += 100;
        GlobalPreferences.savePreferences(this.getActivity());
        Nivel.updateUi();
    }
}
