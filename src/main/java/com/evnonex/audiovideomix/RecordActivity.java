/*
 * Records microphone audio to a 3GP file, lets the user play it back, and on "done" converts it
 * with an external process to an AAC file whose path is handed back to the calling activity. The
 * record, stop, play and done buttons drive one shared recorder, one reused player, the
 * chronometer and two flags, and each step sets which buttons are enabled. The expected order is
 * record, then stop, then play or done. ConvertTask stops any playback on the UI thread, runs the
 * command built by threegpToAac, drains its error output and waits for it to exit. Its
 * onPostExecute checks the output's duration before returning a result.
 */
package com.evnonex.audiovideomix;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.androidffmpeg.FfmpegAndroid;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * The command list for the conversion comes from threegpToAac, which this class inherits from
 * FfmpegAndroid.
 */
public class RecordActivity extends FfmpegAndroid {
    /**
     * A fresh recorder is built on each record click, and stoprecording releases it.
     */
    private MediaRecorder mRecorder;
    /**
     * Created once in onCreate and reset after each stop or completion. ConvertTask may release it
     * and set it to null, which is why onDestroy checks for null.
     */
    private MediaPlayer mPlayer;
    /**
     * Set in onCreate to one fixed path, so every new recording overwrites the previous one.
     */
    private String outputFile = null;
    private Chronometer timer;
    private TextView record_play_tv;
    /**
     * The conversion writes here, and this same path is returned to the caller as the "audioPath"
     * extra.
     */
    String finalOutput = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/AddAudioToVideo/finalOp.aac";

    /**
     * Button state is shown twice over: by setEnabled, and by background alpha, 255 when usable
     * and 75 when greyed out.
     */
    ImageView playBtn,recordBtn,stopBtn,doneBtn;
    private Context context;
    /**
     * onBackPressed reads these flags to tell whether a recording was started but not yet stopped.
     * The stop flag is also set when stopping playback.
     */
    private boolean isrecordbuttonclicked,isstopbuttonclicked;


    /**
     * Reads the stream line by line until end of input, passes each line to processDuration, and
     * logs the whole text at the end. It is called on the process's error stream before waitFor,
     * so that output is consumed while the process runs.
     */
    private void convertStream(InputStream stream) {
        BufferedReader reader = null;

        StringBuilder builder = new StringBuilder();

        try {
            reader = new BufferedReader(new InputStreamReader(
                    stream));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
                processDuration(line);
            }

            if (reader != null) {
                reader.close();
            }
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.i("process_data_info >>>", builder.toString());
    }

