/*
 * Builds an ACTION_SEND intent for the video file named by the "filepath" extra, opens the system
 * chooser with it and finishes at once, so this screen is not left on the back stack.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Shares the video named by the "filepath" extra through the system's chooser.
 */
public class Videosharekit extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(getIntent().getStringExtra("filepath"))));
        startActivity(Intent.createChooser(share, "Share video"));
        finish();
    }
}
