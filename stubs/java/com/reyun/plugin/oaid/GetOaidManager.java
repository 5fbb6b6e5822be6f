/*
 * Stand-in for the maker's OAID plug-in (not served by any registry). The device offers no OAID
 * here, so the plug-in knows only the one that the game hands it through setOaid: it keeps it,
 * tells every registered observer, and answers doGetOaid with it, or with a failure while none is
 * known.
 */
package com.reyun.plugin.oaid;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GetOaidManager {
    private static final GetOaidManager INSTANCE = new GetOaidManager();
    private final List<OaidObserver> observers = new CopyOnWriteArrayList<>();
    private volatile String oaid;

    public static GetOaidManager getInstance() {
        return INSTANCE;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
        for (OaidObserver observer : observers) {
            observer.onOaidChanged(oaid);
        }
    }

    public void registerObserver(OaidObserver observer) {
        observers.add(observer);
    }

    public void doGetOaid(Context context, OaidResultCallback callback) {
        String known = oaid;
        if (TextUtils.isEmpty(known)) {
            callback.doGetFailed("the device offers no OAID and none was set");
        } else {
            callback.doGetSuccess(new OaidInfo(known));
        }
    }
}
