/*
 * Pairs one video, passed in as the "videopath" intent extra, with an audio track and writes a new
 * MP4 by running an ffmpeg command in a separate process. onCreate sizes the preview, reads the
 * video's length in seconds and wires the buttons. Picking or recording audio goes through
 * onActivityResult, which checks the file, hands it to TrimAudio and stores the returned path in
 * inputaudio. Tapping merge starts the Ffmpeg task, which cuts or loops that audio to the video's
 * length, drives a progress dialog from the process's error output, then opens VideoWithNativeAd
 * with the new file. Native ad popups and two interstitials run alongside, and the
 * IsNativeAdVisible flag keeps the main buttons inert while an ad fills layoutContainer.
 */
package com.evnonex.audiovideomix;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.example.androidffmpeg.FfmpegAndroid;
import com.facebook.android.VideoWithNativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * getRotationAngle and addAudioVideo are not declared in this class and are called unqualified, so
 * they are inherited through FfmpegAndroid; the Ffmpeg task uses them to build the process command
 * line.
 */
public class MainActivity extends FfmpegAndroid {

    /**
     * Stays 0 until a merge yields a file with a non-zero duration, then becomes 1; showVideo and
     * onPostExecute use it to choose between inputvideo and output, and any failed or empty result
     * sets it back to 0.
     */
    int count = 0;
    /**
     * A file name prefix rather than a complete path: each merge appends the current time in
     * milliseconds and ".mp4", so results never overwrite each other.
     */
    private String outputvideo = Environment.getExternalStorageDirectory() + "/AddAudioToVideo/VideoWithAudio";
    private String temp;
    private String inputvideo;
    private String inputaudio;
    /**
     * Both durations are whole seconds, milliseconds divided by 1000 with integer division, so a
     * 2.9 s clip counts as 2 and anything under one second counts as 0, which the code treats as
     * unusable audio.
     */
    int videoduration;
    int audioduration;
    int screenheight;
    int screenwidth;
    VideoView videoView;
    MediaController mediaController;
    private int currentApiVersion;
    private Bitmap thumb;
    /**
     * Fixed scratch paths at the storage root; after a successful merge onPostExecute deletes each
     * of them, and onBackPressed also removes concatenate.aac.
     */
    private String trimmedaudio = Environment.getExternalStorageDirectory() + "/trimmedaudio.aac";
    private String concataudio = Environment.getExternalStorageDirectory() + "/concatenate.aac";
    private String mp3audio = Environment.getExternalStorageDirectory() + "/converted.mp3";
    ImageView imageView;
    Button playButton;
    Button startvideobutton;
    ImageView popUpImageView;
    Button videobutton;
    Button audiobutton;
    ImageView mergebutton;
    Button record_btn;
    private Context context;
    private Display display;
    RelativeLayout relativeLayout;
    private Uri selectedAudioUri;
    private InterstitialAd interstitial, interstitial1;
    AdRequest adRequest, adRequest1;
    Animation animation;
    private LinearLayout requestPopup;
    File audiofile;
    LinearLayout adLayout;
    LinearLayout layoutContainer;
    /**
     * Path of the most recent merged file; assigned inside doInBackground just before the process
     * starts, then read by onPostExecute, showVideo and the cleanup on failure.
     */
    String output = null;
    /**
     * True from a tap on the popup button until the ad's close button or a back press; the play,
     * audio, merge and record click handlers all test it first, so none of them acts while the ad
     * covers the screen.
     */
    private boolean IsNativeAdVisible = false;
    private UnifiedNativeAd adviewNative;
    private NativeContentAd adviewNativeContent;
    private NativeAppInstallAd adviewNative_dialog;
    private NativeContentAd adviewNativeContent_dialog;
    /**
     * SystemClock.elapsedRealtime values of each button's last accepted tap, used for a one-second
     * debounce per button.
     */
    private long mLastClickTime_audiobtn = 0, mLastClickTime_recordbtn = 0, mLastClickTime_donebtn = 0;
    boolean adloaded = false;
    /**
     * Holds what admobAdsObject.refreshAd_dialog returned; onPreExecute places the ad in the
     * progress dialog only when this is true and a connection is present.
     */
    boolean isAdmobAdLoaded;
    private AdmobAds admobAdsObject = null;
    /**
     * Set to true once any unified native ad has loaded; the popup click handler inflates an ad
     * view only when it is true, so adviewNative is already set at that point.
     */
    boolean isNativeInstall;
    boolean isNativeInstall_dialog;

