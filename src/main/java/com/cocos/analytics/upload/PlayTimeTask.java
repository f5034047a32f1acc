/*
 * Adds one to the logger's playTime under EventLogger.dbLock, so the increment cannot interleave
 * with other holders of that lock.
 */
package com.cocos.analytics.upload;

/**
 * Adds one second of play time.
 */
final class PlayTimeTask implements Runnable {

    private EventLogger logger;

    PlayTimeTask(EventLogger logger) {
        this.logger = logger;
    }

    @Override
    public final void run() {
        synchronized (EventLogger.dbLock) {
            this.logger.playTime += 1;
        }
    }
}
