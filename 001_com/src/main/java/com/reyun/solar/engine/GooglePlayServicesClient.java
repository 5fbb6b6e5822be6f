package com.reyun.solar.engine;

import android.content.Context;

public class GooglePlayServicesClient {
    public static GooglePlayServicesClient.GooglePlayServicesInfo getGooglePlayServicesInfo(Context arg0, long arg1) {
        return null;
    }
    public static class GooglePlayServicesInfo {
        public String getGpsAdid() {
            return null;
        }
        public boolean isTrackingEnabled() {
            return false;
        }
    }
}
