package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * State of the OAID fetch for the process.
 */
public class SingleOaidCache {
    private static final SingleOaidCache instance = new SingleOaidCache();

    private volatile boolean finished;

    public static SingleOaidCache getInstance() {
        return instance;
    }

    /**
     * Marks the fetch as finished (or not), with the reason for the log.
     */
    public void reset(boolean finished, String reason) {
        this.finished = finished;
        LogUtil.d("oaid fetch finished=" + finished + ": " + reason);
    }
}
