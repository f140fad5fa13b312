// Stand-in for the Chartboost mediation adapter: only its class is named, as a key of ad extras.
package com.google.ads.mediation.chartboost;

public class ChartboostAdapter {
}
