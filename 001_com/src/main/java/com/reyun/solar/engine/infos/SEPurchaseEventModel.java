/*
 * Immutable holder for an in-app purchase: order, amount, currency, pay type, product details, pay
 * status, failure reason and custom properties are all set in the constructor and read back
 * through getters. It builds no TrackEvent itself.
 */
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

/**
 * 内购订单支付
 */
public class SEPurchaseEventModel {

    private final String orderId;
    private final double payAmount;
    private final String currencyType;
    private final String payType;
    private final String productId;
    private final String productName;
    /**
     * A primitive int, so it is never null; the constructor accepts any value, including zero or
     * negatives.
     */
    private final int productNum;
    /**
     * Also an int. The constructor puts no range on it, and failReason is stored whatever this
     * value is.
     */
    private final int payStatus;
    private final String failReason;
    private final JSONObject customProperties;

    /**
     * The parameters run String, double, four Strings, two ints, String, then the JSONObject.
     * Swaps within the String run or between productNum and payStatus still compile, so callers
     * must keep this order.
     */
    public SEPurchaseEventModel(String orderId, double payAmount, String currencyType, String payType, String productId, String productName, int productNum, int payStatus, String failReason, JSONObject customProperties) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.currencyType = currencyType;
        this.payType = payType;
        this.productId = productId;
        this.productName = productName;
        this.productNum = productNum;
        this.payStatus = payStatus;
        this.failReason = failReason;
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

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductNum() {
        return productNum;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getFailReason() {
        return failReason;
    }

    public JSONObject getCustomProperties() {
        return customProperties;
    }

    @Override
    public String toString() {
        // Prints all ten fields for logging, with null fields shown as the text null.
        return "SEPurchaseEventModel{" + "orderId=" + orderId + ", payAmount=" + payAmount + ", currencyType=" + currencyType + ", payType=" + payType + ", productId=" + productId + ", productName=" + productName + ", productNum=" + productNum + ", payStatus=" + payStatus + ", failReason=" + failReason + ", customProperties=" + customProperties + "}";
    }
}
