/*
 * Reads the clip's duration once in onCreate and uses it as the range of two seek bars measured in
 * milliseconds; any move of either bar rewrites the length text. The done button starts a
 * TrimTask. The task fixes the chosen range when it is created and runs the ffmpeg command from
 * trimAudio as a child process off the main thread. In onPostExecute it checks the new file's
 * duration before handing its path back to the caller.
 */
package com.evnonex.audiovideomix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androidffmpeg.FfmpegAndroid;

import java.io.File;
import java.util.List;

/**
 * Shows the clip's length and lets the user choose where it starts and ends; done cuts that part
 * into the TrimAudio folder and returns its path in "Result".
 */
public class TrimAudio extends FfmpegAndroid {

    private String audioPath;
    private int durationMs;
    private TextView lengthText;
    private SeekBar startBar, endBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_audio);
        // The caller must supply the audio file's path in the "audioPath" extra.
        audioPath = getIntent().getStringExtra("audioPath");
        lengthText = (TextView) findViewById(R.id.trim_length);
        startBar = (SeekBar) findViewById(R.id.trim_start);
        endBar = (SeekBar) findViewById(R.id.trim_end);
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(audioPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            // A missing duration makes parseInt throw, so an unreadable file ends in the toast and
            // the finish below.
            durationMs = Integer.parseInt(duration);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Corrupted file...", Toast.LENGTH_SHORT).show();
            finish();
            // Returning skips the bar setup, which would otherwise run on a finishing screen with
            // a zero duration.
            return;
        }
        // Both bars count milliseconds of the clip: the range starts at 0 and ends at its end.
        startBar.setMax(durationMs);
        endBar.setMax(durationMs);
        endBar.setProgress(durationMs);
        SeekBar.OnSeekBarChangeListener showRange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress calls alike, so the text also follows
                // changes made in code.
                showLength();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(showRange);
        endBar.setOnSeekBarChangeListener(showRange);
        // Fills the text once before any bar moves; for example, 83500 ms shows "Length 83.5 s,
        // from 0.0 s to 83.5 s".
        showLength();
        findViewById(R.id.trim_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a separate task with its own output file.
                new TrimTask().execute();
            }
        });
    }

    private void showLength() {
        lengthText.setText(String.format("Length %.1f s, from %.1f s to %.1f s", durationMs / 1000f,
                startBar.getProgress() / 1000f, endBar.getProgress() / 1000f));
    }

    private class TrimTask extends AsyncTask<String, Void, String> {

        private ProgressDialog pDialog;
        /**
         * Field initializers run when onClick constructs the task, so the range is where the bars
         * stood at the tap; 1500 ms becomes 1.5 s.
         */
        private double start = startBar.getProgress() / 1000.0;
        private double end = endBar.getProgress() / 1000.0;

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(TrimAudio.this, "", "Just a moment..");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg) {
            File folder = new File(Environment.getExternalStorageDirectory() + "/TrimAudio/");
            folder.mkdirs();
            // The millisecond timestamp in the name keeps repeated trims from overwriting each
            // other.
            String output = new File(folder, "trim" + System.currentTimeMillis() + ".aac").getAbsolutePath();
            List<String> list = trimAudio(audioPath, start, end, output);
            try {
                // Merging stderr into stdout leaves one stream to drain.
                Process process = new ProcessBuilder(list).redirectErrorStream(true).start();
                // Drained to its end so that ffmpeg cannot stall on a full pipe.
                while (process.getInputStream().read() != -1) {
                }
                Log.i("TrimAudio", "exit code " + process.waitFor());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The path is returned even when ffmpeg failed or never started; onPostExecute finds
            // that out by reading the file's metadata.
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(result);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                // Whole seconds come from integer division: 900 ms gives 0 and the toast, while
                // 1500 ms gives 1 and the result is accepted.
                int seconds = Integer.parseInt(duration) / 1000;
                if (seconds != 0) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Result", result);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Choose at least one second..", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something went wrong.. ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
