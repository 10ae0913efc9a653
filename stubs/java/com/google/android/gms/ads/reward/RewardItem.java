/* Stand-in for the AdMob SDK's reward (the SDK is not served here): the app reads nothing from it. */
package com.google.android.gms.ads.reward;

public class RewardItem {
}
