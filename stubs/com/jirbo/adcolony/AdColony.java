// Stand-in for the AdColony ad network, which is not rebuilt here: it does nothing.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }
}
