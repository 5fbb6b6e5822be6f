/*
 * Holds a login type and status set through setters. toTrackEvent wraps them with
 * Objects.createApplicationLogin into an application-login TrackEvent that carries the base
 * class's custom properties.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Objects;

/**
 * 应用登录首次事件
 */
public class SEAppLoginFirstEventModel extends SEBaseFirstEventModel {

    private String loginType;
    private String status;

    public SEAppLoginFirstEventModel() {
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public TrackEvent toTrackEvent() {
        // Either field may still be null here if its setter was never called, because nothing
        // checks them.
        return new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_LOGIN, "", null,
                Objects.createApplicationLogin(loginType, status), getCustomProperties());
    }
}
