/*
 * Declares push hooks: register a callback, schedule a local message and get back a long, and
 * clear local notifications.
 */
package com.belrevex.open.fastaccess.channel.push;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;

public interface PushInterface {
	public void setPushCallback(PushCallbackInterface callback);
	public long addLocalNotification(Context context, LocalMessage msg);
	public void clearLocalNotifications(Context context);
}
