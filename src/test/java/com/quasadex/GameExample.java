/*
 * Runs one scripted session. It makes crash-report calls through Bugly and prints the SDK's
 * resulting state, then checks plugins, and plants an OAID in Settings and reads it back. Last
 * come analytics events and play time, with a wait long enough for a background upload check. It
 * asserts nothing; the printed lines are the result.
 */
package com.quasadex;

import android.content.Context;
import android.provider.Settings;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.event.ErrorEvent;
import com.cocos.analytics.upload.EventLogger;
import com.draletec.helper.OaidHelper;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An example of the engine's part, no more: it starts the engine activity and calls the Java
 * entry points as the game's scripts do. The README says how to run it; plain test runs skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void playOneSession() throws Exception {
        // get() returns the created activity, which is the context for every step below.
        Context context = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        Bugly.init("example-channel");
        Bugly.setUserId("player-1");
        Bugly.putUserData("level", "3");
        Bugly.setUserSceneTag(7);
        Bugly.logI("info line");
        Bugly.logD("debug line");
        Bugly.logE("error line");
        Bugly.logV("verbose line");
        Bugly.logW("warning line");
        Bugly.postException("TypeError", "hero is undefined", "at main.js:12");
        System.out.println("crash reports: user " + CrashReport.getUserId() + ", channel " + CrashReport.getAppChannel()
                + ", level " + CrashReport.getUserData(context, "level") + ", scene " + CrashReport.getUserSceneTagId(context));
        System.out.println("plugins: bugly " + Plugins.installed("bugly") + ", ads " + Plugins.installed("ads"));

        Settings.Secure.putString(context.getContentResolver(), "oaid", "3f1b2c4d-1e2f-4a5b-8c9d-0123456789ab");
        OaidHelper.initLibrary(context);
        System.out.println("OAID: " + OaidHelper.getOaid(context));

        // No analytics.server property is set here, so LogSender posts to localhost port 8900. The
        // sent count covers only posts that a server there, such as AnalyticsServer run with port
        // 8900, answers with success.
        CAAgent.init(context);
        EventLogger logger = CAAgent.sharedInstance().getEventLogger();
        logger.addEvent(new ErrorEvent(context, "texture missing"));
        logger.addEvent(new ErrorEvent(context, "sound missing"));
        CAAgent.sharedInstance().sendError("script error");
        logger.resume();
        logger.setPlaying(true);
        // The first upload check runs 5 s after the start.
        Thread.sleep(6500);
        logger.destroy();
        System.out.println("analytics: sent " + logger.getSentCount() + ", stored play time " + EventLogger.getStoredPlayTime() + " s");
    }
}
