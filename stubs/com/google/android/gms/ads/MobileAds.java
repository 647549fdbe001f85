// Stand-in for the Google Mobile Ads (AdMob) SDK, compiled with the app. No ad server is behind it:
// it answers as a server that has no ad to give.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
