/*
 * Runnable bound to one EventLogger: run calls flushPendingRecords only while EventDatabase.isOpen
 * is true, and otherwise does nothing.
 */
package com.cocos.analytics.upload;

/**
 * Follows an added event: once a check has opened the database, the buffered events are stored
 * at once; before that they wait in the buffer for the check.
 */
final class EventAddedTask implements Runnable {

    private EventLogger logger;

    EventAddedTask(EventLogger logger) {
        this.logger = logger;
    }

    @Override
    public final void run() {
        if (EventDatabase.isOpen()) {
            this.logger.flushPendingRecords();
        }
    }
}
