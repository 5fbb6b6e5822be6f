package com.reyun.solar.engine.utils.store;

import android.content.Context;

public class NetworkUtils {
    public static int getNetworkConnectionState(Context arg0) {
        return 0;
    }
    public static boolean isCanConnectionNetWork(Context arg0) {
        return false;
    }
    public static boolean isCanReportingEvent(Context arg0) {
        return false;
    }
}
