/*
 * Holds a registration type and status set through setters. toTrackEvent wraps them with
 * Objects.createApplicationRegister into an application-register TrackEvent that carries the base
 * class's custom properties.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Objects;

/**
 * 应用注册首次事件
 */
public class SEAppRegisterFirstEventModel extends SEBaseFirstEventModel {

    private String regType;
    private String status;

    public SEAppRegisterFirstEventModel() {
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public TrackEvent toTrackEvent() {
        // Both fields may still be null if their setters were never called, because nothing checks
        // them before the call.
        return new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER, "", null,
                Objects.createApplicationRegister(regType, status), getCustomProperties());
    }
}
