/*
 * Drives MainActivity, TrimAudio and RecordActivity under Robolectric with real media files. setUp
 * marks external storage mounted, makes AsyncTask work run inline, creates an 8 s video and opens
 * the editor on it. The helpers chain the user's steps: click waits out the double-tap guard,
 * openPicker and pick deliver a chosen file, trim runs the TrimAudio screen and forwards its
 * result, and onlyFile finds the single output a step wrote. Outputs are measured with
 * TestMedia.probe, so the checks rest on the produced files rather than on the activities' state.
 */
package com.evnonex.audiovideomix;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.android.VideoWithNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * The editor's jobs through its own screens: open a video, pick or record audio, trim it, merge it
 * into the video with ffmpeg, and leave.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private File root;
    private File video;
    private MainActivity editor;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AsyncTasks run inside the click; their results are posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        root = Environment.getExternalStorageDirectory();
        video = TestMedia.video(new File(root, "Movies/in.mp4"), 8);
        TestMedia.register(video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("videopath", video.getPath());
        // setup drives the editor through create, start and resume, with the video's path in the
        // "videopath" extra.
        editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void opensOnTheVideoAndPlaysIt() {
        ImageView thumbnail = editor.findViewById(R.id.thumbmnailview);
        assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());

        click(R.id.play);
        idle();
        VideoView player = editor.findViewById(R.id.videoplay);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());
        // The play tap must both show the player and start it on the opened file.
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    @Test
    public void pickedAudioGoesToTrimOnlyWhenSupportedAndASecondLong() throws Exception {
        Intent picker = openPicker();
        File clip = clip("a.mp3", 2);
        pick(picker, clip);
        IntentForResult trim = shadowOf(editor).getNextStartedActivityForResult();
        // Request 100 is the trim screen, distinct from the picker's 1 and the recorder's 2.
        assertEquals(100, trim.requestCode);
        assertEquals(TrimAudio.class.getName(), trim.intent.getComponent().getClassName());
        assertEquals(clip.getPath(), trim.intent.getStringExtra("audioPath"));
        assertFalse(ShadowToast.showedToast("Format not supported..."));
        // A picked clip also sets a bitmap as the player's background.
        assertNotNull(((BitmapDrawable) editor.findViewById(R.id.videoplay).getBackground()).getBitmap());

        // A file Uri of another extension is turned down by the file branch's own message.
        pick(picker, clip("a.ogg", 2));
        assertEquals("Unsupported format...", ShadowToast.getTextOfLatestToast());
        // Half a second is under the one-second floor and draws the "Corrupted file..." message.
        pick(picker, clip("short.mp3", 0.5));
        assertEquals("Corrupted file...", ShadowToast.getTextOfLatestToast());
        // The one trim request was already taken at the first pick, so null shows that neither
        // rejected clip started another.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void mergeCutsOrLoopsTheTrimmedAudioToTheVideosLength() throws Exception {
        click(R.id.mergebutton);
        // Merging before any audio is chosen is refused with a toast.
        assertEquals("Please select an audio.", ShadowToast.getTextOfLatestToast());

        // The reference length is the video's probed duration in milliseconds, not the nominal 8
        // s.
        long videoMs = Long.parseLong(TestMedia.probe(video, "duration"));
        Intent picker = openPicker();
        File song = clip("song.mp3", 10);
        // Trimmed ranges in ms against the 8 s video: longer (cut), shorter (looped through the
        // concat list; 3.2 s does not divide 8 s), and equal in whole seconds (8.4 s).
        int[][] ranges = {{0, 9500}, {1000, 4200}, {1000, 9400}};
        for (int[] range : ranges) {
            String what = "range " + range[0] + "-" + range[1];
            pick(picker, song);
            File cut = trim(shadowOf(editor).getNextStartedActivityForResult().intent, range[0], range[1]);
            // The cut must last the chosen span within 150 ms; for the first range that is 9500
            // ms.
            assertEquals(what, range[1] - range[0], Long.parseLong(TestMedia.probe(cut, "duration")), 150);

            click(R.id.mergebutton);
            // The merge already ran inside the click because AsyncTasks run inline, so the output
            // exists before idle delivers its completion.
            File merged = onlyFile(new File(root, "AddAudioToVideo"), "VideoWithAudio");
            TestMedia.register(merged);
            idle();
            // Whether the audio was cut or looped, the merged file must match the video's length
            // within 500 ms.
            assertEquals(what, videoMs, Long.parseLong(TestMedia.probe(merged, "duration")), 500);
            assertEquals(what, "1", TestMedia.probe(merged, "a"));
            // The sound track itself must run the video's whole length, not only the picture.
            File track = TestMedia.make(new File(root, "track.m4a"), "-i", merged.getPath(), "-vn", "-c", "copy");
            assertEquals(what, videoMs, Long.parseLong(TestMedia.probe(track, "duration")), 500);
            // The progress dialog's bar must have moved above zero during the merge.
            NumberProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.progressbar);
            assertTrue(what, bar.getProgress() > 0);
            Intent player = shadowOf(editor).getNextStartedActivity();
            assertEquals(what, VideoWithNativeAd.class.getName(), player.getComponent().getClassName());
            assertEquals(what, merged.getPath(), player.getStringExtra("filepath"));
            // Deleting both outputs lets onlyFile find exactly one file on the next range, and the
            // && also asserts that each delete succeeded.
            assertTrue(merged.delete() && cut.delete());
        }
    }

    @Test
    public void mergeRunsOnceOnlineAgainAfterAnOfflineStart() throws Exception {
        ConnectivityManager network = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is down while the editor is built and comes back up before the merge.
        shadowOf(network).setDefaultNetworkActive(false);
        editor = Robolectric.buildActivity(MainActivity.class, editor.getIntent()).setup().get();
        shadowOf(network).setDefaultNetworkActive(true);
        // Delivers a trim result straight to the editor with the request code and "Result" extra
        // that TrimAudio returns, skipping the picker.
        editor.onActivityResult(100, RESULT_OK, new Intent().putExtra("Result", clip("song.mp3", 10).getPath()));

        click(R.id.mergebutton);
        // One non-empty output must exist; onlyFile fails on none or several.
        assertTrue(onlyFile(new File(root, "AddAudioToVideo"), "VideoWithAudio").length() > 0);
    }

    @Test
    public void recordingIsConvertedAndGoesToTrim() throws Exception {
        click(R.id.record_button);
        IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The record button asks for a result with request code 2.
        assertEquals(2, started.requestCode);
        Intent request = started.intent;
        // The permission is granted before the recorder screen is built from the editor's request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class, request).setup().get();

        recorder.findViewById(R.id.record_btn).performClick();
        // The microphone's part: the recording where MediaRecorder writes it.
        File recording = TestMedia.make(new File(root, "AddAudioToVideo/recording.3gp"),
                "-f", "lavfi", "-i", "sine=duration=2", "-c:a", "aac");
        // Gives the shadow media player a 2000 ms length for the recording's path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        recorder.findViewById(R.id.stop_btn).performClick();
        assertTrue(recorder.findViewById(R.id.play_btn).isEnabled());
        recorder.findViewById(R.id.play_btn).performClick();
        // Done must be enabled once the recording has been played.
        assertTrue(recorder.findViewById(R.id.done_button).isEnabled());
        recorder.findViewById(R.id.done_button).performClick();
        File converted = new File(root, "AddAudioToVideo/finalOp.aac");
        TestMedia.register(converted);
        // Idling delivers the conversion task's completion, which finishes the recorder with its
        // result.
        idle();

        assertEquals("1", TestMedia.probe(converted, "a"));
        assertTrue(recorder.isFinishing());
        assertEquals(RESULT_OK, shadowOf(recorder).getResultCode());
        Intent result = shadowOf(recorder).getResultIntent();
        assertEquals(converted.getPath(), result.getStringExtra("audioPath"));

        // The recorder's result goes back to the editor under the request it was started with, and
        // must lead on to trimming the converted file.
        shadowOf(editor).receiveResult(request, RESULT_OK, result);
        IntentForResult trim = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(100, trim.requestCode);
        assertEquals(converted.getPath(), trim.intent.getStringExtra("audioPath"));
    }

    @Test
    @Config(shadows = SilentMicrophone.class)
    public void stopRightAfterStartReleasesTheRecorder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class).setup().get();
        recorder.findViewById(R.id.record_btn).performClick();
        // The recorder is read from the activity's private mRecorder field so that its shadow
        // state can be checked.
        MediaRecorder microphone = ReflectionHelpers.getField(recorder, "mRecorder");

        recorder.findViewById(R.id.stop_btn).performClick();
        // Even though stop throws, the recorder must end released and playback must stay
        // unavailable.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(microphone).getState());
        assertFalse(recorder.findViewById(R.id.play_btn).isEnabled());
    }

    /** A microphone that has delivered nothing yet: stop fails until the recording holds data. */
    @Implements(MediaRecorder.class)
    public static class SilentMicrophone extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            // Right after start no file exists at the output path, so stop throws; once the file
            // exists it behaves like the plain shadow.
            if (!new File(getOutputPath()).exists()) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }
    }

    @Test
    public void backClearsTrimsAndScansTheOutput() throws Exception {
        File trims = new File(root, "TrimAudio");
        // Leftovers of earlier trims, together with the concatenate.aac file, which back must
        // remove.
        assertTrue(trims.mkdirs() && new File(trims, "trim1.aac").createNewFile());
        File concat = new File(root, "concatenate.aac");
        assertTrue(concat.createNewFile());

        editor.onBackPressed();
        idle();
        assertFalse(trims.exists());
        assertFalse(concat.exists());
        // The output folder's path must reach the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(root + "/AddAudioToVideo/VideoWithAudio"));
        assertTrue(editor.isFinishing());
    }

    /** Taps a button of the editor a second after the last tap, as its double-tap guard needs. */
    private void click(int id) {
        // idleFor moves the paused looper's clock forward and runs whatever falls due in that
        // second.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor.findViewById(id).performClick();
    }

    private static void idle() {
        // Runs everything posted to the main looper, including AsyncTask onPostExecute calls.
        shadowOf(getMainLooper()).idle();
    }

    private Intent openPicker() {
        click(R.id.audiobutton);
        IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        return picker.intent;
    }

    private void pick(Intent picker, File clip) {
        // Returns a file Uri for the clip as the picker's result data, then idles so the editor's
        // handling completes.
        shadowOf(editor).receiveResult(picker, RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        idle();
    }

    private File clip(String name, double seconds) throws Exception {
        // Clips go under Music on the shadowed external storage.
        File file = TestMedia.audio(new File(root, "Music/" + name), seconds);
        TestMedia.register(file);
        return file;
    }

    /** Trims in the TrimAudio screen started with request, and hands its result to the editor. */
    private File trim(Intent request, int startMs, int endMs) throws Exception {
        TrimAudio screen = Robolectric.buildActivity(TrimAudio.class, request).setup().get();
        ((SeekBar) screen.findViewById(R.id.trim_start)).setProgress(startMs);
        ((SeekBar) screen.findViewById(R.id.trim_end)).setProgress(endMs);
        // TrimTask runs inside this click, so its output exists on return; idle then runs
        // onPostExecute, which checks the file and finishes the screen.
        screen.findViewById(R.id.trim_done).performClick();
        File cut = onlyFile(new File(root, "TrimAudio"), "trim");
        TestMedia.register(cut);
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(cut.getPath(), result.getStringExtra("Result"));
        shadowOf(editor).receiveResult(request, RESULT_OK, result);
        return cut;
    }

    private static File onlyFile(File folder, String prefix) {
        // listFiles returns null for a missing folder, which the assertNotNull catches; the count
        // check then requires a single match.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(prefix));
        assertNotNull(folder.getPath(), files);
        assertEquals(folder.getPath(), 1, files.length);
        return files[0];
    }
}