    private static String[] PERMISSIONS_RECORD_AUDIO = {
            Manifest.permission.RECORD_AUDIO,
    };
    /**
     * Before API 23 this returns true without checking, because there is no runtime permission
     * check on those versions.
     */
    private boolean hasPermission(String permission) {
        if (isAboveLollipop()) {
            return (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    private boolean isAboveLollipop() {
        // Strictly greater than LOLLIPOP_MR1 (22), so it is true from API 23 up.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }
    /**
     * Finds each "time=" followed by digits, colons and dots, and converts it from h:m:s to
     * seconds. For example "time=00:01:02.50" gives 0*3600 + 1*60 + 2.5 = 62.5. If a match has
     * fewer than three parts, or a part fails to parse, the exception is caught and logged.
     */
    private void processDuration(String output) {
        try {
            Scanner sc = new Scanner(output);
            Pattern pattern = Pattern
                    .compile("(?<=time=)[\\d:.]*");
            String timess;
            // A horizon of 0 lets findWithinHorizon search the whole remaining line.
            while ((timess = sc.findWithinHorizon(pattern, 0)) != null) {
                String[] times = timess.split(":");
                double seconds = (Integer.parseInt(times[0]) * 60 * 60)
                        + (Integer.parseInt(times[1]) * 60)
                        + Double.parseDouble(times[2]);

                int percentage = (int) ((seconds / 15) * 100);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Serves two cases: ending a recording, which enables done and play, or ending playback, which
     * re-enables record and play. Which case applies is decided by whether the player is currently
     * playing.
     */
    private void stoprecording(){
        try {
            // A player that is not playing is taken to mean a recording is in progress. Any
            // exception here, such as mPlayer being null after ConvertTask released it, falls to the
            // outer catch, which stops and releases the recorder and leaves play disabled.
            if (!mPlayer.isPlaying()) {
                mRecorder.stop();
                mRecorder.release();
                record_play_tv.setText("");
                timer.stop();
                doneBtn.setEnabled(true);
                doneBtn.getBackground().setAlpha(255);
                playBtn.setEnabled(true);
                playBtn.getBackground().setAlpha(255);
                recordBtn.setEnabled(false);
                recordBtn.getBackground().setAlpha(75);
                stopBtn.setEnabled(false);
                stopBtn.getBackground().setAlpha(75);
            } else {

                try {
                    timer.stop();
                    mPlayer.stop();
                    mPlayer.reset();
                    playBtn.setEnabled(true);
                    playBtn.getBackground().setAlpha(255);
                    stopBtn.setEnabled(false);
                    stopBtn.getBackground().setAlpha(75);
                    recordBtn.setEnabled(true);
                    recordBtn.getBackground().setAlpha(255);
                    record_play_tv.setText("Audio Stopped..");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            // A stop right after start throws, and the failed recorder throws again on a second
            // stop, so that stop may fail here too; the recorder is released either way.
            try {
                mRecorder.stop();
            } catch (RuntimeException stopFailed) {
                stopFailed.printStackTrace();
            }
            mRecorder.release();
            record_play_tv.setText("");

            timer.stop();
            doneBtn.setEnabled(true);
            doneBtn.getBackground().setAlpha(255);
            playBtn.setEnabled(false);
            playBtn.getBackground().setAlpha(75);
            recordBtn.setEnabled(false);
            recordBtn.getBackground().setAlpha(75);
            stopBtn.setEnabled(false);
            stopBtn.getBackground().setAlpha(75);
            e.printStackTrace();
        }
    }
    /**
     * Runs the conversion off the UI thread. It returns finalOutput, or null when the process
     * exits with a nonzero code.
     */
    private class ConvertTask extends AsyncTask<String, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected String doInBackground(String... arg) {

            // The player and views belong to the UI thread, so stopping playback is posted there.
            // The conversion below does not wait for this to run.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            mPlayer.stop();
                            mPlayer.release();
                            mPlayer = null;
                            timer.stop();
                            record_play_tv.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Builds the command from the context, the raw recording path and the target path.
            List<String> list = threegpToAac(context, outputFile, finalOutput);

            try {
                ProcessBuilder builder = new ProcessBuilder();
                Process process = builder.command(list).start();

                // Reading the error stream to its end happens before waitFor, so the process is
                // not left blocked on unread output.
                convertStream(process.getErrorStream());
                // Starts at 1, so an interrupted or failed wait counts as a failure and leads to a
                // null return.
                int ret = 1;
                try {
                    ret = process.waitFor();
                    process.destroy();
                } catch (InterruptedException e) {
                    Log.e("TrimAudio", "Process interrupted!", e);
                } catch (Exception e) {
                }
                onExit(ret);
                // A failed conversion returns no path, so a file left at finalOutput by an
                // earlier run is not taken for this recording.
                if (ret != 0) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onPostExecute decides by reading the output's duration.
            return finalOutput;
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is dismissed first, so it closes on the error path too.
            pDialog.dismiss();

            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // Any exception in this block, for example from a null result or a file with no
                // duration, goes to the catch below, which shows a toast and closes the activity.
                retriever.setDataSource(result);
                String duration = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                // The duration comes back as a millisecond string, for example "2500" becomes 2.
                // Anything under 1000 ms gives 0.
                int seconds = Integer.parseInt(duration) / 1000;



                // With a zero duration no result is set and the activity stays open, though the
                // raw recording is still deleted below.
                if(seconds!=0)
                {
                    Intent returnIntent = new Intent( context, MainActivity.class);
                    returnIntent.putExtra("audioPath", finalOutput);
                    setResult(RESULT_OK,returnIntent);

                    RecordActivity.this.finish();

                }


                // The raw 3GP file is removed once its duration has been checked, in both the zero
                // and nonzero cases.
                File file = new File(outputFile);
                try {
                    if (file.exists())
                        file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                RecordActivity.this.finish();
                Toast.makeText(getApplicationContext(), "Something went wrong.. ",
                        Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is made non-cancelable and ignores outside touches, so the user cannot
            // act while the conversion runs.
            pDialog = ProgressDialog.show(context, "", "Just a moment..");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This stops the recorder only when recording began and stop was never pressed. Pressing
        // back during playback skips this step.
        if(isrecordbuttonclicked && !isstopbuttonclicked){
            isrecordbuttonclicked =false;
            isstopbuttonclicked = false;
            stoprecording();
        }

        RecordActivity.this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        context = this;
        // Set file path
        File outputDirection = new File(Environment.getExternalStorageDirectory()
                + "/AddAudioToVideo/");
        // mkdir creates only the last directory level, under external storage.
        if (!outputDirection.exists()) {
            outputDirection.mkdir();
        }
        outputFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/AddAudioToVideo/" + "recording.3gp";

        // Initialize button and textviews
        playBtn = (ImageView) findViewById(R.id.play_btn);
        recordBtn = (ImageView) findViewById(R.id.record_btn);
        stopBtn = (ImageView) findViewById(R.id.stop_btn);
        doneBtn = (ImageView) findViewById(R.id.done_button);
        timer = (Chronometer) findViewById(R.id.chronometer);
        record_play_tv = (TextView) findViewById(R.id.record_play_tv);
        // Create the obj for media player.
        mPlayer = new MediaPlayer();
        // At start only record is usable, since there is nothing yet to play or convert.
        playBtn.setEnabled(false);
        playBtn.getBackground().setAlpha(75);
        stopBtn.setEnabled(false);
        stopBtn.getBackground().setAlpha(75);
        doneBtn.setEnabled(false);
        doneBtn.getBackground().setAlpha(75);
        recordBtn.setEnabled(true);
        recordBtn.getBackground().setAlpha(255);


        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without the permission, the system is asked for it with request code 100, and no
                // recording starts on this click.
                if (hasPermission(PERMISSIONS_RECORD_AUDIO[0])) {
                    isrecordbuttonclicked = true;
                    // MediaRecorder requires this order: source, then format, then encoder and
                    // output file, all before prepare and start.
                    mRecorder = new MediaRecorder();
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mRecorder.setOutputFile(outputFile);
                    try {
                        mRecorder.prepare();
                        mRecorder.start();
                        timer.setBase(SystemClock.elapsedRealtime());
                        timer.start();

                        stopBtn.setEnabled(true);
                        stopBtn.getBackground().setAlpha(255);

                        recordBtn.setEnabled(false);
                        recordBtn.getBackground().setAlpha(75);
                        playBtn.setEnabled(false);
                        playBtn.getBackground().setAlpha(75);
                        doneBtn.setEnabled(false);
                        doneBtn.getBackground().setAlpha(75);

                        record_play_tv.setText("Recording..");
                        Toast.makeText(getApplicationContext(), "Recording started..",
                                Toast.LENGTH_SHORT).show();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    ActivityCompat.requestPermissions(RecordActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                }

            }
        });
        playBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // If the player was not reset since its last use, this throws
                    // IllegalStateException. That is caught and shown as a toast, and prepare is
                    // still attempted below.
                    mPlayer.setDataSource(outputFile);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "set datasource failed..",
                            Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "set datasource failed..",
                            Toast.LENGTH_SHORT).show();
                }
                try {
                    mPlayer.prepare();
                    mPlayer.start();
                    timer.setBase(SystemClock.elapsedRealtime());
                    timer.start();
                    record_play_tv.setText("Playing Audio..");
                    recordBtn.setEnabled(false);
                    recordBtn.getBackground().setAlpha(75);
                    stopBtn.setEnabled(true);
                    stopBtn.getBackground().setAlpha(255);
                    playBtn.setEnabled(false);
                    playBtn.getBackground().setAlpha(75);
                    doneBtn.setEnabled(true);
                    doneBtn.getBackground().setAlpha(255);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        stopBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The flag is set whether the stop ends a recording or playback.
                isstopbuttonclicked = true;
                stoprecording();


            }
        });
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new task. The task takes no arguments and reads the shared
                // paths directly.
                new ConvertTask().execute();
            }
        });
        // Once playback finishes, the player is reset to idle so the next play click can set its
        // source again, and record, play and done all become usable.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                timer.stop();
                record_play_tv.setText("");
                mPlayer.reset();
                recordBtn.setEnabled(true);
                recordBtn.getBackground().setAlpha(255);
                playBtn.setEnabled(true);
                playBtn.getBackground().setAlpha(255);
                stopBtn.setEnabled(false);
                stopBtn.getBackground().setAlpha(75);
                doneBtn.setEnabled(true);
                doneBtn.getBackground().setAlpha(255);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The player may already be null if ConvertTask released it.
        if (mPlayer != null) {
            mPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Called with the process exit code, or with 1 when the wait did not complete.
     */
    public void onExit(int ret) {
        Log.i("exit code >>>>>>>>..", ret + "");
    }

}
