/*
 * Queues delayed and repeating tasks on one worker thread, made by the factory with the given name
 * and daemon flag, so tasks run one at a time and a slow task holds back the rest. teardown calls
 * shutdownNow, which interrupts the running task and drops queued ones; later schedule calls are
 * rejected with RejectedExecutionException.
 */
package com.reyun.solar.engine.utils.store.future;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A FutureScheduler on one named thread; delays are in milliseconds.
 */
public class SingleThreadFutureScheduler implements FutureScheduler {

    public final ScheduledThreadPoolExecutor executor;

    public SingleThreadFutureScheduler(String threadName, boolean daemon) {
        executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, threadName);
            thread.setDaemon(daemon);
            return thread;
        });
    }

    public <V> ScheduledFuture<V> scheduleFutureWithReturn(Callable<V> task, long delay) {
        return executor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public ScheduledFuture<?> scheduleFuture(Runnable task, long delay) {
        return executor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public ScheduledFuture<?> scheduleFutureWithFixedDelay(Runnable task, long delay, long interval) {
        // A repeating task that throws stops repeating.
        return executor.scheduleWithFixedDelay(task, delay, interval, TimeUnit.MILLISECONDS);
    }

    @Override
    public void teardown() {
        executor.shutdownNow();
    }
}
