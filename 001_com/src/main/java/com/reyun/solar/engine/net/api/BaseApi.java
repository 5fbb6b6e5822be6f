package com.reyun.solar.engine.net.api;

/**
 * Common base of the API services. The report services override the two report entry points;
 * the others keep these no-ops.
 */
public abstract class BaseApi {
    public abstract boolean isCanUseNetWork();

    public void reportEvent(boolean isCheckInstallEvent) {
    }

    public void reportDebugModelEvent() {
    }
}
