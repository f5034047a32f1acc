/*
 * Runnable with no logic of its own: each run passes its logger to the static
 * EventLogger.checkAndUploadLog.
 */
package com.cocos.analytics.upload;

/**
 * Runs the periodic check: stored and buffered events are uploaded.
 */
final class UploadCheckTask implements Runnable {

    private EventLogger logger;

    UploadCheckTask(EventLogger logger) {
        this.logger = logger;
    }

    @Override
    public final void run() {
        EventLogger.checkAndUploadLog(this.logger);
    }
}
