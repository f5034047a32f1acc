/*
 * Drives the Bugly facade over the crash-report SDK and checks the effects through CrashReport.
 * Channel, user id, user data and scene tag are read back at once. The posted script exception is
 * awaited in the SDK's own SQLite database.
 */
package com.quasadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuglyTest {

    /**
     * One test: the SDK is started once in a process, and a second start does not take.
     */
    @Test
    public void reportsChannelUserSceneAndScriptException() throws Exception {
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        Bugly.init("test-channel");
        Bugly.setUserId("player-1");
        Bugly.putUserData("level", "7");
        Bugly.setUserSceneTag(42);
        // Cocos2dxActivity sets this context in its onCreate, so setup() above must run first or
        // this is null.
        Context context = Cocos2dxActivity.getContext();
        assertEquals("test-channel", CrashReport.getAppChannel());
        assertEquals("player-1", CrashReport.getUserId());
        assertEquals("7", CrashReport.getUserData(context, "level"));
        assertEquals(42, CrashReport.getUserSceneTagId(context));

        Bugly.logI("i");
        Bugly.logD("d");
        Bugly.logE("e");
        Bugly.logV("v");
        Bugly.logW("w");
        Bugly.postException("TypeError", "x is undefined", "at main.js:1");
        // The SDK keeps each report in its database, making the table with the first one.
        SQLiteDatabase db = CrashReport.getContext().openOrCreateDatabase("bugly_db_", 0, null);
        String report = "";
        // Polls every 100 ms for up to 100 rounds, about 10 s, until the stored report holds the
        // posted message.
        for (int i = 0; i < 100 && !report.contains("x is undefined"); i++) {
            Thread.sleep(100);
            try (Cursor cursor = db.rawQuery("SELECT _dt FROM t_cr", null)) {
                // ISO-8859-1 maps each byte to one char, so any blob decodes and its ASCII text
                // can be searched. A query before the first report throws and is ignored.
                report = cursor.moveToFirst() ? new String(cursor.getBlob(0), "ISO-8859-1") : "";
            } catch (RuntimeException noTableYet) {
            }
        }
        assertTrue(report.contains("TypeError") && report.contains("at main.js:1"));
    }
}
