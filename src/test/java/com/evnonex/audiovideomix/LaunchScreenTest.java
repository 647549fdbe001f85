/*
 * Tests for the launch screen of CrossPromoMainActivity, each run against a local FeedServer that
 * the activity reaches through the crosspromo.feed.url system property. Helpers cut the network,
 * wait for the promo list to fill with icons from the feed, tap a list row with real touch events,
 * and read the URL of the next VIEW intent. The tests cover the online grid and the offline
 * layout, store links, the start button's permission request and video picker, checks on picked
 * videos, the exit dialog, pushed banners, and install broadcasts.
 */
package com.evnonex.audiovideomix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {

    private FeedServer feed;

    /**
     * Each test gets a fresh feed server, and the property is set before any activity is built so
     * that the activity reads this server's address.
     */
    @Before
    public void startFeed() throws Exception {
        feed = new FeedServer();
        System.setProperty("crosspromo.feed.url", feed.url("feed.json"));
    }

    @After
    public void stopFeed() {
        // Clearing the property and stopping the server after every test keeps one test's feed
        // from reaching the next.
        System.clearProperty("crosspromo.feed.url");
        feed.stop();
    }

    /**
     * A null active network makes the shadowed connectivity manager report no connection for the
     * rest of the test, so the activity takes its offline paths.
     */
    private static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * True only when the icon holds a bitmap exactly 120 pixels wide; a placeholder or a drawable
     * of another kind returns false.
     */
    private static boolean loadedFromFeed(ImageView icon) {
        Drawable drawable = icon.getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 120;
    }

    /** Waits until the list shows its apps with their icons loaded, and gives their names. */
    private static List<String> shownApps(RecyclerView list) throws Exception {
        // The condition holds only when the list has at least one child and every child's icon
        // passes loadedFromFeed; an empty list fails even though the loop finds no bad icon.
        TestMedia.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (!loadedFromFeed((ImageView) list.getChildAt(i).findViewById(R.id.promo_icon))) {
                    return false;
                }
            }
            return list.getChildCount() > 0;
        });
        List<String> names = new ArrayList<>();
        // Reads the children after the wait, checking each icon again, so the names come back in
        // child order, which is display order.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(loadedFromFeed((ImageView) list.getChildAt(i).findViewById(R.id.promo_icon)));
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.promo_name)).getText().toString());
        }
        return names;
    }

    /**
     * Taps the centre of the child at this index, which counts the rows attached to the list, not
     * the adapter positions.
     */
    private static void tap(RecyclerView list, int position) {
        View child = list.getChildAt(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and the up land on the same point 50 ms apart, so the list's touch handling
        // sees a tap rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Takes the next started activity from the shadow and asserts it is a VIEW intent, so a test
     * fails here if a tap started nothing or started something else.
     */
    private static String nextStartedUrl(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void onlineLaunchShowsTheFeedAppsInThreeColumnsOnceTheLoadingAdFails() throws Exception {
        ActivityController<CrossPromoMainActivity> controller = Robolectric.buildActivity(CrossPromoMainActivity.class).create();
        CrossPromoMainActivity activity = controller.get();
        // Right after create, before start and resume, the ad loading layout is still visible; the
        // test then expects it gone once the grid shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
        controller.start().resume().visible();

        RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtion);
        // The feed's own entry for this app is left out.
        assertEquals(Arrays.asList("Photo Collage Maker", "Slow Motion Video", "Video Cutter"), shownApps(grid));
        // The layout manager is a GridLayoutManager with three spans, so the three apps fill a
        // single row.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.start_new).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_loading_layout).getVisibility());
    }

    @Test
    public void offlineLaunchShowsStartNewUnderAFullHeightHeader() {
        offline();
        // The network is cut before setup, so the activity sees no connection during its first
        // lifecycle pass.
        CrossPromoMainActivity activity = Robolectric.buildActivity(CrossPromoMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_new).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view_crosspromtion).getVisibility());
        // Offline, the collapsing header is sized to the full display height instead of leaving
        // room for a grid.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels,
                activity.findViewById(R.id.collapsingLayout).getLayoutParams().height);
    }

    @Test
    public void tappingAGridAppOpensItsStorePageOnlyWhenOnline() throws Exception {
        CrossPromoMainActivity activity = Robolectric.buildActivity(CrossPromoMainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtion);
        shownApps(grid);

        // Index 1 is the second shown app, "Slow Motion Video", so its store URL is the one
        // expected.
        tap(grid, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.slowmotion", nextStartedUrl(activity));

        // The same tap once the network is gone starts nothing and shows the connection toast
        // instead.
        offline();
        tap(grid, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startAsksForPermissionsThenOpensTheLocalVideoPicker() {
        CrossPromoMainActivity activity = Robolectric.buildActivity(CrossPromoMainActivity.class).setup().get();
        activity.findViewById(R.id.start).performClick();
        // The first tap asks for storage and audio permissions together; containsAll lets the
        // request include others as well.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)));
        // Drops anything the first tap started, so the next read returns only what the second tap
        // starts.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // With the permissions granted and the clock moved on one second, a second tap opens the
        // picker instead of asking again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.start).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("video/*", picker.getType());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_LOCAL_ONLY, false));
    }

    @Test
    public void aPickedVideoOpensTheEditorOnlyWhenItIsAKnownFormatOfAtLeastOneSecond() throws Exception {
        CrossPromoMainActivity activity = Robolectric.buildActivity(CrossPromoMainActivity.class).setup().get();
        File folder = Environment.getExternalStorageDirectory();
        // Builds a 2 s mp4, a .mov copy of it, and a 0.5 s mp4, and registers all three with
        // TestMedia; the empty broken.mp4 is never registered.
        File video = TestMedia.video(new File(folder, "clip.mp4"), 2);
        File otherFormat = TestMedia.make(new File(folder, "clip.mov"), "-i", video.getPath(), "-c", "copy");
        File tooShort = TestMedia.video(new File(folder, "short.mp4"), 0.5);
        for (File file : new File[]{video, otherFormat, tooShort}) {
            TestMedia.register(file);
        }
        File unreadable = new File(folder, "broken.mp4");
        assertTrue(unreadable.createNewFile());

        // Delivers the pick as a result for request code 100, the same way the picker's answer
        // would arrive.
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(video.getPath(), editor.getStringExtra("videopath"));

        // Each row pairs a picked file with the toast it must produce: a copy in an unaccepted
        // container, a clip under one second, and an empty file.
        String[][] rejected = {
                {otherFormat.getPath(), "Supports mp4, avi, wmv, 3gp and mkv video formats only..."},
                {tooShort.getPath(), "File not supported...."},
                {unreadable.getPath(), "Corrupted file..."}};
        for (String[] pick : rejected) {
            activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(pick[0]))));
            assertEquals(pick[1], ShadowToast.getTextOfLatestToast());
            // A rejected pick must start no activity, so the editor opens only for the 2 s mp4.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void backShowsTheExitDialogOfTheFeedsDialogApps() throws Exception {
        CrossPromoMainActivity activity = Robolectric.buildActivity(CrossPromoMainActivity.class).setup().get();
        // Waits for the grid first, so the dialog's list is read only after the feed has loaded.
        shownApps((RecyclerView) activity.findViewById(R.id.recycler_view_crosspromtion));

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler);
        // The dialog lists its own feed apps, which differ from the grid's.
        assertEquals(Arrays.asList("Ringtone Maker", "Video Cutter"), shownApps(list));
        tap(list, 0);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.ringtone", nextStartedUrl(activity));

        // The dialog's yes button finishes the activity.
        dialog.findViewById(R.id.btnYes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPushedBannerShowsItsImageAndItsTapOpensTheMarketAndIsLogged() throws Exception {
        // A launch intent that carries a package name and a banner URL makes the activity show a
        // banner dialog.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), CrossPromoMainActivity.class)
                .putExtra(AppUtils.APP_PACKAGE_NAME, "com.example.ringtone")
                .putExtra(AppUtils.APP_BANNER_URL, feed.url("banner.png"));
        CrossPromoMainActivity activity = Robolectric.buildActivity(CrossPromoMainActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.image);
        // The close button becoming visible is the signal that the banner has finished loading.
        TestMedia.idleUntil(() -> dialog.findViewById(R.id.ad_close).getVisibility() == View.VISIBLE);
        // The image is the banner, resized to 90% of the screen width by the full width.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The width uses integer division, so a 1080-pixel-wide screen gives 1080 - 108 = 972,
        // while the height is the full 1080.
        assertEquals(width - width / 10, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(width, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());

        image.performClick();
        assertEquals("market://details?id=com.example.ringtone", nextStartedUrl(activity));
        // A tap on the banner opens the market link and writes an analytics log entry that names
        // the package.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("com.example.ringtone"));

        // A later intent with type and message extras shows the message as a toast.
        activity.onNewIntent(new Intent().putExtra("type", "test type").putExtra("message", "Hello from push"));
        assertEquals("Hello from push", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInstallOfThePromotedPackageIsLoggedAndForgotten() {
        Robolectric.buildActivity(CrossPromoMainActivity.class).setup();
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
        // The stored package name stands for a promoted app the user has not yet installed.
        preferences.edit().putString("appPackageNameFromFCM", "com.example.ringtone").apply();

        // A broadcast for a different package leaves the stored name in place and logs nothing.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.ringtone", preferences.getString("appPackageNameFromFCM", null));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());

        // A matching install clears the stored name and logs the package.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ringtone")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(preferences.getString("appPackageNameFromFCM", null));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("com.example.ringtone"));
    }
}
