package com.reyun.solar.engine;

import com.reyun.solar.engine.net.api.ReportService;
import com.reyun.solar.engine.utils.store.DomainSameDeviceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs once, settingInfo.metaTimeout seconds (3 s when unset) after the start of a not yet
 * reported install: the identifier lookups have had their time, so reporting is let go
 * ("is_refresh_install") and the install event is reported. It schedules itself on the given
 * timer and ends it afterwards.
 */
public class RefreshInstallTimerTask extends TimerTask {

    public static final long DEFAULT_IDENTIFIER_WAIT = 3 * 1000L;

    public final Timer timer;

    public RefreshInstallTimerTask(Timer timer) {
        this.timer = timer;
        int metaTimeout = Global.getInstance().getSettingInfo().metaTimeout;
        timer.schedule(this, metaTimeout > 0 ? metaTimeout * 1000L : DEFAULT_IDENTIFIER_WAIT);
    }

    @Override
    public void run() {
        try {
            DomainSameDeviceUtil.resetImpDataState();
            ReportService.getInstance().reportEvent(true);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        } finally {
            timer.cancel();
        }
    }
}
