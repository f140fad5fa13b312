// Stand-in for the mobile ads service's listener of an interstitial.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