    /**
     * When online, asks the ad helper for a fresh dialog ad first so that isAdmobAdLoaded is
     * updated before the task's onPreExecute reads it, then starts the Ffmpeg task on a new
     * instance, since an AsyncTask can be executed once only.
     */
    private void addAudioTovideo(String videoInput, String audioInput, String audioOutput) {
        if (isConnectedToInternet()) {
            isAdmobAdLoaded = admobAdsObject.refreshAd_dialog();
        }
        String[] avadd = {videoInput, audioOutput};
        Ffmpeg ffmpeg = new Ffmpeg();
        ffmpeg.execute(avadd);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void getAudioFromgallery() {
        Intent intent;
        // Before KitKat the generic ACTION_GET_CONTENT chooser is used, and EXTRA_LOCAL_ONLY is
        // added only from Honeycomb; from KitKat the document picker is used with the openable
        // category, so every returned URI can be opened as a stream.
        if (currentApiVersion < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            if (currentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            }
            startActivityForResult(intent, 1);
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("audio/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Returns the external images content URI when external storage reports mounted, compared
     * case-insensitively, and falls back to the internal images URI in every other state.
     */
    private Uri getUri() {
        String state = Environment.getExternalStorageState();
        if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Called from onCreate only when a connection exists. Initialises the Mobile Ads SDK, prepares
     * the scale animation for the popup button, sizes popUpImageView, hides the ad container and
     * requests the first popup ad.
     */
    private void initNativeAdvanced() {
        MobileAds.initialize(MainActivity.this, "YOUR_ADMOB_APP_ID");
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView=(ImageView)findViewById(R.id.popUpImageView);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.back);
        LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both sides come from the bitmap's width less 7 pixels, so the view is square whatever
        // the drawable's height; a 96-pixel-wide bitmap gives 89 by 89.
        param.width=bmp.getWidth()-7;
        param.height=bmp.getWidth()-7;
        popUpImageView.setLayoutParams(param);

        layoutContainer.setVisibility(View.INVISIBLE);
        // The animation repeats until the popup click handler cancels and resets it.
        animation.setRepeatCount(Animation.INFINITE);
        refreshAdPopUp();
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing service, a null array or
     * any exception leaves it false, which makes every caller skip its ad request.
     */
    private boolean isConnectedToInternet() {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo networkInfo : info) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            connected = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return connected;
    }

    /**
     * Binds a NativeAppInstallAd into the popup layout: registers headline, body, call-to-action
     * and icon views, fills them from the ad, and wires the close button to empty and hide the
     * container, clear IsNativeAdVisible and request the next popup ad.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        View close = adView.findViewById(R.id.close_ad_popup);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				layoutContainer.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                refreshAdPopUp();
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        // The call-to-action view is forced visible before its text is set, so a layout that
        // starts it hidden still shows it.
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The media view spans the full display width and a height of display height divided by
        // 3.5; on a 1920-pixel-tall display that is 548 pixels after truncation.
        layoutParams.width = display.getWidth();
        layoutParams.height = (int) (display.getHeight() / 3.5f);
        mediaView.setLayoutParams(layoutParams);
        adView.setMediaView(mediaView);
        // setNativeAd comes last, after every asset view has been registered on adView.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Requests one unified native ad with its video starting muted. On load, the ad's icon, or the
     * app's ads drawable when the icon is missing or can't be read as a bitmap, goes into
     * popUpImageView, the ad is kept in adviewNative, and the animated requestPopup is shown and
     * enabled. On any load failure the listener calls this method again, so requests repeat until
     * one loads; it is also called after each close and from onBackPressed.
     */
    private void refreshAdPopUp() {
        AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                isNativeInstall = true;
                Bitmap bmp = null;
                try {
                    if (unifiedNativeAd.getIcon() == null) {
                        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    } else if (unifiedNativeAd.getIcon().getDrawable() != null) {
                        bmp = ((BitmapDrawable) unifiedNativeAd.getIcon().getDrawable()).getBitmap();
                    }
                } catch (Exception e) {
                    // A drawable that is not a BitmapDrawable makes the cast throw, which lands
                    // here and uses the default icon instead.
                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                }
                popUpImageView.setImageBitmap(bmp);
                adviewNative = unifiedNativeAd;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                refreshAdPopUp();
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Plays the original video while count is 0 and the merged output once count is 1; a new
     * MediaController is attached on every call.
     */
    private void showVideo() {
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        if (count == 0) {
            videoView.setVideoPath(inputvideo);
        } else {
            videoView.setVideoPath(output);
        }
        videoView.start();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                selectedAudioUri = data.getData();
                if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
                    // From KitKat the raw URI text is tested against eight case variants of four
                    // extensions; the first test matches "mp3" without a leading dot. Three
                    // provider prefixes carry the file path in the URI itself, so removing the
                    // prefix and URL-decoding yields a path; any other provider is resolved by
                    // ImageFilePath.getPath.
                    if (selectedAudioUri.toString().endsWith("mp3") || selectedAudioUri.toString().endsWith("MP3") || selectedAudioUri.toString().endsWith(".aac") || selectedAudioUri.toString().endsWith(".AAC") ||
                            selectedAudioUri.toString().endsWith(".wav") || selectedAudioUri.toString().endsWith(".WAV") || selectedAudioUri.toString().endsWith(".m4a") || selectedAudioUri.toString().endsWith(".M4A")) {
                        if (selectedAudioUri.toString().startsWith("content://com.estrongs.files")) {
                            // For a URI made of this prefix followed by
                            // "/storage/emulated/0/My%20Song.mp3", the result is
                            // "/storage/emulated/0/My Song.mp3".
                            inputaudio = selectedAudioUri.toString().replace("content://com.estrongs.files", "");
                            inputaudio = URLDecoder.decode(inputaudio);
                        } else if (selectedAudioUri.toString().startsWith("content://fm.clean")) {
                            if (selectedAudioUri.toString().endsWith("mp3") || selectedAudioUri.toString().endsWith("MP3") || selectedAudioUri.toString().endsWith(".aac") || selectedAudioUri.toString().endsWith(".AAC") ||
                                    selectedAudioUri.toString().endsWith(".wav") || selectedAudioUri.toString().endsWith(".WAV") || selectedAudioUri.toString().endsWith(".m4a") || selectedAudioUri.toString().endsWith(".M4A")) {
                                // For this provider the "/document" segment after the authority is
                                // removed along with it, so the remaining text starts with the
                                // file path.
                                inputaudio = selectedAudioUri.toString().replace("content://fm.clean/document", "");
                                inputaudio = URLDecoder.decode(inputaudio);
                            }
                        } else if (selectedAudioUri.toString().startsWith("content://com.topnet999.android.filemanager")) {
                            if (selectedAudioUri.toString().endsWith("mp3") || selectedAudioUri.toString().endsWith("MP3") || selectedAudioUri.toString().endsWith(".aac") || selectedAudioUri.toString().endsWith(".AAC") ||
                                    selectedAudioUri.toString().endsWith(".wav") || selectedAudioUri.toString().endsWith(".WAV") || selectedAudioUri.toString().endsWith(".m4a") || selectedAudioUri.toString().endsWith(".M4A")) {
                                inputaudio = selectedAudioUri.toString().replace("content://com.topnet999.android.filemanager", "");
                                inputaudio = URLDecoder.decode(inputaudio);
                            }
                        } else {
                            inputaudio = ImageFilePath.getPath(MainActivity.this, selectedAudioUri);
                        }
                    }
                    else if (selectedAudioUri.toString().startsWith("file")) {
                        if (selectedAudioUri.toString().endsWith(".mp3") || selectedAudioUri.toString().endsWith(".MP3") || selectedAudioUri.toString().endsWith(".wav") || selectedAudioUri.toString().endsWith(".WAV") || selectedAudioUri.toString().endsWith(".aac") || selectedAudioUri.toString().endsWith(".AAC") ||
                                selectedAudioUri.toString().endsWith(".m4a") || selectedAudioUri.toString().endsWith(".M4A")) {
                            inputaudio = ImageFilePath.getPath(MainActivity.this, selectedAudioUri);
                        } else {
                            Toast.makeText(getApplicationContext(), "Unsupported format...", Toast.LENGTH_SHORT).show();
                            inputaudio = null;
                            return;
                        }
                    } else {
                        inputaudio = ImageFilePath.getPath(MainActivity.this, selectedAudioUri);
                    }
                } else {
                    if (selectedAudioUri.toString().startsWith("file://")) {
                        String[] text = selectedAudioUri.toString().split("//");
                        String part1 = text[0];
                        Log.i("part1>>>>>>>>>>", part1);
                        System.out.println("---" + part1);
                        String part2 = text[1];
                        Log.i("part2>>>>>>>>>>", part2);
                        System.out.println("---" + part2);
                        inputaudio = URLDecoder.decode("/" + part2.substring(part2.indexOf("/") + 1));
                    } else {
                        inputaudio = ImageFilePath.getPath(MainActivity.this, selectedAudioUri);
                    }
                }

                // A provider that can't map the URI to a path leaves null or an empty string,
                // which is reported as a corrupted file.
                if ("".equals(inputaudio) || inputaudio == null) {
                    Toast.makeText(getApplicationContext(), "Corrupted file...", Toast.LENGTH_LONG).show();
                    inputaudio = null;
                    return;
                }
                // The extension is checked once more on the resolved path, then the duration is
                // read: 45300 ms gives 45 s and passes, while a 700 ms file gives 0 and is
                // rejected.
                if (inputaudio.endsWith(".mp3") || inputaudio.endsWith(".MP3") || inputaudio.endsWith(".wav") || inputaudio.endsWith(".WAV") || inputaudio.endsWith(".aac") || inputaudio.endsWith(".AAC") ||
                        inputaudio.endsWith(".m4a") || inputaudio.endsWith(".M4A")) {
                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    metaRetriever.setDataSource(inputaudio);
                    String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    metaRetriever.release();
                    audioduration = Integer.parseInt(duration) / 1000;
                    if (audioduration == 0) {
                        Toast.makeText(getApplicationContext(), "Corrupted file...", Toast.LENGTH_LONG).show();
                        inputaudio = null;
                        return;
                    } else {
                        // TrimAudio receives the path and answers with request code 100; meanwhile
                        // the video thumbnail is put behind videoView and the play button is shown
                        // again.
                        Intent intent = new Intent(context, TrimAudio.class);
                        intent.putExtra("audioPath", inputaudio);
                        startActivityForResult(intent, 100);
                        thumb = ThumbnailUtils.createVideoThumbnail(inputvideo, MediaStore.Video.Thumbnails.MINI_KIND);
                        Drawable bitmapDrawable = new BitmapDrawable(thumb);
                        videoView.setBackgroundDrawable(bitmapDrawable);
                        startvideobutton.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Supports mp3,wav,m4a and aac audio formats only...", Toast.LENGTH_LONG).show();
                    inputaudio = null;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Format not supported...", Toast.LENGTH_LONG).show();
                inputaudio = null;
                return;
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            try {
                inputaudio = data.getStringExtra("audioPath");
                Intent intent = new Intent(context, TrimAudio.class);
                intent.putExtra("audioPath", inputaudio);
                startActivityForResult(intent, 100);
                thumb = ThumbnailUtils.createVideoThumbnail(inputvideo, MediaStore.Video.Thumbnails.MINI_KIND);
                Drawable bitmapDrawable = new BitmapDrawable(thumb);
                videoView.setBackgroundDrawable(bitmapDrawable);
                startvideobutton.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == RESULT_CANCELED && data == null) {
            try {
                Log.d(">>>>>>>>>>>>", "data is null...");
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This check runs after the chain above for every result, so codes 1 and 2 also pass
        // through it, but only code 100 replaces inputaudio; an OK result without a "Result" extra
        // sets it to null.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            try {
                inputaudio = data.getStringExtra("Result");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_CANCELED && data == null) {
            try {
                Log.d(">>>>>>>>>>>>", "data is null...");
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for every result except a cancel that carries no data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (layoutContainer.getVisibility() == View.VISIBLE) {
            if (isConnectedToInternet()) {
                // A replacement popup ad is requested before the current one is removed, so the
                // button can reappear once it loads.
                refreshAdPopUp();
                layoutContainer.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
            }
        } else {
            if (interstitial.isLoaded()) {
                interstitial.show();

                temp = outputvideo;
                try {
                    new ScanFile().refreshGallery(this, temp, Build.VERSION.SDK_INT);
                    File outputFile = new File(Environment.getExternalStorageDirectory() + "/TrimAudio/");
                    try {
                        if (outputFile.exists()) {
                            String[] files = outputFile.list();

                            // Only the folder's direct children are deleted before the folder
                            // itself, because File.delete removes a directory only when it is
                            // empty; a failure here is caught so that the concatenate.aac step
                            // still runs.
                            for (int i = 0; i < files.length; i++) {
                                File myFile = new File(outputFile, files[i]);
                                myFile.delete();
                            }
                            outputFile.delete();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        File output = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/concatenate.aac");
                        if (output.exists()) {
                            output.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onBackPressed();


            } else {

                // Same cleanup as the branch above, for when no interstitial has loaded yet.
                temp = outputvideo;
                try {
                    new ScanFile().refreshGallery(this, temp, Build.VERSION.SDK_INT);
                    File outputFile = new File(Environment.getExternalStorageDirectory() + "/TrimAudio/");
                    try {
                        if (outputFile.exists()) {
                            String[] files = outputFile.list();

                            for (int i = 0; i < files.length; i++) {
                                File myFile = new File(outputFile, files[i]);
                                myFile.delete();
                            }
                            outputFile.delete();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        File output = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/concatenate.aac");
                        if (output.exists()) {
                            output.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onBackPressed();

            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // mkdir creates only the last level, the AddAudioToVideo folder at the storage root that
        // the merged files are written into.
        File outputDir = new File(Environment.getExternalStorageDirectory() + "/AddAudioToVideo/");
        if (!outputDir.exists()) {
            outputDir.mkdir();
        }
        display = getWindowManager().getDefaultDisplay();
        screenheight = display.getHeight();// Calculate the height of the display screen
        screenwidth = display.getWidth(); // Calculate the width of the display screen

        layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
        context = this;
        currentApiVersion = Build.VERSION.SDK_INT;

        requestPopup = (LinearLayout) findViewById(R.id.popupButton);
        // Both interstitials use the same unit: interstitial loads once here and is shown on back
        // press, while interstitial1 is reloaded in each onStart and shown after a merge.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitial1 = new InterstitialAd(this);
        interstitial1.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adRequest = new AdRequest.Builder()
                .build();
        adRequest1 = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativelayout);
        // The preview area is a square whose side is the screen width; a 1080-pixel-wide screen
        // gives 1080 by 1080.
        relativeLayout.getLayoutParams().height = screenwidth;
        relativeLayout.getLayoutParams().width = screenwidth;
        inputvideo = getIntent().getStringExtra("videopath");
        thumb = ThumbnailUtils.createVideoThumbnail(inputvideo, MediaStore.Video.Thumbnails.MINI_KIND);
        imageView = (ImageView) findViewById(R.id.thumbmnailview);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenwidth, screenwidth);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(param);
        imageView.setImageBitmap(thumb);
        // finish only schedules the activity's end, so the rest of onCreate still runs after a
        // failed duration read and videoduration stays 0.
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(inputvideo);
            String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            videoduration = Integer.parseInt(duration) / 1000;
            metaRetriever.release();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Corroupted file...", Toast.LENGTH_LONG).show();
            finish();
        }
        videoView = (VideoView) findViewById(R.id.videoplay);

        try {
            if (thumb != null) {
                // A landscape thumbnail, wider than tall, gets a centred square video view
                // matching the preview; a portrait one keeps the layout's own parameters. The view
                // stays hidden until play is tapped.
                if (thumb.getWidth() > thumb.getHeight()) {

                    RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(screenwidth, screenwidth);
                    param1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    videoView.setLayoutParams(param1);
                    videoView.setVisibility(View.INVISIBLE);
                } else {
                    videoView.setVisibility(View.INVISIBLE);
                }
            } else {

                Toast.makeText(getApplicationContext(), "Corroupted file...", Toast.LENGTH_LONG).show();
                finish();

            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Corroupted file...", Toast.LENGTH_LONG).show();
            finish();
        }

        startvideobutton = (Button) findViewById(R.id.play);
        startvideobutton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                if (!IsNativeAdVisible) {
                    // The thumbnail background is removed first so it doesn't cover the playing
                    // video.
                    videoView.setBackgroundDrawable(null);
                    videoView.setVisibility(View.VISIBLE);
                    showVideo();
                    startvideobutton.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // On a playback error the activity restarts from its own intent and returns true, which
        // marks the error as handled so VideoView shows no error dialog of its own.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Restart this activity without animation
                Intent _intent = getIntent();
                // Clearing the transition both before finish and after startActivity, together
                // with FLAG_ACTIVITY_NO_ANIMATION, suppresses the exit and the enter animation.
                overridePendingTransition(0, 0);
                _intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(_intent);

                return true;
            }
        });

        audiobutton = (Button) findViewById(R.id.audiobutton);

        audiobutton.getLayoutParams().width = screenwidth / 2;
        audiobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsNativeAdVisible) {
                    // Taps closer than 1000 ms to the last accepted one are dropped; a second tap
                    // 400 ms after the first does nothing, and only accepted taps move the
                    // timestamp.
                    if (SystemClock.elapsedRealtime() - mLastClickTime_audiobtn < 1000) {
                        return;
                    }
                    mLastClickTime_audiobtn = SystemClock.elapsedRealtime();
                    getAudioFromgallery();
                }
            }
        });
        mergebutton = (ImageView) findViewById(R.id.mergebutton);
        mergebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!IsNativeAdVisible) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime_donebtn < 1000) {
                        return;
                    }
                    mLastClickTime_donebtn = SystemClock.elapsedRealtime();
                    // The audio length is read again because TrimAudio may have replaced
                    // inputaudio with a shorter file, and doInBackground compares this value
                    // against videoduration to choose cutting or looping.
                    if (inputaudio != null) {
                        try {
                            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                            metaRetriever.setDataSource(inputaudio);
                            String audiolength = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            audioduration = Integer.parseInt(audiolength) / 1000;
                            metaRetriever.release();
                            addAudioTovideo(inputvideo, inputaudio, output);
                        } catch (IllegalArgumentException | IOException ex) {
                            Toast.makeText(context, "Please select video again", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "Please select an audio.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        record_btn = (Button) findViewById(R.id.record_button);
        record_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsNativeAdVisible) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime_recordbtn < 1000) {
                        return;
                    }
                    mLastClickTime_recordbtn = SystemClock.elapsedRealtime();
                    Intent i = new Intent(getApplicationContext(), RecordActivity.class);
                    // Request code 2 routes the recording to the second branch of
                    // onActivityResult.
                    startActivityForResult(i, 2);
                }
            }
        });
        // When playback ends, the view returns to the thumbnail with the play button, matching the
        // state onResume sets.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                startvideobutton.setVisibility(View.VISIBLE);
            }
        });

        //for requestPopup button ad...............................................................
        if (isConnectedToInternet()) {
            initNativeAdvanced();
        }
        // Stops and clears the pulsing animation, hides and disables the popup button, disables
        // videoView and raises IsNativeAdVisible before showing the ad. The visibility check right
        // after setting VISIBLE always passes; the ad view is built only once a unified ad has
        // loaded, and playback is paused first.
        requestPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animation.cancel();
                animation.reset();
                requestPopup.clearAnimation();
                requestPopup.setVisibility(View.GONE);
                requestPopup.setEnabled(false);
                videoView.setEnabled(false);
                layoutContainer.setVisibility(View.VISIBLE);
                IsNativeAdVisible = true;
                if (layoutContainer.getVisibility() == View.VISIBLE) {
                    if (isNativeInstall) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        UnifiedNativeAdView contentAdView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified, null);
                        populateUnifiedNativeAdView(adviewNative, contentAdView);
                        layoutContainer.removeAllViews();
                        layoutContainer.addView(contentAdView);
                    }
                }
            }
        });

        // The helper is created after all listeners are set; when online, the popup ad and the
        // dialog ad are requested here, and the dialog result feeds isAdmobAdLoaded.
        admobAdsObject = new AdmobAds(context, "YOUR_NATIVE_AD_UNIT_ID");
        if (isConnectedToInternet()) {
            refreshAdPopUp();
            isAdmobAdLoaded = admobAdsObject.refreshAd_dialog();
        }
        //................................for requestPopup button ad end here...............................................................
    }

    /**
     * Logs the exit code it is given.
     */
    public void onExit(int exitCode) {
        Log.i("exit code >>>>>>>..", "" + exitCode);
    }
    /**
     * Every return to the screen resets it to the thumbnail with the play button, so a stopped
     * VideoView is never left showing.
     */
    @Override
    protected void onResume() {
        videoView.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
        startvideobutton.setVisibility(View.VISIBLE);
        super.onResume();
    }
    /**
     * interstitial1 is requested each time the activity becomes visible, so a fresh ad can be
     * ready for the next merge.
     */
    @Override
    protected void onStart() {
        interstitial1.loadAd(adRequest1);
        super.onStart();
    }
    @Override
    protected void onStop() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        super.onStop();
    }
    /**
     * Binds a unified native ad into the ad_unified layout. Video ads get the media view and the
     * still image view is hidden; other ads get the image view with their first image and the
     * media view is hidden. Both are sized to a third of the screen height, 640 pixels on a
     * 1920-pixel-tall screen. The close button re-enables videoView, empties and hides the
     * container, clears IsNativeAdVisible and requests the next ad.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        MediaView mediaView = (MediaView) adView.findViewById(R.id.popup_appinstall_image);

        ViewGroup.LayoutParams mvParams = mediaView.getLayoutParams();
        mvParams.height = (int) (screenHeight / 3.0f);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.popup_content_image);
        ViewGroup.LayoutParams imLayoutParams = mainImageView.getLayoutParams();
        imLayoutParams.height = (int) (screenHeight / 3.0f);
        if (vc.hasVideoContent()) {
            mediaView.setLayoutParams(mvParams);
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            mainImageView.setLayoutParams(imLayoutParams);
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            // An ad with no images leaves the image view registered but empty.
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        View close = adView.findViewById(R.id.close_ad_popup);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.setEnabled(true);
                layoutContainer.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                refreshAdPopUp();
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // A missing icon hides the icon view instead of leaving an empty slot.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // setNativeAd comes last, after every asset view has been registered on adView.
        adView.setNativeAd(nativeAd);
    }

    /**
     * onPreExecute builds the non-cancelable progress dialog on the UI thread; doInBackground
     * starts the ffmpeg process and blocks while reading its error stream, publishing a percentage
     * per progress line; onProgressUpdate moves the bar; onPostExecute checks the result, cleans
     * up and opens the viewer. dialog and progressbar are created in onPreExecute and used by the
     * later steps, so this order has to hold.
     */
    private class Ffmpeg extends AsyncTask<String, Integer, String> {
        Process mProcess;
		NumberProgressBar progressbar;
        String selectedmp3;
        Dialog dialog;
        TextView progressDialogHeadingText;
        boolean showMinMax = true;

        /**
         * A fixed path ending in a dot; onPostExecute deletes whatever file sits at exactly this
         * path.
         */
        private String trimAudio = Environment.getExternalStorageDirectory() + "/trimAudio.";

        /**
         * Reads the process's error output line by line until the stream ends, so the calling
         * thread stays here for the whole ffmpeg run; each line is kept for one log entry and
         * passed on for progress parsing against the given duration.
         */
        private void NewconvertStream(InputStream is, int video_duration) {
            String line = null;
            StringBuilder sb = new StringBuilder();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(is));
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                    NewprocessDuration(line,video_duration);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.i("process_data_info >>>", sb.toString());
        }

        // Publishes the percentage of ffmpeg's "time=" output relative to the given duration
        private void NewprocessDuration(String msg ,int video_duration) {
            try {
                Scanner sc = new Scanner(msg);
                int timeInSecs, minutes,hour;
                double milliSeconds;
                int progress;
                double totalvideoDuration=video_duration;
                String timePattern = "(?<=time=)[\\d:.]*";
                // A line containing "time=00:01:30.50" with a 180-second video gives 0 hours and 1
                // minute, so 60 s plus 30.5 s is 90.5 s, and 90.5 / 180 * 100 truncates to 50. A
                // match that lacks three colon-separated fields makes parsing throw; the exception
                // is printed and the rest of that line is skipped.
                while ((msg = sc.findWithinHorizon(timePattern, 0)) != null) {
                    String[] arr = msg.split(":");
                    hour = Integer.parseInt(arr[0]);
                    minutes = Integer.parseInt(arr[1]);
                    timeInSecs = (hour * 3600) + (minutes * 60);
                    milliSeconds=Double.parseDouble(arr[2]);
                    progress = (int) (((timeInSecs+milliSeconds) / totalvideoDuration) * 100);
                    publishProgress(progress);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Same reading loop as NewconvertStream, but progress is measured against the
         * videoduration field, and the raw stream is also closed afterwards.
         */
        private void convertStream(InputStream is) {
            String line = null;
            StringBuilder sb = new StringBuilder();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(is));
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                    processDuration(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.i("process_data_info >>>", sb.toString());
        }
        /**
         * Same parsing as NewprocessDuration, using the videoduration field as the total.
         */
        private void processDuration(String msg) {
            try {
                Scanner sc = new Scanner(msg);
                int timeInSecs, minutes,hour;
                double milliSeconds;
                int progress;
                double totalvideoDuration=videoduration;
                String timePattern = "(?<=time=)[\\d:.]*";
                while ((msg = sc.findWithinHorizon(timePattern, 0)) != null) {
                    String[] arr = msg.split(":");
                    hour = Integer.parseInt(arr[0]);
                    minutes = Integer.parseInt(arr[1]);
                    timeInSecs = (hour * 3600) + (minutes * 60);
                    milliSeconds=Double.parseDouble(arr[2]);
                    progress = (int) (((timeInSecs+milliSeconds) / totalvideoDuration) * 100);
                    publishProgress(progress);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(String... data) {
            // The video is hidden and the thumbnail shown on the UI thread, since views can't be
            // touched from this background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoView.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                }
            });
            try {
                // audioduration is refreshed by the merge button right before the task starts; 0
                // skips the merge and reports unsupported audio.
                if (audioduration != 0) {
                    int divduration = 0;
                    String rotation = "";
                    String op = "";

                    try
                    {
                        // A failed rotation lookup leaves an empty string, which is passed on to
                        // the command builder.
                        rotation = getRotationAngle(inputvideo,currentApiVersion);
                    }
                    catch (Exception e)
                    {
                        rotation = "";
                    }
                    // Audio as long as the video or longer is cut at the video's length.
                    if (audioduration >= videoduration) {
                        // The wall-clock time in milliseconds is appended to the "VideoWithAudio"
                        // prefix to form a file name inside AddAudioToVideo, e.g.
                        // ".../VideoWithAudio1765960000000.mp4", so no later run reuses it.
                        output = outputvideo + System.currentTimeMillis() + ".mp4";
                        // The inherited addAudioVideo builds the command list from the audio path,
                        // the video's length in seconds, the video, the rotation and the output
                        // path. Only the error stream is consumed because ffmpeg prints its
                        // progress lines there.
                        List<String> command = addAudioVideo(inputaudio , videoduration,inputvideo, rotation, output);

                        ProcessBuilder probuilder = new ProcessBuilder(command);
                        mProcess = probuilder.start();

                        NewconvertStream(mProcess.getErrorStream(),videoduration);
                    } else if (audioduration < videoduration) {
                        // Loop the audio often enough to cover the whole video
                        // Both values are whole seconds and videoduration / audioduration is
                        // integer division, so Math.round changes nothing. Video 100 s with audio
                        // 30 s gives 100 / 30 = 3, plus one makes 4 copies (120 s). Audio 60 s
                        // gives 1, plus one makes 2 copies. audioduration is never 0 here
                        // because the outer check excludes it.
                        divduration = Math.round(videoduration / audioduration);
                        divduration = divduration + 1;
                        // op is the path of the concat list, or the " -i " fallback string when
                        // the list could not be written.
                        op = writeToFile(inputaudio, divduration);
                        output = outputvideo + System.currentTimeMillis() + ".mp4";
                        List<String> command = addAudioVideo(op,videoduration,inputvideo,rotation, output);
                        ProcessBuilder probuilder = new ProcessBuilder(command);
                        mProcess = probuilder.start();
                        NewconvertStream(mProcess.getErrorStream(),videoduration);

                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed here, but onPostExecute still runs
                            // afterwards with whatever output holds.
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Audio not supported...", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                // The dialog stays up until onPostExecute, which dismisses it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Error while adding audio...", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Returns the output field, which is still null if no merge has ever been started.
            return output;
        }
        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            // An alpha of 255 makes the merge button's background fully opaque again.
            mergebutton.getBackground().setAlpha(255);
            try {
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                // A null or unreadable result makes setDataSource throw, so control goes to the
                // catch below.
                metaRetriever.setDataSource(result);
                String duration1 = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                metaRetriever.release();
                int finalvideoaudioduration = Integer.parseInt(duration1) / 1000;
                if (finalvideoaudioduration == 0) {
                    count = 0;
                    File outputFile = new File(output);
                    if (outputFile.exists()) {
                        try {
                            outputFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    count = 1;
                    Bitmap videoBitmap = ThumbnailUtils.createVideoThumbnail(inputvideo, MediaStore.Video.Thumbnails.MINI_KIND);
                    Drawable bitmapDrawable = new BitmapDrawable(videoBitmap);
                    // setBackground exists only from API 16, so older releases use the deprecated
                    // setter.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        videoView.setBackground(bitmapDrawable);
                    } else {
                        videoView.setBackgroundDrawable(bitmapDrawable);
                    }
                    videoView.setVideoPath(output);

                    ScanFile bp = new ScanFile();
                    // The gallery scan makes the new file visible to other apps.
                    bp.refreshGallery(MainActivity.this, result, currentApiVersion);
                    // The concat folder holding overlay.txt is emptied and removed; the second
                    // check just after deletes the folder again if it still exists.
                    File outputFile = new File(Environment.getExternalStorageDirectory() + "/AudioConcate/");
                    if (outputFile.exists()) {
                        String[] files = outputFile.list();
                        for (int i = 0; i < files.length; i++) {
                            File myFile = new File(outputFile, files[i]);
                            myFile.delete();
                        }
                        outputFile.delete();
                    }
                    audiofile = new File(Environment.getExternalStorageDirectory() + "/AudioConcate/");
                    if (audiofile.exists()) {
                        try {
                            audiofile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // This local output shadows the field of the same name inside this block only;
                    // the field still holds the merged file's path.
                    File output = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/AddAudioToVideo/finalOp.aac");
                    try{
                    if (output.exists()) {
                        output.delete();
                    }}
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    File outputFile1 = new File(trimAudio);
                    try{
                    if(outputFile1.exists()){
                        outputFile1.delete();
                    }}
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    File file1, out;
                    file1 = new File(concataudio);
                    if (file1.exists()) {
                        try {
                            file1.delete();
                        } catch (Exception e) {
                        }
                    }

                    out = new File(mp3audio);
                    try {
                        out.delete();
                    } catch (Exception e) {

                    }

                    File trimemp3 = new File(trimmedaudio);
                    if (trimmedaudio != null) {
                        try {
                            trimemp3.delete();
                        } catch (Exception e) {
                        }
                    }
                }
                Intent it = new Intent(MainActivity.this, VideoWithNativeAd.class);
                Bundle b = new Bundle();
                // When nothing usable was produced, the viewer gets the original video and an
                // extra interstitial id; otherwise it gets the merged file.
                if (count == 0) {
                    b.putString("filepath", inputvideo);
                    b.putString("nativeAd1","YOUR_FACEBOOK_NATIVE_AD_ID_1");
                    b.putString("nativeAd2","YOUR_FACEBOOK_NATIVE_AD_ID_2");
                    b.putString("InterstitaialId","YOUR_VIDEO_INTERSTITIAL_AD_UNIT_ID");
                } else {
                    b.putString("filepath", result);
                    b.putString("nativeAd1","YOUR_FACEBOOK_NATIVE_AD_ID_1");
                    b.putString("nativeAd2","YOUR_FACEBOOK_NATIVE_AD_ID_2");
                }
                startvideobutton.setVisibility(View.VISIBLE);
                it.putExtras(b);
                startActivity(it);

                // interstitial1 is shown after the viewer has been started.
                if (interstitial1.isLoaded()) {
                    interstitial1.show();
                }

            } catch (Exception e) {
                // Any failure after the process resets count and deletes a partial output file, so
                // a broken result is never offered for playback.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Error while adding audio to video...", Toast.LENGTH_LONG).show();
                count = 0;
                try {
                    File outputFile = new File(output);
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                } catch (Exception e1) {
                    e.printStackTrace();
                }


            }
        }
        @SuppressLint("NewApi")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Bitmap videoBitmap = ThumbnailUtils.createVideoThumbnail(inputvideo, MediaStore.Video.Thumbnails.MINI_KIND);
            Drawable bitmapDrawable = new BitmapDrawable(videoBitmap);
            videoView.setBackgroundDrawable(bitmapDrawable);
            dialog = new Dialog(context);
            Window window = dialog.getWindow();
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.ad_app_install_popup_progress);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			progressbar = (NumberProgressBar) dialog.findViewById(R.id.progressbar);
            progressDialogHeadingText = (TextView) dialog.findViewById(R.id.progressDialogHeadingText);
            progressDialogHeadingText.setText(R.string.adding_audio_video);
            // A maximum of 100 matches the percentages computed from ffmpeg's time values.
            progressbar.setProgress(0);
            progressbar.setMax(100);
			LinearLayout layoutContainer_dialog = (LinearLayout) dialog.findViewById(R.id.layoutContainer_dialog);

            //Admob ad inside the progress dialog.............................................................
            if (isAdmobAdLoaded && isConnectedToInternet())
            {
                admobAdsObject.displayAdmobAdOnLoad_Dialog(layoutContainer_dialog);
            }
            dialog.show();
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressbar.setProgress(values[0]);

        }
        // Writes an ffmpeg concat list that repeats the audio file the given number of times
        public String writeToFile(String audio, int loop) {
            FileOutputStream fos = null;
            String audioPath;
            String op;
            audiofile = new File(Environment.getExternalStorageDirectory() + "/AudioConcate/");
            // mkdir creates only the last level; mkdirs further down covers a missing parent when
            // the list file itself is created.
            if (!audiofile.exists()) {
                audiofile.mkdir();
            }
            audioPath = audio;
            File file = new File(audiofile, "overlay.txt");
            if (!file.exists()) {
                try {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                fos = new FileOutputStream(file);
                OutputStreamWriter ow = new OutputStreamWriter(fos);
                // Single quotes in the path must be escaped for the concat list
                String escapedPath = String.valueOf(audioPath).replace("'", "'\\''");
                for (int i = 0; i < loop; i++) {
                    ow.append("file '").append(escapedPath).append("'").append("\n");
                }
                // Closing the writer flushes its buffered text into fos before the file's path is
                // taken as the result.
                ow.close();
                fos.flush();
                fos.close();
                op = file.toString();
            } catch (Exception e) {
                Log.e("Exception", "File write failed: " + e.toString());
                op = " -i " + audioPath;
            }
            return op;
        }
    }
}
