/*
 * Runs on EventLogger's upload executor and sends up to 10 stored records per run, in ascending
 * record ID order, through LogSender. A record is deleted after a success or a failure that cannot
 * be retried, and it is kept when the result is null or the failure can be retried.
 * trimRecords(100) runs both when sending is not possible and after each batch.
 */
package com.cocos.analytics.upload;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.LogSender;
import com.cocos.analytics.util.Logger;
import com.cocos.analytics.util.UploadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

final class UploadTask implements Runnable {

    private EventLogger logger;

    UploadTask(EventLogger logger) {
        this.logger = logger;
    }

    @Override
    public final void run() {
        if (!EventDatabase.isOpen()) {
            return;
        } else {
            if (EventDatabase.getRecordCount() == 0) {
                return;
            }

            boolean removeRecord;
            // When canSend is false, nothing is sent in this run, and only the trim is applied.
            if (!UploadResult.canSend(CAAgent.sharedInstance().getContext())) {
                EventDatabase.trimRecords(100);
                return;
            }

            HashMap<Integer, String> recordCache = EventDatabase.queryRecordsByCount(10);
            if (recordCache.size() <= 0) {
                Logger.info("data returned by queryRecordsByCount is empty!");
                return;
            }

            ArrayList<Integer> recordIds = new ArrayList<>(recordCache.keySet());
            // HashMap keys have no order, so they are sorted first: keys {7, 3, 5} are sent as 3,
            // 5, 7.
            Collections.sort(recordIds);
            for (int i = 0; i < recordIds.size(); ++i) {
                Integer recordId = recordIds.get(i);
                UploadResult sendResult = LogSender.send(recordCache.get(recordId));
                // A null result keeps the record for a later run.
                if (sendResult == null) {
                    removeRecord = false;
                } else if (!sendResult.isSuccess()) {
                    Logger.info("send log failed!");
                    // A failed record that cannot be retried is removed as well
                    removeRecord = !sendResult.isRetryable();
                } else {
                    // getSentCount reads sentCount under this same lock.
                    synchronized (EventLogger.dbLock) {
                        this.logger.sentCount += 1L;
                    }
                    Logger.info("send log succeeded!");
                    removeRecord = true;
                }

                if (removeRecord) {
                    EventDatabase.deleteRecord(recordId);
                }
            }

            // Runs after every batch, including one in which every send failed.
            EventDatabase.trimRecords(100);
        }
    }

}
