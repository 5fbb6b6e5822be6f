package com.belrevex.open.fastaccess.channel.push.model;

/**
 * A local notification to schedule.
 */
public class LocalMessage {
}
