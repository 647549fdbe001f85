/*
 * On a package broadcast, compares the added package with the one stored in the cross-promotion
 * preferences. On a match it logs a Firebase Analytics select_content event and clears the stored
 * name, so the event is logged at most once for each stored package.
 */
package com.evnonex.audiovideomix.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evnonex.audiovideomix.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the install of the app promoted by a pushed banner, saved under "appPackageNameFromFCM",
 * and forgets it.
 */
public class AppInstalledReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A data Uri such as "package:com.example.app" yields "com.example.app".
        String installed = intent.getData().getSchemeSpecificPart();
        SharedPreferences preferences = context.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
        // When nothing is stored, equals compares against null and is false, so no event is
        // logged.
        if (installed.equals(preferences.getString("appPackageNameFromFCM", null))) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, installed);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "installed");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            preferences.edit().remove("appPackageNameFromFCM").apply();
        }
    }
}
