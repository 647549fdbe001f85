/*
 * Hosts the launch screen in Robolectric against a stub feed server and prints what it shows: the
 * visible start buttons and the names of the promo apps. It waits only until the grid has at least
 * one row, not until the icons load. The finally block clears the feed property and stops the
 * server even when the wait or a lookup fails.
 */
package com.evnonex.audiovideomix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: hosts the app in Robolectric as Android would, with the stub feed server, and prints
 * what the launch screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        FeedServer feed = new FeedServer();
        System.setProperty("crosspromo.feed.url", feed.url("feed.json"));
        try {
            CrossPromoMainActivity activity = Robolectric.buildActivity(CrossPromoMainActivity.class).setup().get();
            RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtion);
            TestMedia.idleUntil(() -> grid.getChildCount() > 0);
            System.out.println("Launch screen:");
            // Only the buttons that are visible are printed, which, as the launch tests show,
            // depends on whether the device is online.
            for (int id : new int[]{R.id.start, R.id.start_new}) {
                Button button = activity.findViewById(id);
                if (button.getVisibility() == View.VISIBLE) {
                    System.out.println("  button: " + button.getText());
                }
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView name = grid.getChildAt(i).findViewById(R.id.promo_name);
                System.out.println("  app: " + name.getText());
            }
        } finally {
            System.clearProperty("crosspromo.feed.url");
            feed.stop();
        }
    }
}
