// Stand-in for the Facebook Audience Network SDK, compiled with the app. No ad server is behind it:
// every load ends in "no fill".
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
