/*
 * Stateless reads of device properties: each call asks Build, Locale, Settings or a system service
 * again and caches nothing. Only the IMEI and location reads catch SecurityException.
 */
package com.cocos.analytics.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The device's header fields, each from Android's own API.
 */
public final class DeviceInfo {

    /**
     * Empty where the app may not read it.
     */
    public static String getImei(Context context) {
        try {
            // getImei throws SecurityException without the phone-state permission; a null result
            // is also turned into an empty string.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // Settings.Secure.getString gives null when the value is absent, and that null is returned
        // as is.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Without an active network this returns "none"; otherwise it returns the type name
        // Android reports, such as "WIFI" or "MOBILE".
        return info == null ? "none" : info.getTypeName();
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width first, in the current orientation: a 1080 by 1920 portrait screen gives
        // "1080x1920".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * The last known location as "latitude,longitude", empty when there is none.
     */
    public static String getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only enabled providers are asked, in the order Android lists them. The first cached
            // location wins, and no new one is requested.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location.getLatitude() + "," + location.getLongitude();
                }
            }
        } catch (SecurityException e) {
            Logger.logException(e);
        }
        return "";
    }
}
