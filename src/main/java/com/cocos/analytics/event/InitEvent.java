/*
 * Builds the init event by taking the common header from buildCommonInfo and adding the event tag,
 * the "init" event ID and the device location, read through the shared contextRef.
 */
package com.cocos.analytics.event;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class InitEvent extends BaseEvent {

    public InitEvent(Context context) {
        super(context);
    }

    @Override
    public final JSONObject buildJson() {
        JSONObject jsonObject = BaseEvent.buildCommonInfo();

        // These keys are added to the object that buildCommonInfo returned, and none of them match
        // a common field name, so no common value is replaced.
        try {
            jsonObject.put("eventTag", "successed");
            jsonObject.put("eventID", "init");
            jsonObject.put("location", DeviceInfo.getLocation(BaseEvent.contextRef.get()));
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
        return jsonObject;
    }

}
