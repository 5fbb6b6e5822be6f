package com.belrevex.open.fastaccess.channel;

/**
 * The channel's operations as native code sees them once JniHelper.prepared has handed it over.
 */
public interface ChannelInterface {
}
