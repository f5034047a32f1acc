/*
 * Thin wrapper over android.util.Log with the fixed tag CocosAnalytics; logException logs the
 * exception's message and its stack trace at error level.
 */
package com.cocos.analytics.util;

import android.util.Log;

public final class Logger {

    private static final String TAG = "CocosAnalytics";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logException(Exception e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
