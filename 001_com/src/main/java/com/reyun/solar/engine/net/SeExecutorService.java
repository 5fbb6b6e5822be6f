/*
 * Lazily creates one shared cached thread pool through the ClassHolder holder idiom, and execute
 * hands runnables to it.
 */
package com.reyun.solar.engine.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for the HTTP requests of UrlConnectionLoader.asyncLoad.
 */
public class SeExecutorService {
    private final ExecutorService executorService;

    private SeExecutorService() {
        // The cached pool reuses idle threads and creates new ones without a fixed limit. Each
        // thread is named SE_HTTP and is a daemon, so it does not keep the JVM alive.
        executorService = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "SE_HTTP");
            thread.setDaemon(true);
            return thread;
        });
    }

    public static SeExecutorService getInstance() {
        return ClassHolder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }

    /**
     * Initialised on the first getInstance call, so the pool is built once, lazily, under the
     * JVM's class-initialisation locking.
     */
    public static final class ClassHolder {
        public static final SeExecutorService INSTANCE = new SeExecutorService();
    }
}
