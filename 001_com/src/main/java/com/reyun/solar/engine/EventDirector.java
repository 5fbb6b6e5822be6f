package com.reyun.solar.engine;

import com.reyun.solar.engine.tracker.BaseTracker;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.tracker.TrackerWrapper;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The funnel of every event: the tracker of its type composes it on the caller's thread, then
 * stores it off that thread, one at a time and in order.
 */
public class EventDirector {

    public static final String TAG = "SolarEngineSDK.EventDirector";

    public final ExecutorService executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, Command.THREAD_PREFIX + "event");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void trackEvent(final TrackEvent trackEvent) {
        if (Objects.isNull(trackEvent) || Objects.isNull(trackEvent.getTrackEventType())) {
            Global.getInstance().getLogger().logError(TAG, Command.ErrorMessage.TRACKEVENT_IS_NULL);
            return;
        }
        final BaseTracker tracker = trackEvent.getTrackEventType().getTracker();
        // composed now, so that it carries the ids and properties of the moment it is tracked
        final TrackEvent composedEvent = new TrackerWrapper(tracker, true).trackEvent(trackEvent);
        if (Objects.isNull(composedEvent)) {
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                new TrackerWrapper(tracker, false).trackEvent(composedEvent);
            }
        });
    }
}
