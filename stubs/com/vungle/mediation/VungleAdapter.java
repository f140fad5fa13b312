// Stand-in for the Vungle mediation adapter: only its class is named, as a key of ad extras.
package com.vungle.mediation;

public class VungleAdapter {
}
