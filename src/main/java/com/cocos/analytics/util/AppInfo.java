/*
 * Static store of header values. It has plain fields that the game sets and reads, and methods
 * that compute the rest from a Context on each call. getMsgId and getLastMsgId share lastMsgId
 * under the class lock. getUniqueId keeps one random id per install in SharedPreferences, and
 * getImeiId turns DeviceInfo's IMEI into a name-based UUID.
 */
package com.cocos.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The app's header fields: what Android knows is read from it, what only the game knows is kept
 * as the game sets it.
 */
public final class AppInfo {

    /**
     * Every field starts empty, and a setter stores any value, null included, with no check or
     * lock.
     */
    private static String appId = "";
    private static String userId = "";
    private static String channelId = "";
    private static String engine = "";
    private static String store = "";
    private static String age = "";
    private static String sex = "";
    private static String callNumber = "";
    private static String advertisingId = "";
    private static String lastMsgId = "";

    public static String getAppId() { return appId; }
    public static void setAppId(String value) { appId = value; }
    public static String getUserId() { return userId; }
    public static void setUserId(String value) { userId = value; }
    public static String getChannelId() { return channelId; }
    public static void setChannelId(String value) { channelId = value; }
    public static String getEngine() { return engine; }
    public static void setEngine(String value) { engine = value; }
    public static String getStore() { return store; }
    public static void setStore(String value) { store = value; }
    public static String getAge() { return age; }
    public static void setAge(String value) { age = value; }
    public static String getSex() { return sex; }
    public static void setSex(String value) { sex = value; }
    public static String getCallNumber() { return callNumber; }
    public static void setCallNumber(String value) { callNumber = value; }
    public static String getAdvertisingId() { return advertisingId; }
    public static void setAdvertisingId(String value) { advertisingId = value; }

    /**
     * The id that getMsgId made last, which the next message names as its previous one.
     */
    public static synchronized String getLastMsgId() {
        return lastMsgId;
    }

    public static synchronized String getMsgId(Context context) {
        // Each call makes a new random UUID and stores it before returning it. Because both
        // methods lock the class, getLastMsgId afterwards gives this id unless another getMsgId
        // ran in between.
        lastMsgId = UUID.randomUUID().toString();
        return lastMsgId;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Made once per install and kept in SharedPreferences.
     */
    public static synchronized String getUniqueId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("cocos_analytics", Context.MODE_PRIVATE);
        String id = preferences.getString("uniqueID", null);
        // On the first call in an install there is no stored id, so a random UUID is made and
        // saved under uniqueID; later calls return that same id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once. With the method synchronized, two racing first calls cannot store two ids.
            preferences.edit().putString("uniqueID", id).apply();
        }
        return id;
    }

    public static String getMacId(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager.getConnectionInfo().getMacAddress();
    }

    /**
     * Derived from the IMEI, so the raw number is not sent twice; empty without an IMEI.
     */
    public static String getImeiId(Context context) {
        String imei = DeviceInfo.getImei(context);
        // nameUUIDFromBytes is deterministic (an MD5-based version 3 UUID), so one IMEI always
        // gives one id. DeviceInfo.getImei never returns null, so isEmpty needs no null check.
        return imei.isEmpty() ? "" : UUID.nameUUIDFromBytes(imei.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
