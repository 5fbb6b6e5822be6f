/*
 * Declares a push service with registration, activity lifecycle hooks, callback registration and
 * local notification handling. It repeats PushInterface's three members without extending it.
 */
package com.belrevex.open.fastaccess.channel.push;

import android.content.Context;
import android.content.Intent;

import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;

public interface XGPushInterface {
	/**
	 * This overload adds a trailing Long uid; otherwise it matches the one below.
	 */
	public void regist(Context context, long accessId, String accessKey,int platform,
					   int productId,String environment, String manufacturer,Long uid);
	public void regist(Context context, long accessId, String accessKey,int platform,
					   int productId,String environment, String manufacturer);
	public void onResume(Context context);
	public void onPause(Context context);
	public void onNewIntent(Context context,Intent intent);
	public void setPushCallback(PushCallbackInterface callback);
	public long addLocalNotification(Context context, LocalMessage msg);
	public void clearLocalNotifications(Context context);
}
