package com.reyun.solar.engine.utils;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录 eventStart 的开始时间，eventFinish 的时长事件取出时长
 */
public class TimerEventUtil {

    public static final Map<String, Long> EVENT_START_TIMES = new ConcurrentHashMap<>();

    /**
     * A second start of the same name restarts its timer.
     */
    public static void addEventStart(String eventName) {
        EVENT_START_TIMES.put(eventName, SystemClock.elapsedRealtime());
    }

    /**
     * @return milliseconds since the start of this name, which is then forgotten; -1 without a start
     */
    public static long getDuration(String eventName) {
        Long startTime = Objects.isNull(eventName) ? null : EVENT_START_TIMES.remove(eventName);
        return Objects.isNull(startTime) ? -1 : SystemClock.elapsedRealtime() - startTime;
    }
}
