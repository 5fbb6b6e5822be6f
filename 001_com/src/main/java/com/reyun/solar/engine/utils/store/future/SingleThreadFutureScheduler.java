package com.reyun.solar.engine.utils.store.future;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;

public class SingleThreadFutureScheduler implements FutureScheduler {
    public SingleThreadFutureScheduler(String arg0, boolean arg1) {
    }
    public <V> ScheduledFuture<V> scheduleFutureWithReturn(Callable<V> arg0, long arg1) {
        return null;
    }
    @Override
    public ScheduledFuture<?> scheduleFuture(Runnable command, long initialDelay) {
        return null;
    }

    @Override
    public ScheduledFuture<?> scheduleFutureWithFixedDelay(Runnable command, long initialDelay, long delay) {
        return null;
    }

    @Override
    public void teardown() {
    }
}
