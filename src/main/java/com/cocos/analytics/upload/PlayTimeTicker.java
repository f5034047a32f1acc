/*
 * Runnable with no logic of its own: each run passes its logger to the static
 * EventLogger.tickPlayTime.
 */
package com.cocos.analytics.upload;

/**
 * Runs once a second: queues a PlayTimeTask while the game is resumed and playing.
 */
final class PlayTimeTicker implements Runnable {

    private EventLogger logger;

    PlayTimeTicker(EventLogger logger) {
        this.logger = logger;
    }

    @Override
    public final void run() {
        EventLogger.tickPlayTime(this.logger);
    }
}
