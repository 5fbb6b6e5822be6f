package com.reyun.solar.engine.unity.bridge;

/**
 * Deeplink 监听
 */
public interface OnDeepLinkCallBack {

    /**
     * DeepLink 接收接口
     */
    void onReceived(int code, String processedUrl);

}
