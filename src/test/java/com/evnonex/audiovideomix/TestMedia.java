package com.evnonex.audiovideomix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Real media made with Debian's ffmpeg, registered with the media framework as a device reports it.
 */
final class TestMedia {

    private TestMedia() {
    }

    /** Runs ffmpeg with the given inputs and options, writing file. */
    static File make(File file, String... args) throws Exception {
        file.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        command.add(file.getAbsolutePath());
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed for " + file);
        }
        return file;
    }

    /** A test-pattern video with a sine tone, of the given length in seconds. */
    static File video(File file, double seconds) throws Exception {
        return make(file, "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", "-pix_fmt", "yuv420p");
    }

    /** A sine tone of the given length in seconds. */
    static File audio(File file, double seconds) throws Exception {
        return make(file, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
    }

    /** What ffprobe reads of a file: "duration" in ms, or a stream count such as "a" or "v". */
    static String probe(File file, String what) throws Exception {
        List<String> command = what.equals("duration")
                ? Arrays.asList("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath())
                : Arrays.asList("ffprobe", "-v", "error", "-select_streams", what, "-show_entries", "stream=index", "-of", "csv=p=0", file.getPath());
        Process process = new ProcessBuilder(command).start();
        Scanner scanner = new Scanner(process.getInputStream()).useDelimiter("\\A");
        String out = scanner.hasNext() ? scanner.next().trim() : "";
        process.waitFor();
        if (what.equals("duration")) {
            return String.valueOf(Math.round(Double.parseDouble(out) * 1000));
        }
        return String.valueOf(out.isEmpty() ? 0 : out.split("\n").length);
    }

    /** Registers the file's real duration, and for a video its size and a frame, as a device would report them. */
    static void register(File file) throws Exception {
        String path = file.getAbsolutePath();
        String duration = probe(file, "duration");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        if (!probe(file, "v").equals("0")) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
            ShadowMediaMetadataRetriever.addFrame(path, Long.parseLong(duration) * 1000 / 2,
                    Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        }
    }

    /** Idles the main looper until the condition holds, for work on other threads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The clock moves too, for the delayed messages of other threads' loopers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
