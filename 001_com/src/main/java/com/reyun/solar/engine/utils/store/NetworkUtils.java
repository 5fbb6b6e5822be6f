package com.reyun.solar.engine.utils.store;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.utils.Objects;

/**
 * Network state as Command.NetState codes: 0 not connected, 1 state unknown, 2-5 mobile
 * 2G-5G, 6 IWLAN, 9 WIFI, -1 connected through an unknown kind of network.
 */
public class NetworkUtils {

    public static final String TAG = "SolarEngineSDK.NetworkUtils";

    public static int getNetworkConnectionState(Context context) {
        if (Objects.isNull(context)) {
            return 1;
        }
        NetworkInfo info;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = Objects.isNull(manager) ? null : manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            Global.getInstance().getLogger().logError(TAG, "请在AndroidManifest.xml文件注册权限android.permission.ACCESS_NETWORK_STATE");
            return 1;
        }
        if (Objects.isNull(info) || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 9;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return -1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 6;
            default:
                return -1;
        }
    }

    public static boolean isCanConnectionNetWork(Context context) {
        return getNetworkConnectionState(context) != 0;
    }

    /**
     * Connected, and not on 2G unless 2G reporting is enabled by the config or the settings.
     */
    public static boolean isCanReportingEvent(Context context) {
        int state = getNetworkConnectionState(context);
        if (state == 0) {
            return false;
        }
        if (state != 2) {
            return true;
        }
        SolarEngineConfig config = Global.getInstance().getConfig();
        return (Objects.isNotNull(config) && config.isEnable2GReporting())
                || Global.getInstance().getSettingInfo().isEnable2GReporting == 1;
    }
}
