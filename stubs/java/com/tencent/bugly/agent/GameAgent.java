package com.tencent.bugly.agent;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Stand-in for the crash-report SDK's game agent, which no registry serves: it hands a script
 * exception on to the real SDK. quit is not acted on; the game stays up.
 */
public class GameAgent {

    public static void postException(int category, String name, String reason, String stack, boolean quit) {
        CrashReport.postException(category, name, reason, stack, null);
    }
}
