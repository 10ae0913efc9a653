/* Stand-in for the AdMob SDK's ad listener (the SDK is not served here): the callbacks the app overrides. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
