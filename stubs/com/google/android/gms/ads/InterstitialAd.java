// Stand-in for the Google Mobile Ads SDK's interstitial ad.
package com.google.android.gms.ads;

public class InterstitialAd {
}
