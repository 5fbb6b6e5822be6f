/*
 * Holds order fields set by setters and converts them into an application-order TrackEvent via
 * Objects.createApplicationOrder. The event name is empty and the custom properties come from the
 * base class.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Objects;

/**
 * 应用订单首次事件
 */
public class SEAppOrderFirstEventModel extends SEBaseFirstEventModel {

    private String orderId;
    /**
     * Defaults to 0.0 when setPayAmount is never called, and toTrackEvent passes that zero on
     * unchanged.
     */
    private double payAmount;
    private String currencyType;
    private String payType;
    private String status;

    public SEAppOrderFirstEventModel() {
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public TrackEvent toTrackEvent() {
        // The argument order must match createApplicationOrder. Four of the five values are
        // Strings, so swapping two of them would still compile and send wrong data.
        return new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_ORDER, "", null,
                Objects.createApplicationOrder(orderId, payAmount, currencyType, payType, status), getCustomProperties());
    }
}
