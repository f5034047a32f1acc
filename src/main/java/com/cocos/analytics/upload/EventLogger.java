/*
 * Queues analytics events in memory, stores them in EventDatabase and drives uploads. The
 * constructor schedules UploadCheckTask every 5 seconds and PlayTimeTicker every second on one
 * scheduler thread. checkAndUploadLog flushes pendingRecords into the database as "userEvent"
 * rows, then submits an UploadTask to a separate single-thread executor when rows exist and no
 * earlier upload is still running. The enabled and playing flags gate play-time ticks, and destroy
 * flushes the queue, saves playTime and shuts both executors down.
 */
package com.cocos.analytics.upload;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.event.BaseEvent;
import com.cocos.analytics.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public final class EventLogger {

    /**
     * recordLock guards pendingRecords between addEvent and flushPendingRecords. dbLock is shared
     * with UploadTask for sentCount and with getStoredPlayTime.
     */
    private static final Object recordLock = new Object();
    static final Object dbLock = new Object();

    /**
     * Single-threaded, so the periodic checks, play-time ticks and EventAddedTask runs never
     * overlap one another.
     */
    ScheduledExecutorService scheduler = null;
    /**
     * Uploads run here so that a slow send does not hold up the scheduler's tasks.
     */
    ExecutorService uploadExecutor = null;
    /**
     * Holds the last submitted upload so checkAndUploadLog can tell whether it has finished.
     */
    Future<?> uploadFuture = null;

    private JSONArray pendingRecords = new JSONArray();

    boolean enabled = false;
    boolean playing = false;
    long playTime = 0;
    /**
     * Counts records sent successfully; UploadTask increments it under dbLock.
     */
    long sentCount = 0L;

    public EventLogger() {
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.scheduler.scheduleWithFixedDelay(new UploadCheckTask(this), 5, 5, TimeUnit.SECONDS);
        this.scheduler.scheduleWithFixedDelay(new PlayTimeTicker(this), 1, 1, TimeUnit.SECONDS);
        this.uploadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Opens the database on demand, and returns 0 when it cannot be opened or no "playTime" value
     * is stored. Integer.valueOf throws on a value that is not numeric or is outside int range,
     * such as "3000000000".
     */
    public static int getStoredPlayTime() {
        synchronized (EventLogger.dbLock) {
            if (!EventDatabase.isOpen()) {
                EventDatabase.open();
            }

            if (!EventDatabase.isOpen()) {
                Logger.error("checkAndUploadLog, database is not open!");
                return 0;
            } else {
                String s = EventDatabase.getValue("playTime");

                if (s == null) {
                    return 0;
                } else {
                    return Integer.valueOf(s);
                }
            }
        }
    }

    /**
     * Does nothing until CAAgent reports initialisation. Pending records are flushed before the
     * count is checked, so events added since the last check can start an upload.
     */
    static void checkAndUploadLog(EventLogger logger) {
        Logger.info("checkAndUploadLog");
        if (CAAgent.isInited()) {
            if (!EventDatabase.isOpen()) {
                EventDatabase.open();
            }
            if (!EventDatabase.isOpen()) {
                Logger.error("checkAndUploadLog, database is not open!");
                return;
            }
            logger.flushPendingRecords();
            // Start a new upload only when no previous one is still running
            if (EventDatabase.getRecordCount() > 0 && (logger.uploadFuture == null || logger.uploadFuture.isDone())) {
                logger.uploadFuture = logger.uploadExecutor.submit(new UploadTask(logger));
            }
        }
    }

    /**
     * When the database is closed, the record is logged as an error and dropped, not queued again.
     */
    private synchronized void addRecordToDatabase(String eventType, String eventData) {
        if (!EventDatabase.isOpen()) {
            Logger.error("addRecordToDataBase, database init failed!");
        } else {
            EventDatabase.insertRecord(eventType, encodeUtf8(eventData));
        }
    }

    /**
     * Returns null for null input. UTF-8 support is required on every Java platform, so the catch
     * is not expected to run.
     */
    private static byte[] encodeUtf8(String data) {
        if (data == null) {
            return null;
        }

        try {
            return data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Posts a PlayTimeTask only while both enabled (after resume) and playing are true.
     */
    static void tickPlayTime(EventLogger logger) {
        if (logger.enabled && logger.playing) {
            synchronized (dbLock) {
                logger.scheduler.execute(new PlayTimeTask(logger));
            }
        }
    }

    /**
     * Writes each queued element and then replaces the array, so an event is stored once. An
     * element whose read fails is logged and skipped, and it is still discarded when the array is
     * replaced.
     */
    final void flushPendingRecords() {
        if (this.pendingRecords != null) {
            synchronized (recordLock) {
                for (int i = 0; i < this.pendingRecords.length(); ++i) {
                    try {
                        this.addRecordToDatabase("userEvent", this.pendingRecords.get(i).toString());
                    } catch (JSONException e) {
                        Logger.logException(e);
                    }
                }

                this.pendingRecords = new JSONArray();
            }
        }
    }

    /**
     * buildJson runs on the caller's thread while recordLock is held, and one EventAddedTask is
     * queued for each event. After destroy has shut the scheduler down, execute rejects the task,
     * so this must not be called then.
     */
    public final void addEvent(BaseEvent baseEvent) {
        if (this.pendingRecords != null) {
            synchronized (recordLock) {
                this.pendingRecords.put(baseEvent.buildJson());
                scheduler.execute(new EventAddedTask(this));
            }
        }
    }

    /**
     * Each change of playing state restarts the in-memory play-time count at 0.
     */
    public final void setPlaying(boolean isPlaying) {
        this.playing = isPlaying;
        this.playTime = 0L;
    }

    public final long getSentCount() {
        synchronized (EventLogger.dbLock) {
            return this.sentCount;
        }
    }

    /**
     * Opens the database if needed so that queued events can be flushed before the executors stop.
     * shutdown lets an already submitted upload finish but accepts no new tasks.
     */
    public final void destroy() {
        Logger.info("destroy...");
        if (!EventDatabase.isOpen()) {
            EventDatabase.open();
        }
        this.flushPendingRecords();
        if (EventDatabase.isOpen()) {
            // Saved only if the database could be opened.
            EventDatabase.putValue("playTime", String.valueOf(this.playTime));
        }
        this.scheduler.shutdown();
        this.uploadExecutor.shutdown();
    }

    public final void pause() {
        this.enabled = false;
    }

    public final void resume() {
        this.enabled = true;
    }

}
