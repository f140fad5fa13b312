// Stand-in for the games service's sign-in helper. The stand-in client never fails to connect, so
// there is nothing to resolve: it starts no resolution.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        return false;
    }
}
