/*
 * Defines reporter configurations as enum constants, each giving retry and send limits, timeouts
 * and cache size, and handing out a reporter instance. The single constant builds its
 * DefaultReporter on the first getReporter call and returns that same object afterwards.
 */
package com.reyun.solar.engine.reporter;

import com.reyun.solar.engine.utils.Objects;

public enum ReporterType implements IReportFactory {

    //默认
    REPORTER_TYPE_DEFAULT(1, 30 * 1000, 30 * 1000, 30 * 1000, 1000) {
        public BaseReporter reporter;

        @Override
        public Reporter getReporter() {
            if (Objects.isNull(reporter)) {
                reporter = new DefaultReporter();
            }
            return reporter;
        }
    },;

    public final int maxRetryCount; //最大尝试发送次数
    public final int maxReportSize; //最大发送条数
    public final int readTimeout;
    public final int writeTimeout;
    public final int connectionTimeout;
    public final int maxEventCacheSize; //最大缓存条数

    /**
     * Arguments map by position, so the default constant gets 1 retry, 30 * 1000 for each of the
     * read, write and connection timeouts, and a cache of 1000 events.
     */
    ReporterType(int maxRetryCount, int readTimeout, int writeTimeout, int connectionTimeout, int maxEventCache) {
        this.maxRetryCount = maxRetryCount;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.connectionTimeout = connectionTimeout;
        this.maxEventCacheSize = maxEventCache;

        // Not a constructor argument: every constant sends at most 1 event per report.
        this.maxReportSize = 1;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public int getMaxReportSize() {
        return maxReportSize;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getMaxEventCacheSize() {
        return maxEventCacheSize;
    }

    public String getReporterName() {
        return name();
    }
}
