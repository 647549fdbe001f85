/*
 * Plays a local video file, whose path arrives in the launching intent's "filepath" extra, inside
 * a square frame as wide as the screen, and shows a Google Mobile Ads native ad when a network is
 * available. onCreate wires the views, sets a thumbnail of the video as the video view's
 * background and starts ad setup. The play button, the video view and the done button all route
 * through onClick. refreshAd asks for an app install or a content ad and hands whichever loads to
 * the matching populate method, whose filled view replaces mAdView's children. onPause, onResume
 * and onStop put the thumbnail and play button back when playback is idle.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.evnonex.audiovideomix.AdmobAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class VideoWithNativeAd extends Activity implements View.OnClickListener {

    /**
     * Set once in onCreate from the intent extra, then used for the thumbnail, for setVideoPath
     * and as the extra passed on to Videosharekit.
     */
    String videoPath;
    private VideoView vidView;
    private Button btnPlay;
    private MediaController mediaController;
    /**
     * Built once in onCreate and reused as the video view's background whenever playback is idle;
     * onClick clears it to transparent before start so it does not cover the picture.
     */
    private Drawable thumbnailDrawable;
    /**
     * Guards the done button: set on the first tap and reset by a runnable posted 1000 ms later,
     * so taps in between are dropped.
     */
    private boolean isClicked = false;
    AdmobAds admobAdsObject = null;
    /**
     * Captured in onCreate and read by populateAppInstallAdView to size the media view, so ads
     * must not be bound before onCreate has run.
     */
    private Display display;

    /**
     * mAdView is the slot that receives each inflated ad view and nativeAdContainer is the wrapper
     * made visible when an ad loads; both stay null unless initNativeAdvanced ran, which onCreate
     * does only when online.
     */
    private LinearLayout mAdView, nativeAdContainer;

    /**
     * Admob Init
     */
    private void initNativeAdvanced() {

        // The SDK is initialized with the app id before any ad object or request is created.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        nativeAdContainer = findViewById(R.id.nativeAdContainer);
        // The refreshAd called here belongs to AdmobAds, not to this class; this class's refreshAd
        // is only reached from an ad's close button.
        admobAdsObject = new AdmobAds(this, nativeAdContainer, "ca-app-pub-0000000000000000/0000000000");
        admobAdsObject.refreshAd();
    }

    private void populateAppInstallAdView(final NativeAppInstallAd nativeAppInstallAd,
                                          final NativeAppInstallAdView adView) {

        // The lifecycle callback only defers to the default onVideoEnd, so a video ad ending
        // triggers nothing extra here.
        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Associate the app install ad view with the app install ad object.

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        // Each asset view is registered with the ad view before its text or image is set, so the
        // getters below return these same views.
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView
                .findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        // The close button does not hide the ad; it requests a new one, and the loaded ad replaces
        // the current one in mAdView.
        adView.findViewById(R.id.close_ad_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd
                .getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        // The call-to-action view is made visible before its text is set, so it shows even if the
        // layout hides it by default.
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd
                .getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd
                .getIcon().getDrawable());


        // The WRAP_CONTENT sizes are overwritten next with pixel values; on a 1080x1920 display
        // the media view becomes 1080 wide and (int)(1920 / 3.5f) = 548 high.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params.width = display.getWidth();
        params.height = (int) (display.getHeight() / 3.5f);

        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
        mediaView.setLayoutParams(params);

        // The media view must be registered before setNativeAd so the SDK renders the ad's main
        // media into it.
        adView.setMediaView(mediaView);

        // Call the NativeAppInstallAdView's setNativeAd method to register the NativeAdObject.
        adView.setNativeAd(nativeAppInstallAd);

    }

    private void refreshAd() {

        // Both formats are registered on one loader, so whichever format the server returns is
        // rendered by its own listener.
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // Show the app install ad.

                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.native_advance_ad, null);

                nativeAdContainer.setVisibility(View.VISIBLE);
                populateAppInstallAdView(nativeAppInstallAd, adView);

                // Old children are removed before adding, so mAdView only ever holds the newest
                // ad.
                mAdView.removeAllViews();
                mAdView.addView(adView);

            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                // Show the content ad.
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.native_content_ads, null);

                nativeAdContainer.setVisibility(View.VISIBLE);
                showNativeContentAd(nativeContentAd, adView);

                mAdView.removeAllViews();
                mAdView.addView(adView);
            }
        });

        // Load failures are ignored; the container keeps whatever visibility and ad it already
        // had.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Show the content ad in the custom content ad view.
     *
     */
    private void showNativeContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        // The logo view is not registered here, so it is whatever the ad view already reports.
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // If the logo view is absent, the exception is caught and printed so binding continues
        // with the images.
        try {
            if (logoImage == null) {
                adView.getLogoView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getLogoView()).setImageDrawable(
                        logoImage.getDrawable());
                adView.getLogoView().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first image is shown; an empty list leaves the image view as the layout
        // inflated it.
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(
                    images.get(0).getDrawable());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);

    }

    /**
     * Returns true only when an active network exists and reports connected; a null NetworkInfo or
     * any exception yields false.
     */
    public boolean isConnectedToInternet() {
        boolean isOnline = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();

            if (ni != null && ni.isConnected()) {
                isOnline = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOnline = false;
        }


        return isOnline;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the video resumes playback without setting the path again. The thumbnail
            // that onPause or onResume put back is cleared, as for the play button.
            case R.id.videoView:
                vidView.setBackgroundColor(Color.TRANSPARENT);
                vidView.start();
                btnPlay.setVisibility(View.INVISIBLE);

                break;

            case R.id.play:

                vidView.setBackgroundColor(Color.TRANSPARENT);
                // Setting the path on each play press reopens the file, and the controller hidden
                // by the completion listener is made visible and attached again.
                vidView.setVideoPath(videoPath);
                mediaController.setVisibility(View.VISIBLE);
                vidView.setMediaController(mediaController);
                vidView.start();
                btnPlay.setVisibility(View.INVISIBLE);

                break;

            case R.id.done_btn:

                // Ignore repeated taps for one second
                if (!isClicked) {
                    // The flag is set before the activity starts, and the reset runnable is posted
                    // on the tapped view itself.
                    isClicked = true;
                    v.postDelayed(new Runnable() {
                        public void run() {
                            isClicked = false;
                        }
                    }, 1000);

                    Intent intent = new Intent(getApplicationContext(), Videosharekit.class);
                    // The same path is forwarded under the same "filepath" key this activity
                    // reads.
                    intent.putExtra("filepath", videoPath);
                    startActivity(intent);
                }
                break;
        }
    }

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Window features must be requested before setContentView, which comes after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_demo_with_nativead);

        display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The video frame is made square from this width; a 1080 px wide screen gives a 1080 x
        // 1080 frame.
        int screenWidth = metrics.widthPixels;
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("filepath");
        } else {
            Toast.makeText(getApplicationContext(), "Something went wrong!!", Toast.LENGTH_LONG).show();
            finish();
        }
        findViewById(R.id.done_btn).setOnClickListener(this);
        btnPlay = findViewById(R.id.play);
        btnPlay.setOnClickListener(this);

        vidView = findViewById(R.id.videoView);
        vidView.setOnClickListener(this);


        FrameLayout videView_layout = findViewById(R.id.videView_layout);
        ViewGroup.LayoutParams layoutParams = videView_layout.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
        videView_layout.setLayoutParams(layoutParams);

        // Ads are set up only when online, and any exception there is caught so video setup still
        // runs.
        try {
            if (isConnectedToInternet()) {
                initNativeAdvanced();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The controller is anchored to the video view and drives it as its media player, so its
        // controls act on this video.
        mediaController = new MediaController(this);

        mediaController.setAnchorView(vidView);
        mediaController.setMediaPlayer(vidView);


        // The MINI_KIND bitmap becomes the still shown behind the play button until playback
        // starts.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);

        thumbnailDrawable = new BitmapDrawable(getResources(), thumb);
        vidView.setBackground(thumbnailDrawable);

        // On completion the play button returns, so the next tap goes through the play case and
        // reopens the file.
        vidView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                btnPlay.setVisibility(View.VISIBLE);
                mediaController.setVisibility(View.GONE);
            }
        });
    }

    protected void onPause() {
        // Only a running video is paused and covered with the thumbnail; the play button then
        // resumes from the start, since that case sets the path again.
        if (vidView.isPlaying()) {
            vidView.pause();
            vidView.setBackground(thumbnailDrawable);
            btnPlay.setVisibility(View.VISIBLE);
            mediaController.setVisibility(View.GONE);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Covers the first showing and any return while idle, restoring the thumbnail, play button
        // and hidden controller.
        if (!vidView.isPlaying()) {
            vidView.setBackground(thumbnailDrawable);
            btnPlay.setVisibility(View.VISIBLE);
            mediaController.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Applies the same idle look as onPause but without pausing, only if the video still
        // reports playing.
        if (vidView.isPlaying()) {
            vidView.setBackground(thumbnailDrawable);
            btnPlay.setVisibility(View.VISIBLE);
            mediaController.setVisibility(View.GONE);
        }
        super.onStop();
    }
}
