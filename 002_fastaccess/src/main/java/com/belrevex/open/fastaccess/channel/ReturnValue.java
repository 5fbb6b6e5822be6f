package com.belrevex.open.fastaccess.channel;

/**
 * The failure a channel reports with a failed login.
 */
public class ReturnValue<T> {
}
