package com.reyun.solar.engine;

/**
 * Time facts of this start: the first-day window (epoch ms) and how long the deferred deep link
 * request took (ms; -1 bad response, -2 transport error).
 */
public class TimeInfo {

    public volatile long firstDayStartTimeInterval;
    public volatile long firstDayEndTimeInterval;
    public volatile long getDeferredDeeplinkDuration;

    public long getFirstDayStartTimeInterval() {
        return firstDayStartTimeInterval;
    }

    public void setFirstDayStartTimeInterval(long firstDayStartTimeInterval) {
        this.firstDayStartTimeInterval = firstDayStartTimeInterval;
    }

    public long getFirstDayEndTimeInterval() {
        return firstDayEndTimeInterval;
    }

    public void setFirstDayEndTimeInterval(long firstDayEndTimeInterval) {
        this.firstDayEndTimeInterval = firstDayEndTimeInterval;
    }

    public long getGetDeferredDeeplinkDuration() {
        return getDeferredDeeplinkDuration;
    }

    public void setGetDeferredDeeplinkDuration(long getDeferredDeeplinkDuration) {
        this.getDeferredDeeplinkDuration = getDeferredDeeplinkDuration;
    }
}
