/*
 * Runs the launch screen of the video app: it goes fullscreen, shows ads, shows a grid of other
 * apps to install, and hands a picked video on to MainActivity. onCreate picks an offline or
 * online layout, starts the ad loads and the background feed task, and covers the screen with a
 * loading interstitial whose close or failure callback then shows any push-message dialog carried
 * in the launch intent. Either start button asks for storage and audio permissions and then opens
 * the system video picker. onActivityResult checks the returned file's duration and extension
 * before starting MainActivity. Several fields are shared between callbacks: clickedGallery stops
 * the picker opening twice, final_data and launchDataListDialog are filled from the feed, and the
 * two FCM fields hold the promoted package and banner URL.
 */
package com.evnonex.audiovideomix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnonex.audiovideomix.crosspromotion.LaunchDataModel;
import com.evnonex.audiovideomix.crosspromotion.MyAdapter;
import com.evnonex.audiovideomix.crosspromotion.RecyclerItemClickListener;
import com.evnonex.audiovideomix.fcm.AppInstalledReciever;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrossPromoMainActivity extends AppCompatActivity {

    /**
     * Returns 50 dp converted to pixels with the system density, whatever the screen. For example,
     * a density of 2.0 gives 100 and a density of 1.5 gives 75.
     */
    public static int dpToPx() {
        return (int) (50 * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Request code for the permission prompt raised by getVideoFromGallery. It has the same value
     * as GALLERY_VIDEO_REQUEST_CODE, but the two never collide: permission results arrive in
     * onRequestPermissionsResult and picker results in onActivityResult.
     */
    public static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery = 100;
    /**
     * getVideoFromGallery reads these by index 0 to 2, so their order must stay in step with those
     * checks.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,};
    static ViewGroup.LayoutParams layoutParams;
    Display display;
    /**
     * Records which format refreshAd_dialog loaded last: true after an app-install ad, false after
     * a content ad.
     */
    boolean isNativeInstall_dialog;
    private AdChoicesView adChoicesView;
    private Context context;
    private RelativeLayout adLoadingLayout;
    public int height;
    public int width;
    private InterstitialAd mInterstitialAdAtLaunch;
    private AdRequest adRequestLaunch;
    private NativeAppInstallAd adviewNative_dialog;
    private NativeContentAd adviewNativeContent_dialog;
    /**
     * Set by onRestart and read by onResume to decide whether the launch interstitial is shown
     * again.
     */
    private boolean IsAdPaused;
    private LinearLayout adView;
    private NativeAd nativeAd;
    private LayoutInflater inflater;
    private LinearLayout nativeAdContainer;

    AdRequest adRequest;
    /**
     * List shown by the exit dialog. It starts empty in onCreate and is replaced by the dialog
     * list in onPostExecute, so onBackPressed shows the dialog only after a feed with dialog items
     * has loaded.
     */
    ArrayList<LaunchDataModel> final_data;
    RecyclerView recycler_view_crosspromtionl;
    /**
     * True after either dialog native ad format loads, false after a load failure.
     */
    private boolean adloaded = false;
    private int currentApiVersion;
    private int testHeight = 0;
    private AdmobAds admobAdsObject = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Registered only on the task-root path of onCreate, so onDestroy guards its unregister call.
     */
    AppInstalledReciever br;
    FirstScreenCrossPromoAdapter firstScreenCrossPromoAdapter;
    String TAG = "com.example.abc";

    /**
     * Interstitial shown over MainActivity right after a valid video is picked. Its close listener
     * reloads it, so an ad can be ready for the next pick.
     */
    private InterstitialAd interstitial;

    /**
     * Package name and banner image URL taken from intent extras. launchFCMDialog runs only when
     * both are non-null.
     */
    String appPackageNameFromFCM = null;
    String appPackageUrlFromFCM = null;

    RecyclerView recyclerViewAdd;
    LinearLayoutManager managerAdd;
    MyAdapter myAdapter;
    /**
     * Filled from the feed's "item_array_dialog" entries on the background thread. It is created
     * non-null and is only ever appended to, never cleared.
     */
    ArrayList<LaunchDataModel> launchDataListDialog = new ArrayList<>();

    private String selectedVideoPath,duration;
    private Uri selectedVideoUri,selctedVideoUri;
    /**
     * Gate for the video picker: true means the picker may be opened. It is set false when the
     * picker starts and set back to true in onResume and when a picker result with data comes
     * back.
     */
    private boolean clickedGallery=true;
    private int GALLERY_VIDEO_REQUEST_CODE = 100;
    String videopath;
    private long dur;
    private int videoDuration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_bar_main_cross_promo);

        // When this activity is started on top of an existing task it finishes at once. All setup
        // below is then skipped, so fields such as adLoadingLayout and br stay null.
        if (!isTaskRoot()) {
            finish();
        } else {

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());


            context = this;
            currentApiVersion = Build.VERSION.SDK_INT;
            // The interstitial is loaded here and again by requestNewInterstitial just below.
            // After that, each close of the ad triggers another load.
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            adRequest = new AdRequest.Builder().build();

            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                                           @Override
                                           public void onAdClosed() {
                                               requestNewInterstitial();

                                           }
                                       }
            );

            requestNewInterstitial();





            // Screen size in pixels. setUpLoadingTimeAd uses height for the loading overlay, and
            // launchFCMDialog uses width to size the banner.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;


            final_data = new ArrayList<>();
            nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
            inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Offline layout: the promo grid, the ad and the online start button are hidden, and
            // start_new is shown. The collapsing header is stretched to the full screen height
            // with the full background.
            if (!isConnectedToInternet()) {
                findViewById(R.id.trMorerelative).setVisibility(View.GONE);
                findViewById(R.id.recycler_view_crosspromtion).setVisibility(View.GONE);
                findViewById(R.id.start_new).setVisibility(View.VISIBLE);
                findViewById(R.id.start).setVisibility(View.GONE);
                findViewById(R.id.nativeAdContainer).setVisibility(View.GONE);

                ViewGroup.LayoutParams layoutParams = findViewById(R.id.collapsingLayout)
                        .getLayoutParams();
                layoutParams.height = context.getResources().getDisplayMetrics().heightPixels;
                findViewById(R.id.collapsingLayout).setLayoutParams(layoutParams);

                findViewById(R.id.collapsingLayout).setBackgroundResource(R.drawable.test_bg);

                AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
                // A drag callback that always returns false stops the user from collapsing the app
                // bar by dragging it, so the full-height header stays in place.
                AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
                params.setBehavior(behavior);
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                                return false;
                            }
                        });


            } else {
                // Online layout: the native ad and the cross-promotion feed load asynchronously
                // while the grid, the start button and the half-height background are shown at
                // once.
                showNativeAd();

                new LoadCrossPromotionAd().execute();

                findViewById(R.id.nativeAdContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.start_new).setVisibility(View.GONE);
                findViewById(R.id.start).setVisibility(View.VISIBLE);
                findViewById(R.id.trMorerelative).setVisibility(View.VISIBLE);

                findViewById(R.id.collapsingLayout).setBackgroundResource(R.drawable.test_bg_half);

                findViewById(R.id.recycler_view_crosspromtion).setVisibility(View.VISIBLE);

            }


            // Used only when the push-message banner is tapped. That dialog can open only from
            // later ad callbacks or onNewIntent, both of which run after onCreate has finished.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            // Runs on both the online and offline paths. Its callbacks decide when the
            // push-message dialog appears.
            setUpLoadingTimeAd();


            findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The button is disabled for 1000 ms so a quick double tap cannot start two
                    // pickers. The dialog native ad is requested on each tap.
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 1000);

                    getVideoFromGallery();

                    refreshAd_dialog();
                }
            });

            // Same debounce and picker flow as the start button, used by the offline layout.
            findViewById(R.id.start_new).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    v.setEnabled(false);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setEnabled(true);
                        }
                    }, 1000);
                    getVideoFromGallery();



                    refreshAd_dialog();
                }

            });

            // Package-added broadcasts carry a "package:" data URI. An intent filter with these
            // actions but no data scheme would not match them.
            br = new AppInstalledReciever();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            filter.addDataScheme("package");
            registerReceiver(br, filter);

        }
    }

    /**
     * Runtime permissions exist only above API 22, so below that every permission counts as
     * granted. For example, on API 22 this returns true without any check, and on API 23 it asks
     * ActivityCompat.
     */
    private boolean hasPermission(String perm) {
        return (!isAboveLollipop() ||
                PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
                        this, perm));
    }

    /**
     * True from API 23 on, because LOLLIPOP_MR1 is API 22.
     */
    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }





    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {


        // Only the gallery request code is handled. Only the first result, WRITE_EXTERNAL_STORAGE,
        // decides whether the picker opens, so the outcome for the other two permissions does not
        // change this path.
        switch (requestCode) {
            case PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {

                    // Repeats getVideoFromGallery's launch steps: the gate is closed and the start
                    // button disabled until onResume or a picker result reopens them.
                    clickedGallery = false;
                    findViewById(R.id.start).setEnabled(false);
                    Intent videochooser;
                    videochooser = new Intent(Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    videochooser.setType("video/*");
                    // EXTRA_LOCAL_ONLY asks the picker to offer only content already on the
                    // device.
                    if (currentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        videochooser.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    }
                    startActivityForResult(videochooser,GALLERY_VIDEO_REQUEST_CODE);

                }
            }
        }


    }

    /**
     * Does nothing while the gate is closed. With the gate open and all three permissions held, it
     * opens the picker. Otherwise it asks for all three, and the flow continues in
     * onRequestPermissionsResult.
     */
    private void getVideoFromGallery(){
        if (clickedGallery) {
            if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1])
                    && hasPermission(PERMISSIONS_STORAGE[2])) {

                if (clickedGallery) {
                    clickedGallery = false;
                    findViewById(R.id.start).setEnabled(false);
                    Intent videochooser;

                    videochooser = new Intent(Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    videochooser.setType("video/*");
                    if (currentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        videochooser.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    }
                    startActivityForResult(videochooser,GALLERY_VIDEO_REQUEST_CODE);

                }

            } else {
                ActivityCompat
                        .requestPermissions(
                                CrossPromoMainActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                                PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);
            }
        }
    }

    /**
     * Requires the active network to exist, be available and be connected, and then checks every
     * network for one in the CONNECTED state. Any exception, such as a missing network-state
     * permission, gives false.
     */
    private boolean isConnectedToInternet() {

        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm
                    .getActiveNetworkInfo().isConnected()) {
                NetworkInfo[] info = cm.getAllNetworkInfo();

                if (info != null) {
                    for (int k = 0; k < info.length; k++) {
                        if (info[k].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }

            }

        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Fills the native ad layout's icon, title, body, media and call-to-action views from the
     * loaded ad, then registers the whole view for clicks. The views are looked up by id inside
     * adView, so the layout passed in must contain all five ids.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context c) {
        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

        // Cover image size sets the media view height, capped at a quarter of the screen.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();


        int height = adCoverImage.getHeight();
        int width = adCoverImage.getWidth();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int device_width = metrics.widthPixels;
        int device_height = metrics.heightPixels;
        // The cover image is scaled to the device width. For example, a 1200x628 cover on a
        // 1080x1920 screen gives a scale of 0.9 and a height of 565, which is then capped at
        // 1920/4 = 480. If the cover width is 0 the scale becomes infinite, the cast gives
        // Integer.MAX_VALUE, and the cap applies.
        double scaling = (double) device_width / width;
        int image_height = (int) (scaling * height);
        nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(device_width, Math.min(image_height, device_height / 4)));
        nativeAdMedia.setNativeAd(nativeAd);

        // Register the whole ad view to listen for clicks.
        nativeAd.registerViewForInteraction(adView);
    }


    /**
     * Requests one AdMob native ad that may come back as either the app-install or the content
     * format. Whichever arrives is stored in its own field and sets isNativeInstall_dialog, and a
     * failure clears adloaded.
     */
    private void refreshAd_dialog() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "YOUR_NATIVE_DIALOG_AD_UNIT_ID");

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                adloaded = true;
                isNativeInstall_dialog = true;
                adviewNative_dialog = ad;
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                adloaded = true;
                isNativeInstall_dialog = false;
                adviewNativeContent_dialog = ad;
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adloaded = false;
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The overlay is sized to the screen height stored in onCreate, so it must run after that
     * measurement. The interstitial is shown as soon as it loads. Whether the ad is closed or
     * fails, the overlay is hidden and fcmNotificationProccessing runs, so the push dialog always
     * waits for this ad to finish.
     */
    private void setUpLoadingTimeAd() {
        adLoadingLayout = (RelativeLayout) findViewById(R.id.ad_loading_layout);
        adLoadingLayout.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = adLoadingLayout
                .getLayoutParams();
        layoutParams.height = height;
        adLoadingLayout.setLayoutParams(layoutParams);
        mInterstitialAdloading = new InterstitialAd(this);
        mInterstitialAdloading.setAdUnitId("YOUR_LOADING_INTERSTITIAL_AD_UNIT_ID");

        mInterstitialAdloading.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                adLoadingLayout.setVisibility(View.GONE);
                fcmNotificationProccessing();
                findViewById(R.id.trMorerelative).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adLoadingLayout.setVisibility(View.GONE);
                // On failure the promo area is shown again only when online, so the offline layout
                // keeps it hidden.
                if (isConnectedToInternet())
                    findViewById(R.id.trMorerelative).setVisibility(View.VISIBLE);
                fcmNotificationProccessing();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // onStop sets this field to null, so an ad that finishes loading after the
                    // screen has left the foreground is not shown.
                    if (mInterstitialAdloading != null && mInterstitialAdloading.isLoaded()) {
                        mInterstitialAdloading.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        AdRequest adRequest2 = new AdRequest.Builder().build();

        mInterstitialAdloading.loadAd(adRequest2);
    }

    /**
     * Tries a Facebook native ad first. If that load fails, onError falls back to the AdmobAds
     * helper, which fills the same container.
     */
    private void showNativeAd() {

        admobAdsObject = new AdmobAds(context, nativeAdContainer, Utilities.newAdmob);

        nativeAd = new NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad arg0, AdError arg1) {
                Log.e("facebook", "arg1:" + arg1.getErrorMessage() + arg1.getErrorCode());
                admobAdsObject.refreshAd();
            }

            @Override
            public void onAdLoaded(Ad arg0) {
                // Ignores a load callback for an ad that is no longer the current one and hides
                // the container instead.
                if (nativeAd == null || nativeAd != arg0) {
                    nativeAdContainer.setVisibility(View.INVISIBLE);
                    return;
                }

                nativeAdContainer.setBackgroundResource(R.drawable.fb_native_ad_bg);

                // The previous view registration is cleared before rebinding. inflate with a
                // non-null root attaches the layout and returns the root itself, so adView is
                // nativeAdContainer.
                nativeAd.unregisterView();
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_new, nativeAdContainer);

                inflateAd(nativeAd, adView, context);


                LinearLayout adChoiceNSponsorLayout = (LinearLayout) adView.findViewById(R.id.adChoiceNSponsorLayout);

                // The AdChoices view is created once. A later load keeps the existing view instead
                // of adding another.
                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(context, nativeAd, true);
                    adChoiceNSponsorLayout.addView(adChoicesView, 0);
                }


                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @SuppressWarnings("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent e) {
                        // Every touch event returns false, so touches always pass through to the
                        // ad's normal click handling.
                        if (e.getAction() != MotionEvent.ACTION_DOWN) {
                            return false;
                        }
                        return false;
                    }
                });


            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Request an ad
        nativeAd.loadAd();

    }

    /**
     * Shows a fullscreen transparent dialog with a horizontal list of other apps. Tapping an app
     * opens its Play Store page through actionView. "Yes" dismisses the dialog and calls the
     * superclass onBackPressed directly, which skips this class's override and so leaves without
     * reopening the dialog.
     */
    void exitConfirmDialog(final ArrayList<LaunchDataModel> data) {
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_confirm_dialog_layout_crosspromotion);
        dialog.setCancelable(false);
        // The last call wins, so the dialog can be dismissed with the back key.
        dialog.setCancelable(true);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        recyclerViewAdd = (RecyclerView) dialog.findViewById(R.id.recycler);
        managerAdd = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myAdapter = new MyAdapter(this, data);
        recyclerViewAdd.setAdapter(myAdapter);
        recyclerViewAdd.setLayoutManager(managerAdd);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                CrossPromoMainActivity.super.onBackPressed();

            }
        });

        recyclerViewAdd.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.onItemClickListener() {
            @Override
            public void OnItem(View view, int position) {

                // position indexes the same list that MyAdapter was given, so each tap maps to the
                // app drawn at that spot.
                String app_pakage = data.get(position).getApp_pakage();

                String url = "https://play.google.com/store/apps/details?id=" + app_pakage;
                actionView(url);
            }
        }));

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The exit dialog appears only when online and the dialog list is non-empty. Otherwise
        // back behaves as usual.
        if (isConnectedToInternet() && final_data.size() > 0) {
            exitConfirmDialog(final_data);
        } else {
            super.onBackPressed();
        }

    }



    /**
     * Runs the feed download and parsing in doInBackground off the main thread. onPostExecute then
     * wires the results into the grid on the main thread, which also makes the list written in the
     * background visible to it.
     */
    public class LoadCrossPromotionAd extends AsyncTask<Void, Void, ArrayList<LaunchDataModel>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<LaunchDataModel> doInBackground(Void... voids) {

            return loadDataFromJson();

        }

        @Override
        protected void onPostExecute(final ArrayList<LaunchDataModel> data) {
            super.onPostExecute(data);

            // data is null after a network or parse failure and empty when every entry is filtered
            // out. In both cases the grid keeps no adapter.
            if (data != null && data.size() > 0) {

                // The grid shows the "item_array" list, while the exit dialog uses the
                // "item_array_dialog" list. final_data is swapped only when that second list has
                // entries.
                if (launchDataListDialog != null && launchDataListDialog.size() > 0) {
                    final_data = launchDataListDialog;
                }

                recycler_view_crosspromtionl = (RecyclerView) findViewById(R.id.recycler_view_crosspromtion);


                // The grid has three columns.
                GridLayoutManager lLayout = new GridLayoutManager(CrossPromoMainActivity.this, 3);
                recycler_view_crosspromtionl.setLayoutManager(lLayout);
                firstScreenCrossPromoAdapter = new FirstScreenCrossPromoAdapter(CrossPromoMainActivity.this, data);

                recycler_view_crosspromtionl.setAdapter(firstScreenCrossPromoAdapter);
                recycler_view_crosspromtionl.addOnItemTouchListener(new RecyclerItemClickListener(CrossPromoMainActivity.this, new RecyclerItemClickListener.onItemClickListener() {
                    @Override
                    public void OnItem(View view, int position) {
                        String app_pakage = data.get(position).getApp_pakage();
                        String url = "https://play.google.com/store/apps/details?id=" + app_pakage;
                        actionView(url);
                    }
                }));
            }


        }

        /**
         * The feed URL can be overridden through the crosspromo.feed.url system property. Both
         * timeouts are 10 s. The whole body is read line by line, a newline is appended to each
         * line, and the raw JSON is saved under "jsonstring" in the "string" preferences before
         * parsing. Any exception makes the result null.
         */
        private ArrayList<LaunchDataModel> loadDataFromJson() {
            URL url = null;
            ArrayList<LaunchDataModel> list = null;
            try {
                url = new URL(System.getProperty("crosspromo.feed.url", "https://promo-feed.example/mobilestores/cross_promo_videoapps/cross_promo_videoapps_firstscreen.json"));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.setDoOutput(false);
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line + "\n");
                }
                bufferedReader.close();
                urlConnection.disconnect();

                String jsonFinal = stringBuilder.toString();
                SharedPreferences.Editor editor = getSharedPreferences("string", Context.MODE_PRIVATE).edit();
                editor.putString("jsonstring", jsonFinal);
                editor.apply();

                list = fetchJsonData(jsonFinal);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        // Apps with this app's own package are left out of both lists.
        private ArrayList<LaunchDataModel> fetchJsonData(String json) {

            // Any missing key or malformed item throws and makes the whole result null. For
            // example, a feed without "item_array_dialog" fills the first list, then fails and
            // returns null, so no grid is shown. Dialog entries added before a failure stay in
            // launchDataListDialog.
            ArrayList<LaunchDataModel> launchDataModelArrayList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(json);

                JSONArray jsonArray = jsonObject.getJSONArray("item_array");

                for (int i = 0; i < jsonArray.length(); i++) {
                    LaunchDataModel launchDataModel = new LaunchDataModel();
                    launchDataModel.setApp_name(jsonArray.getJSONObject(i).getString("app_name"));
                    launchDataModel.setApp_pakage(jsonArray.getJSONObject(i).getString("app_package"));
                    launchDataModel.setIcon_url(jsonArray.getJSONObject(i).getString("icon_url"));
                    // An entry whose package equals this app's own is built but not added.
                    if (!jsonArray.getJSONObject(i).getString("app_package").equals(getPackageName())) {
                        launchDataModelArrayList.add(launchDataModel);
                    }
                }
                JSONArray jsonArray1 = jsonObject.getJSONArray("item_array_dialog");


                for (int i = 0; i < jsonArray1.length(); i++) {
                    LaunchDataModel launchDataModel = new LaunchDataModel();
                    launchDataModel.setApp_name(jsonArray1.getJSONObject(i).getString("app_name"));
                    launchDataModel.setApp_pakage(jsonArray1.getJSONObject(i).getString("app_package"));
                    launchDataModel.setIcon_url(jsonArray1.getJSONObject(i).getString("icon_url"));
                    if (!jsonArray1.getJSONObject(i).getString("app_package").equals(getPackageName())) {
                        launchDataListDialog.add(launchDataModel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                launchDataModelArrayList = null;
            }
            return launchDataModelArrayList;
        }
    }

    /**
     * Reads the promo extras from the intent that started the activity. Only when both are present
     * does it show the banner dialog and save the package name in the FCM preferences. The log
     * line runs either way.
     */
    void fcmNotificationProccessing() {
        Intent intent = getIntent();
        if (intent != null) {
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                launchFCMDialog();
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE).edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
            }
        }
        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
    }

    /**
     * Opens a fullscreen dialog with the pushed banner. The image is 90% of the screen width wide
     * and one screen width tall; for example, width 1080 gives 972x1080. Picasso loads it with no
     * memory caching or storing, and the close button is made visible whether the load succeeds or
     * fails.
     */
    void launchFCMDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        final ImageView ad_close = (ImageView) dialog.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        FrameLayout layoutContainer_dialog = (FrameLayout) dialog.findViewById(R.id.layoutContainer_dialog);
        layoutContainer_dialog.setVisibility(View.VISIBLE);
        final ImageView image = (ImageView) layoutContainer_dialog.findViewById(R.id.image);
        image.getLayoutParams().width = width - (width / 10);
        image.getLayoutParams().height = width;
        try {
            if (appPackageUrlFromFCM != null) {
                Picasso.with(this).load(appPackageUrlFromFCM).resize(width - (width / 10), width).placeholder(R.drawable.progress_animation).error(R.drawable.error).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        ad_close.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onError() {
                        ad_close.setVisibility(View.VISIBLE);

                    }
                });
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageNameFromFCM)));
                    dialog.dismiss();
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }
    @Override
    protected void onStop() {
        super.onStop();
        mInterstitialAdloading = null;
        adLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the URL with whichever app handles it, but only when online. Otherwise a toast is
     * shown. If no app can handle the URL, the exception is caught and printed.
     */
    private void actionView(String url) {
        if (isConnectedToInternet()) {
            Intent intent;

            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    private InterstitialAd mInterstitialAdloading;


    /**
     * Reloads the shared interstitial with a request that names a test device. It is called from
     * onCreate and after each close.
     */
    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitial.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        // Reopens the picker gate on every return to the foreground. This covers a cancelled
        // picker, whose null data leaves the gate closed in onActivityResult.
        clickedGallery = true;
         findViewById(R.id.start).setEnabled(true);
        super.onResume();
        if (IsAdPaused) {
            if (mInterstitialAdAtLaunch != null && mInterstitialAdAtLaunch.isLoaded()) {
                mInterstitialAdAtLaunch.show();
            }
        }
    }


    /**
     * Converts the picked URI to a file path, reads the duration in milliseconds, and truncates it
     * to whole seconds. For example, "4500" gives 4, while "800" gives 0 and the "File not
     * supported" toast. Any exception inside, such as a null path or a null duration failing
     * parseInt, shows "Corrupted file".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (requestCode == GALLERY_VIDEO_REQUEST_CODE) {
                if (data != null) {
                    clickedGallery = true;
                    selectedVideoUri = data.getData();
                    if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
                        try {
                            videopath = ImageFilePath.getPath(context, selectedVideoUri);
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(videopath);
                            duration = retriever
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            retriever.release();

                            dur = Integer.parseInt(duration);
                            videoDuration = (int) (dur / 1000);
                            if (videoDuration != 0) {

                                // Only all-lowercase or all-uppercase extensions pass. For
                                // example, "clip.mp4" is accepted and "clip.Mp4" is rejected.
                                if ((videopath.endsWith("mp4") || videopath.endsWith("MP4")) ||
                                        (videopath.endsWith("avi") || videopath.endsWith("AVI")) ||
                                        (videopath.endsWith("wmv") || videopath.endsWith("WMV")) ||
                                        (videopath.endsWith("flv") || videopath.endsWith("FLV")) ||
                                        (videopath.endsWith("3gp") || videopath.endsWith("3GP")) ||
                                        (videopath.endsWith("mkv") || videopath.endsWith("MKV"))) {
                                            Intent intent = new Intent(CrossPromoMainActivity.this, MainActivity.class);
                                    intent.putExtra("videopath", videopath);

                                    startActivity(intent);


                                    // MainActivity is started first and the interstitial, if
                                    // loaded, is shown over it.
                                    if (interstitial.isLoaded()) {
                                        interstitial.show();
                                    }


                                } else {
                                    Toast.makeText(getApplicationContext(), "Supports mp4, avi, wmv, 3gp and mkv video formats only...", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "File not supported....", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Corrupted file...", Toast.LENGTH_SHORT).show();
                        }
                    } else if (currentApiVersion < Build.VERSION_CODES.KITKAT) {
                        try {
                            if (selectedVideoUri.toString().startsWith("file://")) {
                                String part[] = selectedVideoUri.toString().split("//");
                                String part1 = part[0];
                                Log.i("part1>>>>>>>>>>", part1);
                                System.out.println("---" + part1);
                                String part2 = part[1];
                                Log.i("part2>>>>>>>>>>", part2);
                                System.out.println("---" + part2);
                                part2 = part2.substring(part2.indexOf("/") + 1);
                                part2 = "/" + part2;
                                part2 = URLDecoder.decode(part2);
                                videopath = part2;
                            } else {
                                videopath = ImageFilePath.getPath(context, selectedVideoUri);
                            }

                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(videopath);
                            duration = retriever
                                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            retriever.release();
                            dur = Integer.parseInt(duration);
                            videoDuration = (int) (dur / 1000);


                            if (videoDuration != 0) {

                                if ((videopath.endsWith("mp4") || videopath.endsWith("MP4")) ||
                                        (videopath.endsWith("avi") || videopath.endsWith("AVI")) ||
                                        (videopath.endsWith("wmv") || videopath.endsWith("WMV")) ||
                                        (videopath.endsWith("flv") || videopath.endsWith("FLV")) ||
                                        (videopath.endsWith("3gp") || videopath.endsWith("3GP")) ||
                                        (videopath.endsWith("mkv") || videopath.endsWith("MKV"))) {
                                            Intent intent = new Intent(CrossPromoMainActivity.this, MainActivity.class);
                                    intent.putExtra("videopath", videopath);
                                    startActivity(intent);
                                    if (interstitial.isLoaded()) {
                                        interstitial.show();
                                    }

                                } else {
                                    Toast.makeText(getApplicationContext(), "Video format not supported...", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "File not supported...", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Corrupted file...", Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            }
        } catch (Exception e) {
        }



        // A result for request code 5 finishes this activity whatever its result code. This check
        // runs after the gallery handling, whose exceptions are all swallowed above.
        if (requestCode == 5) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // adLoadingLayout is null when onCreate finished early because this was not the task root,
        // so the catch keeps that case from crashing.
        try {
            adLoadingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

        // Runs when a new intent reaches the already-running activity. A "type" of "test type"
        // shows its "message" as a toast. With both promo extras present, the package is saved and
        // the banner dialog opens at once, without waiting for the loading ad. getIntent is not
        // replaced here, so fcmNotificationProccessing still reads the original intent.
        Bundle bundles = intent.getExtras();
        if (bundles != null) {
            if (bundles.containsKey("type") && (bundles.getString("type").equals("test type"))) {
                Toast.makeText(this, bundles.getString("message"), Toast.LENGTH_SHORT).show();
            }
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE).edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
                launchFCMDialog();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException.
            // That happens when onCreate finished early, and the catch absorbs it.
            unregisterReceiver(br);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Marks the launch interstitial for showing once onResume runs after the restart, but only
        // if it has already loaded.
        if (mInterstitialAdAtLaunch != null && mInterstitialAdAtLaunch.isLoaded()) {
            IsAdPaused = true;
        }
    }


}
