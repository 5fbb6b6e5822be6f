/*
 * Receives a delayed deep link result as a code and URL.
 */
package com.reyun.solar.engine.unity.bridge;

public interface OnDelayDeepLinkCallBack {

    void onReceived(int code,String processedUrl);

}
