package com.evnonex.audiovideomix;

/**
 * Key names of the push extras and of the cross-promotion preferences.
 */
public class AppUtils {
    public static final String APP_PACKAGE_NAME = "app_package_name";
    public static final String APP_BANNER_URL = "app_banner_url";
    public static final String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";
}
