/*
 * Reports an identity check: success with authorization, age and account ID, a failure message, or
 * no support.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface RealNameAuthCallBack {

    /**
     * 成功
     *
     * @param authorized
     */
    public void onSuccess(Boolean authorized, Integer age, String accountId);


    public void onFail(String errMsg);


    /**
     * 不支持实名认证
     */
    public void notSupport();

}
