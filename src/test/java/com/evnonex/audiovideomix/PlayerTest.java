/*
 * Tests for the video player (VideoWithNativeAd), the share screen (Videosharekit), and the native
 * ads shown in the player and in the editor (MainActivity). Each ad test hands AdLoader a fake ad
 * through setAdForTests before it builds an activity, then checks which ad view is inflated and
 * which headline it shows. The helpers build activities with their path extras and run the main
 * looper, make a registered 3 s clip, and run a merge by feeding in a trimmed tone. The fake ads
 * fill only the fields these screens read.
 */
package com.evnonex.audiovideomix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.android.VideoWithNativeAd;
import com.facebook.android.Videosharekit;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * The player and share screens, and the native ads of the player and the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Each test writes its clips and tones into its own temporary folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearAd() {
        // Resets the injected ad after every test, so a later test such as withoutAnAdNothingShows
        // starts with no ad.
        AdLoader.setAdForTests(null);
    }

    @Test
    public void playerShowsThumbnailInScreenWideSquareAndPlaysAcrossABreakToTheEnd() throws Exception {
        String path = video().getAbsolutePath();
        ActivityController<VideoWithNativeAd> screen = Robolectric.buildActivity(VideoWithNativeAd.class,
                new Intent().putExtra("filepath", path)).setup();
        VideoWithNativeAd player = screen.get();
        int width = player.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams frame = player.findViewById(R.id.videView_layout).getLayoutParams();
        // The video frame is a square as wide as the screen.
        assertEquals(width, frame.width);
        assertEquals(width, frame.height);
        VideoView video = player.findViewById(R.id.videoView);
        // Before playback, the video view's background is a thumbnail bitmap.
        assertNotNull(((BitmapDrawable) video.getBackground()).getBitmap());

        View play = player.findViewById(R.id.play);
        // The play button hands the path to the VideoView, starts it, and hides itself.
        play.performClick();
        assertEquals(path, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        assertEquals(View.INVISIBLE, play.getVisibility());

        // Back from the background, a tap on the video plays it again, not behind the thumbnail.
        screen.pause().stop().restart().start().resume();
        assertTrue(video.getBackground() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, play.getVisibility());
        video.performClick();
        assertTrue(video.isPlaying());
        // After the replay the thumbnail background is gone, so the video is not drawn behind it.
        assertFalse(video.getBackground() instanceof BitmapDrawable);

        // Fires the completion listener directly with no media player, which brings the play
        // button back.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, play.getVisibility());
    }

    @Test
    public void doneOpensShareWithThePathOncePerSecond() throws Exception {
        String path = video().getAbsolutePath();
        VideoWithNativeAd player = player(path);
        View done = player.findViewById(R.id.done_btn);

        done.performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Videosharekit.class.getName(), share.getComponent().getClassName());
        assertEquals(path, share.getStringExtra("filepath"));

        // A second tap within the same second starts nothing.
        done.performClick();
        assertNull(shadowOf(player).getNextStartedActivity());

        // After the clock moves on a full second, the button works again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        done.performClick();
        assertEquals(path, shadowOf(player).getNextStartedActivity().getStringExtra("filepath"));
    }

    @Test
    public void shareHandsTheVideoToAChooser() {
        String path = new File(folder.getRoot(), "clip.mp4").getAbsolutePath();
        Videosharekit share = Robolectric.buildActivity(Videosharekit.class,
                new Intent().putExtra("filepath", path)).setup().get();

        // The share screen starts the chooser during setup, with no tap.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void playerShowsHandedOverAdOfEitherFormat() throws Exception {
        String path = video().getAbsolutePath();

        // Each player picks up whichever ad is injected when it is built, so two players are
        // built, one for each format.
        AdLoader.setAdForTests(installAd("Install me"));
        LinearLayout container = player(path).findViewById(R.id.nativeAdContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        // An install ad is inflated into a NativeAppInstallAdView, and a content ad below into a
        // NativeContentAdView.
        assertTrue(container.getChildAt(0) instanceof NativeAppInstallAdView);
        assertEquals("Install me", text(container, R.id.popup_appinstall_headline));

        AdLoader.setAdForTests(contentAd("Read me"));
        container = player(path).findViewById(R.id.nativeAdContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof NativeContentAdView);
        assertEquals("Read me", text(container, R.id.contentAdsTitle));
    }

    @Test
    public void mergeProgressDialogShowsTheDialogAd() throws Exception {
        AdLoader.setAdForTests(installAd("While you wait"));
        MainActivity editor = editor(video());
        // The merge both shows the progress dialog and writes its output before returning, so both
        // can be checked at once.
        Dialog dialog = merge(editor);
        assertTrue(dialog.isShowing());
        LinearLayout container = dialog.findViewById(R.id.layoutContainer_dialog);
        assertEquals(1, container.getChildCount());
        assertEquals("While you wait", text(container, R.id.popup_appinstall_headline));

        // The merge wrote exactly one file into the AddAudioToVideo folder.
        File[] outputs = new File(Environment.getExternalStorageDirectory(), "AddAudioToVideo").listFiles();
        assertEquals(1, outputs.length);
        TestMedia.register(outputs[0]);
        // Once the output is registered with TestMedia and the looper runs, the dialog closes and
        // the player opens with the output's path.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoWithNativeAd.class.getName(), next.getComponent().getClassName());
        assertEquals(outputs[0].getAbsolutePath(), next.getStringExtra("filepath"));
    }

    @Test
    public void popupButtonShowsUnifiedAdOverEditorUntilClosed() throws Exception {
        AdLoader.setAdForTests(unifiedAd("Pop up"));
        MainActivity editor = editor(video());
        View popup = editor.findViewById(R.id.popupButton);
        // With an ad injected, the editor shows its popup button; without one it stays gone.
        assertEquals(View.VISIBLE, popup.getVisibility());

        popup.performClick();
        shadowOf(getMainLooper()).idle();
        LinearLayout container = editor.findViewById(R.id.layoutContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof UnifiedNativeAdView);
        assertEquals("Pop up", text(container, R.id.popup_appinstall_headline));

        // The popup's close button hides the container and removes the ad view from it.
        container.findViewById(R.id.close_ad_popup).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void withoutAnAdNothingShows() throws Exception {
        File video = video();
        LinearLayout container = player(video.getAbsolutePath()).findViewById(R.id.nativeAdContainer);
        // With no ad, the player's container stays gone and empty.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());

        MainActivity editor = editor(video);
        assertEquals(View.GONE, editor.findViewById(R.id.popupButton).getVisibility());
        assertEquals(0, ((ViewGroup) editor.findViewById(R.id.layoutContainer)).getChildCount());
    }

    private File video() throws Exception {
        // A 3 s clip, registered so the screens can read it.
        File file = TestMedia.video(new File(folder.getRoot(), "clip.mp4"), 3);
        TestMedia.register(file);
        return file;
    }

    private static VideoWithNativeAd player(String path) {
        VideoWithNativeAd player = Robolectric.buildActivity(VideoWithNativeAd.class,
                new Intent().putExtra("filepath", path)).setup().get();
        // Runs the work posted during setup, such as showing the ad, before the test inspects the
        // screen.
        shadowOf(getMainLooper()).idle();
        return player;
    }

    private static MainActivity editor(File video) {
        MainActivity editor = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("videopath", video.getAbsolutePath())).setup().get();
        shadowOf(getMainLooper()).idle();
        return editor;
    }

    /** Picks a 5 s tone as TrimAudio returns it and taps merge, running ffmpeg inside the tap. */
    private Dialog merge(MainActivity editor) throws Exception {
        File audio = TestMedia.audio(new File(folder.getRoot(), "tone.m4a"), 5);
        TestMedia.register(audio);
        // Delivers the tone's path under the "Result" extra as the result for request code 100,
        // the shape in which TrimAudio returns it.
        editor.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("Result", audio.getAbsolutePath()));
        // Makes AsyncTask run its work on the calling thread, so the merge finishes inside
        // performClick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The merge button ignores taps within a second of the clock's start.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(R.id.mergebutton).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the text from the first child of the container, the inflated ad view.
     */
    private static String text(ViewGroup container, int id) {
        return ((TextView) container.getChildAt(0).findViewById(id)).getText().toString();
    }

    /**
     * Wraps a drawable as an ad image; only getDrawable is overridden.
     */
    private static NativeAd.Image image(final Drawable drawable) {
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return drawable;
            }
        };
    }

    private static List<NativeAd.Image> images() {
        // Each call makes a new 4x4 bitmap inside a one-element list.
        return Collections.singletonList(image(new BitmapDrawable(null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))));
    }

    /**
     * The install ad returns a plain red icon and a new VideoController on each call.
     */
    private static NativeAppInstallAd installAd(final String headline) {
        return new NativeAppInstallAd() {
            public CharSequence getHeadline() {
                return headline;
            }

            public CharSequence getBody() {
                return "Body";
            }

            public CharSequence getCallToAction() {
                return "Install";
            }

            public NativeAd.Image getIcon() {
                return image(new ColorDrawable(Color.RED));
            }

            public VideoController getVideoController() {
                return new VideoController();
            }
        };
    }

    private static NativeContentAd contentAd(final String headline) {
        return new NativeContentAd() {
            public CharSequence getHeadline() {
                return headline;
            }

            public CharSequence getBody() {
                return "Body";
            }

            public CharSequence getCallToAction() {
                return "Open";
            }

            // A null logo checks that a content ad without a logo still renders.
            public NativeAd.Image getLogo() {
                return null;
            }

            public List<NativeAd.Image> getImages() {
                return images();
            }
        };
    }

    /**
     * The unified ad's icon is the first of a freshly made image list.
     */
    private static UnifiedNativeAd unifiedAd(final String headline) {
        return new UnifiedNativeAd() {
            public CharSequence getHeadline() {
                return headline;
            }

            public CharSequence getBody() {
                return "Body";
            }

            public CharSequence getCallToAction() {
                return "Install";
            }

            public NativeAd.Image getIcon() {
                return images().get(0);
            }

            public List<NativeAd.Image> getImages() {
                return images();
            }

            public VideoController getVideoController() {
                return new VideoController();
            }
        };
    }
}
