/*
 * Immutable holder for an app order: id, amount, currency, pay type, status and custom properties
 * are fixed at construction and read through getters. It builds no TrackEvent itself and checks no
 * argument.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 应用订单
 */
public class SEOrderEventModel {

    private final String orderId;
    /**
     * A primitive double, so it cannot be null; an amount left out by a caller still has to be
     * passed, for example as 0.0.
     */
    private final double payAmount;
    private final String currencyType;
    private final String payType;
    private final String status;
    private final JSONObject customProperties;

    /**
     * Four of the five leading values are Strings, so callers must keep this exact order. A
     * swapped currencyType and payType would still compile.
     */
    public SEOrderEventModel(String orderId, double payAmount, String currencyType, String payType, String status, JSONObject customProperties) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.currencyType = currencyType;
        this.payType = payType;
        this.status = status;
        this.customProperties = customProperties;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getPayType() {
        return payType;
    }

    public String getStatus() {
        return status;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }

    @Override
    public String toString() {
        return "SEOrderEventModel{" + "orderId=" + orderId + ", payAmount=" + payAmount + ", currencyType=" + currencyType + ", payType=" + payType + ", status=" + status + ", customProperties=" + customProperties + "}";
    }
}
