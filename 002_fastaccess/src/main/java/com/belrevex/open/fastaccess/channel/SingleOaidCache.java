package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * Notes the end of the OAID fetch for the process in the log.
 */
public class SingleOaidCache {
    private static final SingleOaidCache instance = new SingleOaidCache();

    public static SingleOaidCache getInstance() {
        return instance;
    }

    /**
     * Logs whether the fetch finished, with the reason.
     */
    public void reset(boolean finished, String reason) {
        LogUtil.d("oaid fetch finished=" + finished + ": " + reason);
    }
}
