// Stand-in for the sign-in service's failed connection; the stand-in client never fails.
package com.google.android.gms.common;

public class ConnectionResult {
}
