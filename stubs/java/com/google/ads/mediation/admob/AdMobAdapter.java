/* Stand-in for the AdMob mediation adapter class (the SDK is not served here): the app names only its class. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
