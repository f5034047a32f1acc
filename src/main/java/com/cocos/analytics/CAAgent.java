/*
 * The game's entry point, kept in one static instance. init stores the application context, makes
 * a new EventLogger and hands it an InitEvent; after that, getContext and getEventLogger return
 * those objects instead of null. sendError gives an ErrorEvent to the same logger, but only once
 * the static inited flag is set.
 */
package com.cocos.analytics;

import android.content.Context;

import com.cocos.analytics.event.ErrorEvent;
import com.cocos.analytics.event.InitEvent;
import com.cocos.analytics.upload.EventLogger;

/**
 * The agent the game starts with init. It holds the application context and the one EventLogger
 * that records, stores and uploads the events.
 */
public final class CAAgent {

    private static final CAAgent instance = new CAAgent();
    /**
     * Set only by init and never cleared, so it stays true for the rest of the process.
     */
    private static boolean inited = false;

    private Context context = null;
    private EventLogger eventLogger = null;

    public static CAAgent sharedInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance.context = context.getApplicationContext();
        instance.eventLogger = new EventLogger();
        inited = true;
        instance.eventLogger.addEvent(new InitEvent(instance.context));
    }

    public static boolean isInited() {
        return inited;
    }

    public Context getContext() {
        return this.context;
    }

    public EventLogger getEventLogger() {
        return this.eventLogger;
    }

    /**
     * Records an ErrorEvent. Does nothing before init.
     */
    public void sendError(String message) {
        if (inited) {
            this.eventLogger.addEvent(new ErrorEvent(this.context, message));
        }
    }
}
