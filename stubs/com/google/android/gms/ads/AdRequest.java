// Stand-in for the Google Mobile Ads (AdMob) SDK, compiled with the app. No ad server is behind it:
// it answers as a server that has no ad to give.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
