package com.belrevex.open.fastaccess.channel.customerservice;

/**
 * Tells the game about unread customer-service messages.
 */
public interface IMessageNotice {
}
