// Stand-in for the AdColony mediation adapter: only its class is named, as a key of ad extras.
package com.jirbo.adcolony;

public class AdColonyAdapter {
}
