/*
 * Declares a contract for scheduling tasks after a delay, either once, repeatedly, or with a
 * returned result, plus a teardown call.
 */
package com.reyun.solar.engine.utils.store.future;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;

public interface FutureScheduler {

    void teardown();

    ScheduledFuture<?> scheduleFuture(final Runnable task,
                                      final long delay);

    /**
     * The delay before the first run and the interval between later runs are given as separate
     * arguments.
     */
    ScheduledFuture<?> scheduleFutureWithFixedDelay(final Runnable task,
                                                    final long delay,
                                                    final long interval);

    <V> ScheduledFuture<V> scheduleFutureWithReturn(final Callable<V> task,
                                                    final long delay);
}
