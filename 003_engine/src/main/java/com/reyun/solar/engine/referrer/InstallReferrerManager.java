/*
 * Provides one lazily created shared instance whose init tells the SolarEngine dependency manager
 * that both the Google Play and the Meta install-referrer dependencies are ready, without reading
 * any referrer data. Each getter returns a fixed value: null, an empty string, 0 or false.
 */
package com.reyun.solar.engine.referrer;

import android.content.Context;

import com.reyun.solar.engine.core.DependencyConfigManager;
import com.reyun.solar.engine.core.SolarEngine;

import org.json.JSONObject;

public class InstallReferrerManager {
    public volatile static InstallReferrerManager referrerManager;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads that both saw null
     * from creating two instances.
     */
    public static InstallReferrerManager getInstance() {
        if (referrerManager == null) {
            synchronized (InstallReferrerManager.class) {
                if (referrerManager == null) {
                    referrerManager = new InstallReferrerManager();
                }
            }
        }
        return referrerManager;
    }

    public void init(Context context) {
        //--- google install referrer ---
        SolarEngine.getInstance().getDependencyManager().noticeDependencyReady(DependencyConfigManager.DEPENDENCY_NAME_GOOGLE_INSTALL_REFERRER);

        //--- meta install referrer ---
        SolarEngine.getInstance().getDependencyManager().noticeDependencyReady(DependencyConfigManager.DEPENDENCY_NAME_META_INSTALL_REFERRER);
    }

    public JSONObject getMetaInstallReferrer() {
        return null;
    }

    public String getGPInstallReferrer() {
        return "";
    }

    public long getGPReferrerClickTimestampSeconds() {
        return 0L;
    }

    public long getGPInstallBeginTimestampSeconds() {
        return 0L;
    }

    public long getGPReferrerClickTimestampServerSeconds() {
        return 0L;
    }

    public long getGPInstallBeginTimestampServerSeconds() {
        return 0L;
    }

    public String getGPInstallVersion() {
        return "";
    }

    public boolean getGPInstantParam() {
        return false;
    }

    public String getGoogleReferrerResultString() {
        return "";
    }
}
