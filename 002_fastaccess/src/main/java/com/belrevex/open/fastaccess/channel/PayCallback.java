package com.belrevex.open.fastaccess.channel;

/**
 * Payment result. Both failure and cancel arrive as onFail.
 */
public interface PayCallback {

    /**
     * 支付成功
     * @param orderId
     */
    public void onSuccess(String orderId);

    /**
     * 支付失败或取消
     * @param orderId
     */
    public void onFail(String orderId);
}
