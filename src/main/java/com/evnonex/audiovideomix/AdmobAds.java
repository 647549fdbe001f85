/*
 * Fetches one native ad at a time through the Google Mobile Ads AdLoader and caches it in
 * appInstallAd or contentAd, so a later call can show what an earlier load brought. Every load
 * goes through loadAd. Its listeners store the ad and call showAd with the target captured when
 * that load began. showAd does nothing while the target is null or no ad has arrived. For the
 * dialog, call refreshAd_dialog to start a load and learn whether an ad is cached, then call
 * displayAdmobAdOnLoad_Dialog with the dialog's container to draw that cached ad.
 */
package com.evnonex.audiovideomix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

/**
 * Loads an AdMob native ad (app install or content) and shows it in a container: at once in the
 * container given to the constructor (refreshAd), or later in a dialog's (refreshAd_dialog, then
 * displayAdmobAdOnLoad_Dialog).
 */
public class AdmobAds {

    private Context context;
    private LinearLayout container;
    private String adUnitId;
    /**
     * At most one of appInstallAd and contentAd is non-null after a load, because each listener
     * clears the other; both start null.
     */
    private NativeAppInstallAd appInstallAd;
    private NativeContentAd contentAd;

    public AdmobAds(Context context, LinearLayout container, String adUnitId) {
        this.context = context;
        this.container = container;
        this.adUnitId = adUnitId;
    }

    public AdmobAds(Context context, String adUnitId) {
        // With no container, refreshAd loads an ad but never draws it; the ad only waits in the
        // fields for displayAdmobAdOnLoad_Dialog.
        this(context, null, adUnitId);
    }

    public void refreshAd() {
        loadAd(container);
    }

    /**
     * Starts a load for the progress dialog and tells whether an earlier load has an ad ready.
     */
    public boolean refreshAd_dialog() {
        // Read before loadAd because the load is asynchronous: the answer reflects an earlier
        // load, not the one just started, so the first call on a new instance returns false.
        boolean loaded = appInstallAd != null || contentAd != null;
        // A null target means the new ad only replaces the cached one and is drawn nowhere.
        loadAd(null);
        return loaded;
    }

    public void displayAdmobAdOnLoad_Dialog(LinearLayout layoutContainer_dialog) {
        // Draws whatever ad is cached now; if nothing has loaded yet, showAd returns without
        // touching the layout.
        showAd(layoutContainer_dialog);
    }

    /**
     * Keeps the newest ad of either format and shows it in target, when there is one.
     */
    private void loadAd(final LinearLayout target) {
        // Each call builds its own AdLoader, and each listener keeps this call's target, so a late
        // ad still lands in the container of the call that asked for it.
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                appInstallAd = ad;
                // Clearing the other format keeps showAd from choosing a stale ad of the other
                // kind.
                contentAd = null;
                showAd(target);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                contentAd = ad;
                appInstallAd = null;
                showAd(target);
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    private void showAd(final LinearLayout target) {
        if (target == null || (appInstallAd == null && contentAd == null)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View adView;
        if (appInstallAd != null) {
            NativeAppInstallAdView installView = (NativeAppInstallAdView) inflater.inflate(R.layout.native_advance_ad, null);
            installView.setHeadlineView(installView.findViewById(R.id.popup_appinstall_headline));
            installView.setBodyView(installView.findViewById(R.id.popup_appinstall_body));
            installView.setCallToActionView(installView.findViewById(R.id.popup_appinstall_call_to_action));
            installView.setIconView(installView.findViewById(R.id.popup_appinstall_app_icon));
            ((TextView) installView.getHeadlineView()).setText(appInstallAd.getHeadline());
            ((TextView) installView.getBodyView()).setText(appInstallAd.getBody());
            ((Button) installView.getCallToActionView()).setText(appInstallAd.getCallToAction());
            ((ImageView) installView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
            installView.setMediaView((MediaView) installView.findViewById(R.id.popup_appinstall_image));
            // The close button asks for a fresh ad, as on the player screen.
            installView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current ad stays on screen until the new one arrives and showAd replaces
                    // the children of the same target.
                    loadAd(target);
                }
            });
            // Called after every asset view is registered and filled, so the ad view can tie the
            // ad's clicks and impressions to those children.
            installView.setNativeAd(appInstallAd);
            adView = installView;
        } else {
            NativeContentAdView contentView = (NativeContentAdView) inflater.inflate(R.layout.native_content_ads, null);
            contentView.setHeadlineView(contentView.findViewById(R.id.contentAdsTitle));
            contentView.setBodyView(contentView.findViewById(R.id.contentAdsBody));
            contentView.setImageView(contentView.findViewById(R.id.contentAdsImage));
            contentView.setCallToActionView(contentView.findViewById(R.id.contentAction));
            ((TextView) contentView.getHeadlineView()).setText(contentAd.getHeadline());
            ((TextView) contentView.getBodyView()).setText(contentAd.getBody());
            ((Button) contentView.getCallToActionView()).setText(contentAd.getCallToAction());
            List<NativeAd.Image> images = contentAd.getImages();
            // A content ad may come with no images, and the image view then keeps its layout
            // default.
            if (images.size() > 0) {
                ((ImageView) contentView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }
            contentView.setNativeAd(contentAd);
            adView = contentView;
        }
        // Removing the old children first means the container holds only one ad view, even after
        // repeated loads.
        target.removeAllViews();
        target.addView(adView);
        target.setVisibility(View.VISIBLE);
    }
}
