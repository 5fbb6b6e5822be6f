/*
 * Creating the task starts it: the interval is read once here, so a later settings change leaves a
 * running schedule alone.
 */
package com.reyun.solar.engine;

import com.reyun.solar.engine.net.api.ReportService;
import com.reyun.solar.engine.utils.store.ReportUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports the stored events every settingInfo.eventPollingInterval seconds (10 s when unset). It
 * schedules itself on the given timer.
 */
public class EventPollingTimerTask extends TimerTask {

    public static final long DEFAULT_POLLING_INTERVAL = 10 * 1000L;

    public EventPollingTimerTask(Timer timer) {
        int interval = Global.getInstance().getSettingInfo().eventPollingInterval;
        // Seconds become milliseconds: 30 gives 30000, while 0 or less gives 10000; the first run
        // comes one period after scheduling, not at once.
        long period = interval > 0 ? interval * 1000L : DEFAULT_POLLING_INTERVAL;
        timer.schedule(this, period, period);
    }

    @Override
    public void run() {
        try {
            if (ReportUtil.isEventReportReady()) {
                ReportService.getInstance().reportEvent(false);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
    }
}
