package com.example.androidffmpeg;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the screens that run ffmpeg: builds the command lines that they start with
 * ProcessBuilder. The executable is the ffmpeg found on the PATH.
 */
public class FfmpegAndroid extends Activity {

    private static final String FFMPEG = "ffmpeg";

    /**
     * Writes output with the video stream of video and the audio of audio, cut at the video's
     * length. audio is an audio file, an ffmpeg concat list (".txt") that repeats a clip, or a
     * " -i path" fragment. An empty rotation leaves the rotation alone.
     */
    public List<String> addAudioVideo(String audio, int videoDurationSecs, String video, String rotation, String output) {
        List<String> command = new ArrayList<>(Arrays.asList(FFMPEG, "-y", "-i", video));
        String audioInput = audio.trim();
        if (audioInput.startsWith("-i ")) {
            audioInput = audioInput.substring(3).trim();
        }
        if (audioInput.endsWith(".txt")) {
            command.addAll(Arrays.asList("-f", "concat", "-safe", "0"));
        }
        command.addAll(Arrays.asList("-i", audioInput, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", "-t", String.valueOf(videoDurationSecs)));
        if (!rotation.isEmpty()) {
            command.addAll(Arrays.asList("-metadata:s:v:0", "rotate=" + rotation));
        }
        command.add(output);
        return command;
    }

    /**
     * Turns a 3gp recording into an AAC file.
     */
    public List<String> threegpToAac(Context context, String input, String output) {
        return Arrays.asList(FFMPEG, "-y", "-i", input, "-vn", "-c:a", "aac", output);
    }

    /**
     * Cuts the part of input between startSecs and endSecs into an AAC file.
     */
    public List<String> trimAudio(String input, double startSecs, double endSecs, String output) {
        return Arrays.asList(FFMPEG, "-y", "-i", input, "-ss", String.valueOf(startSecs),
                "-to", String.valueOf(endSecs), "-vn", "-c:a", "aac", output);
    }

    /**
     * The video's rotation in degrees as the media framework reports it, or "" when unknown.
     */
    public String getRotationAngle(String video, int apiVersion) {
        if (apiVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return "";
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation == null ? "" : rotation;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
