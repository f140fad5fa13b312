// Stand-in for the Chartboost ad network, which is not rebuilt here: it does nothing.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
