/*
 * Abstract base for analytics events: each subclass turns itself into a JSONObject through
 * buildJson, and buildCommonInfo supplies the shared header fields read from AppInfo, DeviceInfo
 * and the clock. Every constructor call replaces the single static contextRef, so all events read
 * whichever Context was passed most recently, and that Context is held only weakly.
 */
package com.cocos.analytics.event;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.util.AppInfo;
import com.cocos.analytics.util.DeviceInfo;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent {

    /**
     * Shared by every instance and subclass, and null until the first event is constructed, so
     * buildCommonInfo and the subclasses' buildJson need at least one event to have been created
     * first.
     */
    static WeakReference<Context> contextRef = null;

    BaseEvent(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public abstract JSONObject buildJson();

    /**
     * Builds a new object on each call. A JSONException stops the remaining puts, so the returned
     * object keeps only the fields added before the failure, and the error goes to
     * CAAgent.sendError instead of being thrown.
     */
    public static JSONObject buildCommonInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lastMsgID", AppInfo.getLastMsgId());
            jsonObject.put("msgID", AppInfo.getMsgId(BaseEvent.contextRef.get()));
            jsonObject.put("packageName", AppInfo.getPackageName(BaseEvent.contextRef.get()));
            jsonObject.put("uniqueID", AppInfo.getUniqueId(BaseEvent.contextRef.get()));
            jsonObject.put("IMEI", DeviceInfo.getImei(BaseEvent.contextRef.get()));
            jsonObject.put("appID", AppInfo.getAppId());
            jsonObject.put("userID", AppInfo.getUserId());
            jsonObject.put("channelID", AppInfo.getChannelId());
            jsonObject.put("versionCode", "v1");
            jsonObject.put("platform", "android");
            jsonObject.put("engine", AppInfo.getEngine());
            // Whole seconds, truncated by integer division: 5,999 ms becomes 5.
            jsonObject.put("chargeTime", System.currentTimeMillis() / 1000L);
            jsonObject.put("macID", AppInfo.getMacId(BaseEvent.contextRef.get()));
            jsonObject.put("imeiID", AppInfo.getImeiId(BaseEvent.contextRef.get()));
            // idfaID, idfvID and AdvertisingID all receive the same getAdvertisingId value.
            jsonObject.put("idfaID", AppInfo.getAdvertisingId());
            jsonObject.put("idfvID", AppInfo.getAdvertisingId());
            jsonObject.put("androidID", DeviceInfo.getAndroidId(BaseEvent.contextRef.get()));
            jsonObject.put("AdvertisingID", AppInfo.getAdvertisingId());
            jsonObject.put("callNumber", AppInfo.getCallNumber());
            jsonObject.put("appVersion", AppInfo.getAppVersion(BaseEvent.contextRef.get()));
            jsonObject.put("osVersion", DeviceInfo.getOsVersion());
            jsonObject.put("model", DeviceInfo.getModel());
            jsonObject.put("language", DeviceInfo.getLanguage());
            jsonObject.put("network", DeviceInfo.getNetworkType(BaseEvent.contextRef.get()));
            jsonObject.put("manufacturer", DeviceInfo.getManufacturer());
            jsonObject.put("resolution", DeviceInfo.getResolution(BaseEvent.contextRef.get()));
            jsonObject.put("store", AppInfo.getStore());
            jsonObject.put("age", AppInfo.getAge());
            jsonObject.put("sex", AppInfo.getSex());
        } catch (JSONException e) {
            CAAgent.sharedInstance().sendError(e.getMessage());
        }
        return jsonObject;
    }
}
