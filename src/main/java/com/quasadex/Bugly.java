/*
 * Static bridge between the Cocos2d-x game and the Bugly crash reporting SDK. init sets up
 * CrashReport with the given channel on the application context from Cocos2dxActivity and then
 * calls the native catchError. The other methods pass user identity, user data, scene tags, log
 * lines under the "bugly" tag and reported exceptions on to CrashReport, BuglyLog and GameAgent.
 */
package com.quasadex;

import android.content.Context;

import com.tencent.bugly.agent.GameAgent;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Bugly
{
    /**
     * Needs Cocos2dxActivity to have a context already, and calls catchError only after
     * initCrashReport has run.
     */
    public static void init(String channel) {
        Context context = Cocos2dxActivity.getContext().getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(channel);
        CrashReport.initCrashReport(context, strategy);
        catchError();
    }

    /**
     * Implemented in native code, which must be loaded before init runs, otherwise the call throws
     * UnsatisfiedLinkError.
     */
    public static native void catchError();

    public static void setUserId(String id) {
        CrashReport.setUserId(id);
    }

    public static void putUserData(String key, String value) {
        CrashReport.putUserData(Cocos2dxActivity.getContext(), key, value);
    }

    public static void setUserSceneTag(int tag) {
        CrashReport.setUserSceneTag(Cocos2dxActivity.getContext(), tag);
    }

    public static void logI(String message) {
        BuglyLog.i("bugly", message);
    }

    public static void logD(String message) {
        BuglyLog.d("bugly", message);
    }

    public static void logE(String message) {
        BuglyLog.e("bugly", message);
    }

    public static void logV(String message) {
        BuglyLog.v("bugly", message);
    }

    public static void logW(String message) {
        BuglyLog.w("bugly", message);
    }

    public static void postException(String type, String error, String stacks) {
        GameAgent.postException(5, type, error, stacks, false);
    }
}
