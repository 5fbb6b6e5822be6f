package com.belrevex.open.fastaccess.channel.push;

/**
 * Receives the push module's events.
 */
public interface PushCallbackInterface {
}
