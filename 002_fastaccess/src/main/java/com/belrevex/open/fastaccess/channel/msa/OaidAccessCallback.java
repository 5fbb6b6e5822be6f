package com.belrevex.open.fastaccess.channel.msa;

/**
 * Reports the end of the OAID fetch.
 */
public interface OaidAccessCallback {
    void onAccessFinish(String oaid);
}
