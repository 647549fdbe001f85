// Stand-in for the Google Mobile Ads (AdMob) SDK, compiled with the app. No ad server is behind it:
// it answers as a server that has no ad to give.
package com.google.android.gms.ads;

public class VideoController {

    // There is never a video, so the callbacks are never called.
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    // There is never a video to play.
    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
