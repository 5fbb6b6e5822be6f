/*
 * Supplies the XGPushInterface implementation through a lazily cached static lookup. The first
 * getInstance call loads a named class by reflection and builds it with its public no-argument
 * constructor. If that fails, an instance of this class is used instead, and each of its methods
 * does nothing. Later calls return the same cached object.
 */
package com.belrevex.open.fastaccess.channel.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;

import java.lang.reflect.Constructor;

public class XGPushVoidImpl implements XGPushInterface {
	
	private static XGPushInterface pushInterface;
	private XGPushVoidImpl(){
		
	}
	
	
	public static XGPushInterface getInstance(){
	
		if(pushInterface == null){
			pushInterface = getEffectInstance();
		}
		return pushInterface;
	}
	
	@SuppressWarnings("unchecked")
	private static XGPushInterface getEffectInstance(){
		try {
			String className = "com.belrevex.open.fastaccess.channel.PushUtil";
			Class c = Class.forName(className);
			Constructor constructor = c.getConstructor();
			// A loaded class that does not implement XGPushInterface throws ClassCastException
			// here, which falls back like a missing class.
			return (XGPushInterface) constructor.newInstance();
		} catch (Exception e) {
			Log.d("fastaccess", String.valueOf(e.getMessage()));
		} 
		return 	new XGPushVoidImpl();
	}



	@Override
	public void regist(Context context, long accessId, String accessKey,
					   int platform,int productId,String environment, String manufacturer, Long uid) {
		
	}

	@Override
	public void regist(Context context, long accessId, String accessKey,
			int platform, int productId,String environment, String manufacturer) {
		
	}

	@Override
	public void onResume(Context context) {
		
	}

	@Override
	public void onPause(Context context) {
		
	}

	@Override
	public void onNewIntent(Context context,Intent intent) {
		
	}

	@Override
	public void setPushCallback(PushCallbackInterface callback) {
		
	}

	@Override
	public long addLocalNotification(Context context, LocalMessage msg) {
		// Schedules nothing and returns 0 as the result.
		return 0;
	}

	@Override
	public void clearLocalNotifications(Context context) {
		
	}

}
