/*
 * Lazily creates one shared instance with double-checked locking; init accepts a context and does
 * nothing, and both getters return a constant string.
 */
package com.reyun.solar.engine.utils;

import android.content.Context;

public class AmaZonManager {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    public volatile static AmaZonManager amaZonManager;

    public static AmaZonManager getInstance() {
        if (amaZonManager == null) {
            synchronized (AmaZonManager.class) {
                if (amaZonManager == null) {
                    amaZonManager = new AmaZonManager();
                }
            }
        }
        return amaZonManager;
    }

    public void init(Context context) {

    }

    public String getAmazonId() {
        return "";
    }

    public String getAmazonIdLimitState() {
        return "";
    }

}
