// Stand-in for the Google Mobile Ads (AdMob) SDK, compiled with the app. No ad server is behind it:
// it answers as a server that has no ad to give.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    // Ad handed over by a test; null means there is no ad to give.
    private static NativeAd adForTests;

    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;

    private AdLoader(Builder builder) {
        appInstallListener = builder.appInstallListener;
        contentListener = builder.contentListener;
        unifiedListener = builder.unifiedListener;
    }

    // A test hands an ad to every later load until it clears it with null.
    public static void setAdForTests(NativeAd ad) {
        adForTests = ad;
    }

    // Without a handed-over ad nothing is delivered and no failure is reported.
    public void loadAd(AdRequest request) {
        final NativeAd ad = adForTests;
        if (ad == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(ad);
            }
        });
    }

    private void deliver(NativeAd ad) {
        if (ad instanceof NativeAppInstallAd && appInstallListener != null) {
            appInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
        } else if (ad instanceof NativeContentAd && contentListener != null) {
            contentListener.onContentAdLoaded((NativeContentAd) ad);
        } else if (ad instanceof UnifiedNativeAd && unifiedListener != null) {
            unifiedListener.onUnifiedNativeAdLoaded((UnifiedNativeAd) ad);
        }
    }

    public static class Builder {

        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            unifiedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
