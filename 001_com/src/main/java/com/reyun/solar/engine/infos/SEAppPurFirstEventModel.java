/*
 * Holds in-app purchase fields set by setters and converts them into an application-purchase
 * TrackEvent through Objects.createApplicationPurchase. The event name is empty and the custom
 * properties come from SEBaseFirstEventModel.
 */
package com.reyun.solar.engine.infos;

import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackEventType;
import com.reyun.solar.engine.utils.Objects;

/**
 * 内购订单支付首次事件
 */
public class SEAppPurFirstEventModel extends SEBaseFirstEventModel {

    private String orderId;
    private double payAmount;
    private String currencyType;
    private String payType;
    private String productId;
    private String productName;
    /**
     * Defaults to 0 if setProductNum is never called, and that 0 is passed on as the product
     * count.
     */
    private int productNum;
    /**
     * Defaults to 0 when unset. What each int status stands for is decided by the code that reads
     * it.
     */
    private int payStatus;
    private String failReason;

    public SEAppPurFirstEventModel() {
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

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    @Override
    public TrackEvent toTrackEvent() {
        // Nine values go out in the exact order createApplicationPurchase expects. Six of them are
        // Strings and two are ints, so a swap among same-typed values would still compile.
        return new TrackEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_PURCHASE, "", null,
                Objects.createApplicationPurchase(orderId, payAmount, currencyType, payType, productId, productName, productNum, payStatus, failReason), getCustomProperties());
    }
}
