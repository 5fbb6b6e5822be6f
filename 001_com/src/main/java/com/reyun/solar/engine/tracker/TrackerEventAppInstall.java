/*
 * Tracker for the install event, built on the SDK preset type with the AppInstall preset
 * properties. It extends two of BaseTracker's compose steps and calls super first in each.
 * Properties gain the Meta install referrer. Custom properties gain the identifier fetch timings,
 * the retry counts and the deferred deeplink duration, all read from the device and time info held
 * by Global.
 */
package com.reyun.solar.engine.tracker;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.infos.PresetEventType;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装事件 _appInstall，带 AppInstall 预置事件属性，以及 Meta 安装来源和各标识的获取耗时、重试次数
 */
public class TrackerEventAppInstall extends BaseTracker {

    public TrackerEventAppInstall() {
        super(Command.EventType.SDK_PRESET_EVENT, PresetEventType.AppInstall);
    }

    @Override
    protected JSONObject composeProperties(TrackEvent event) throws JSONException {
        JSONObject properties = super.composeProperties(event);
        // putOpt leaves the key out when the referrer is null, so the property is simply absent
        // rather than set to null.
        properties.putOpt("_meta_install_referrer", Global.getInstance().getDeviceInfo().getMetaInstallReferrer());
        return properties;
    }

    @Override
    protected void composeCustomProperties(JSONObject eventJson, TrackEvent event) throws JSONException {
        super.composeCustomProperties(eventJson, event);
        // Relies on super having already added custom_properties; if it is missing, getJSONObject
        // throws JSONException.
        JSONObject customProperties = eventJson.getJSONObject("custom_properties");
        DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
        customProperties.put("get_gaid_duration", deviceInfo.getGetAdidDuration());
        customProperties.put("gaid_retry_times", deviceInfo.getAdidAttempt());
        customProperties.put("get_oaid_duration", deviceInfo.getGetOaidDuration());
        customProperties.put("oaid_retry_times", deviceInfo.getOaidAttempt());
        customProperties.put("getDeferredDeeplinkDuration", Global.getInstance().getTimeInfo().getGetDeferredDeeplinkDuration());
        String fbAppId = Global.getInstance().getConfig().getFbAppID();
        // The app ID key is added only when the configured value is non-empty.
        if (Objects.isNotEmpty(fbAppId)) {
            customProperties.put("solarengine_fb_appid", fbAppId);
        }
    }
}
