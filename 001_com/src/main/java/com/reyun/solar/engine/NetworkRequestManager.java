package com.reyun.solar.engine;

import com.reyun.solar.engine.utils.store.SPUtils;

/**
 * Sends the settings and attribution requests over TCP when the settings enable it (enableTcp 1)
 * and TCP has not failed three times for that request, else over HTTP.
 */
public class NetworkRequestManager {

    public static final String TAG = "SolarEngineSDK.NetworkRequestManager";

    private NetworkRequestManager() {
    }

    public static NetworkRequestManager getInstance() {
        return ClassHolder.INSTANCE;
    }

    public static final class ClassHolder {
        public static final NetworkRequestManager INSTANCE = new NetworkRequestManager();
    }

    private boolean isTcpEnabled() {
        return Global.getInstance().getSettingInfo().enableTcp == 1;
    }

    /**
     * Skipped until "setting_request_time", which each settings answer sets to now +
     * settingInterval.
     */
    public void sendSettingRequest() {
        if (System.currentTimeMillis() < SPUtils.getLong("setting_request_time", 0L)) {
            Global.getInstance().getLogger().logDebug(TAG, "settings are still fresh, no request");
            return;
        }
        if (isTcpEnabled() && TcpRequestManager.getInstance().isSettingCanUseTcp) {
            TcpRequestManager.getInstance().sendSettingRequest();
        } else {
            HttpRequestManager.getInstance().sendSettingRequest();
        }
    }

    public void sendAttrRequest() {
        if (isTcpEnabled() && TcpRequestManager.getInstance().isAttrCanUseTcp) {
            TcpRequestManager.getInstance().sendAttrRequest();
        } else {
            HttpRequestManager.getInstance().sendAttrRequest();
        }
    }
}
