package com.reyun.solar.engine;

import android.content.Context;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.AdvertisingIdClient;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The Google advertising id through the Play services binder (AdvertisingIdClient), with a
 * timeout. The binder call blocks, so it runs on its own thread.
 */
public class GooglePlayServicesClient {

    /**
     * Throws when the lookup fails, times out or finds no id.
     */
    public static GooglePlayServicesClient.GooglePlayServicesInfo getGooglePlayServicesInfo(Context context, long timeoutMillis) throws Exception {
        FutureTask<AdvertisingIdClient.AdInfo> task = new FutureTask<>(() -> new AdvertisingIdClient().getAdvertisingIdInfo(context));
        Thread thread = new Thread(task, "solar-engine-gaid");
        thread.setDaemon(true);
        thread.start();
        AdvertisingIdClient.AdInfo adInfo;
        try {
            adInfo = task.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } finally {
            task.cancel(true);
        }
        if (Objects.isNull(adInfo) || Objects.isEmpty(adInfo.getId())) {
            throw new Exception("get gaid failed , gaid is null!");
        }
        return new GooglePlayServicesInfo(adInfo.getId(), !adInfo.isLimitAdTrackingEnabled());
    }

    public static class GooglePlayServicesInfo {
        public final String gpsAdid;
        public final boolean trackingEnabled;

        public GooglePlayServicesInfo(String gpsAdid, boolean trackingEnabled) {
            this.gpsAdid = gpsAdid;
            this.trackingEnabled = trackingEnabled;
        }

        public String getGpsAdid() {
            return gpsAdid;
        }

        public boolean isTrackingEnabled() {
            return trackingEnabled;
        }
    }
}
