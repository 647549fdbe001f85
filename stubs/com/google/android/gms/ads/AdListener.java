// Stand-in for the Google Mobile Ads (AdMob) SDK, compiled with the app. No ad server is behind it:
// it answers as a server that has no ad to give.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
