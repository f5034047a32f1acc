/*
 * Builds a reduced error payload: the message sits in an inner object under eventValue, and only
 * four header fields are taken directly from AppInfo, DeviceInfo and the clock instead of the full
 * buildCommonInfo set. Failures here are logged through Logger.logException, not passed to
 * sendError.
 */
package com.cocos.analytics.event;

import android.content.Context;

import com.cocos.analytics.util.AppInfo;
import com.cocos.analytics.util.DeviceInfo;
import com.cocos.analytics.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorEvent extends BaseEvent {

    private String type = "";
    private String message = "";

    public ErrorEvent(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public final JSONObject buildJson() {
        // The two try blocks are independent, so if putting the message fails, the header is still
        // built and carries an empty eventValue object.
        JSONObject errorObj = new JSONObject();

        try {
            errorObj.put("message", this.message);
        } catch (JSONException jsonException) {
            Logger.logException(jsonException);
        }

        JSONObject headerInfo = new JSONObject();

        try {
            headerInfo.put("lastMsgID", AppInfo.getLastMsgId());
            headerInfo.put("msgID", AppInfo.getMsgId(BaseEvent.contextRef.get()));
            // In seconds, the same as chargeTime in buildCommonInfo.
            headerInfo.put("chargeTime", System.currentTimeMillis() / 1000L);
            headerInfo.put("androidID", DeviceInfo.getAndroidId(BaseEvent.contextRef.get()));
            headerInfo.put("eventTag", "successed");
            headerInfo.put("eventID", "error");
            headerInfo.put("eventValue", errorObj);

        } catch (JSONException jsonException) {
            Logger.logException(jsonException);
        }

        return headerInfo;
    }
}
