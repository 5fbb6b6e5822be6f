package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.TrackEvent;

import org.json.JSONObject;

/**
 * 首次事件：以检查 ID 标识，同一检查 ID 的事件只上报一次
 */
public abstract class SEBaseFirstEventModel {

    private String checkId;
    private JSONObject customProperties;

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }

    public void setCustomProperties(JSONObject customProperties) {
        this.customProperties = customProperties;
    }

    /**
     * @return the ordinary event this first event is tracked as
     */
    public abstract TrackEvent toTrackEvent();
}
