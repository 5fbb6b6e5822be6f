/*
 * Maps the active NetworkInfo from ConnectivityManager to a Command.NetState code. Both checks
 * call getNetworkConnectionState afresh and decide from that code alone, isCanReportingEvent also
 * consulting the SDK config and the settings when the network is 2G.
 */
package com.reyun.solar.engine.utils.store;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;

/**
 * Network state as Command.NetState codes: 0 not connected, 1 state unknown, 2-5 mobile
 * 2G-5G, 6 IWLAN, 9 WIFI, -1 connected through an unknown kind of network.
 */
public class NetworkUtils {

    public static final String TAG = "SolarEngineSDK.NetworkUtils";

    public static int getNetworkConnectionState(Context context) {
        // A null context gives UNKNOWN, not UNCONNECTED, so isCanConnectionNetWork then returns
        // true.
        if (Objects.isNull(context)) {
            return Command.NetState.UNKNOWN;
        }
        NetworkInfo info;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = Objects.isNull(manager) ? null : manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // Without the permission the state is UNKNOWN, which both checks treat as reachable.
            Global.getInstance().getLogger().logError(TAG, "请在AndroidManifest.xml文件注册权限android.permission.ACCESS_NETWORK_STATE");
            return Command.NetState.UNKNOWN;
        }
        // A null NetworkInfo means there is no active network.
        if (Objects.isNull(info) || !info.isConnected()) {
            return Command.NetState.UNCONNECTED;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return Command.NetState.WIFI;
        }
        // Any non-wifi, non-mobile type, such as ethernet, falls here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return Command.NetState.UNKNOWN_NETWORK;
        }
        // The mobile subtype picks the generation; unlisted subtypes give UNKNOWN_NETWORK, which
        // still counts as connected.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return Command.NetState.NETWORK_2G;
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
                return Command.NetState.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return Command.NetState.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return Command.NetState.NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return Command.NetState.IWLAN;
            default:
                return Command.NetState.UNKNOWN_NETWORK;
        }
    }

    public static boolean isCanConnectionNetWork(Context context) {
        // Every code except UNCONNECTED counts, including UNKNOWN and UNKNOWN_NETWORK.
        return getNetworkConnectionState(context) != Command.NetState.UNCONNECTED;
    }

    /**
     * Connected, and not on 2G unless 2G reporting is enabled by the config or the settings.
     */
    public static boolean isCanReportingEvent(Context context) {
        int state = getNetworkConnectionState(context);
        if (state == Command.NetState.UNCONNECTED) {
            return false;
        }
        // Only 2G needs the extra check below.
        if (state != Command.NetState.NETWORK_2G) {
            return true;
        }
        // Either flag alone allows 2G; the config may be null, the settings value must equal 1.
        SolarEngineConfig config = Global.getInstance().getConfig();
        return (Objects.isNotNull(config) && config.isEnable2GReporting())
                || Global.getInstance().getSettingInfo().isEnable2GReporting == 1;
    }
}
