/*
 * Wraps the SolarEngine analytics SDK behind static methods that start, login and logout users,
 * set or clear super properties, and send payment and custom events. init must be called first: it
 * starts the SDK and sets a shared static flag, and every other method checks that flag, so calls
 * made before init are silently dropped. Only the three tracking methods are synchronized; the
 * property and login methods are not.
 */
package com.belrevex.open.fastaccess.channel.reyun;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;

import org.json.JSONObject;

public class ReYunImpl {

	/**
	 * Set true only by init and never reset, so after one successful init every later call reaches
	 * the SDK.
	 */
	private static boolean hasReYun;
	
    public static void init(Context context, String aid,String chid) {
        // The built config only turns on SDK logging; no other option is set.
        SolarEngineConfig config = new SolarEngineConfig.Builder().logEnabled().build();
        SolarEngineManager.getInstance().initialize(context, aid, chid, config);
        // The flag is set after initialize returns, so if initialize throws, the flag stays false
        // and later calls remain no-ops.
        hasReYun = true;
    }

    public static void setSuperProperty(Context context, String key , String value) {
        if (hasReYun) {
        	SolarEngineManager.getInstance().setSuperProperties(context, key, value);
        }
    }
    
    public static void login(String uid){
        if (hasReYun) {
        	LogUtil.reyun("设置用户id:"+uid);
        	SolarEngineManager.getInstance().login(uid);
        }
    }
    
    public static void logout(){
        if (hasReYun) {
        	LogUtil.reyun("清空用户id");
	    	SolarEngineManager.getInstance().logout();
        }
    }

    public static void unsetSuperProperty(Context context, String key ) {
        if (hasReYun) {
        	SolarEngineManager.getInstance().unsetSuperProperty(context, key);
        }
    }
    
    public static void clearSuperProperties(Context context) {
        if (hasReYun) {
        	SolarEngineManager.getInstance().clearSuperProperties(context);
        }
    }

    /**
     * 跟踪支付情况
     * @param orderId
     * @param payAmount
     * @param currencyType
     * @param payType
     * @param productId
     * @param productName
     * @param productNum
     * @param payStatus
     * @param failReason
     */
    public static synchronized void trackPay(String orderId, double payAmount,
			String currencyType, String payType, String productId,
			String productName, int productNum, int payStatus, String failReason) {
        if (hasReYun) {
        	SolarEngineManager.getInstance().track(orderId, payAmount, currencyType, payType, productId, productName, productNum, payStatus, failReason, null);
        }
    }
    
    public static synchronized void track(String customEventName, JSONObject customEventData) {
        if (hasReYun) {
        	// Only this variant logs the event name and data before sending.
        	LogUtil.reyun("reyun send EventName="+customEventName+", EventValue= "+customEventData);
        	SolarEngineManager.getInstance().track(customEventName, customEventData);
        }
    }

    public static synchronized void track(String customEventName) {
        if (hasReYun) {
        	// When no data is given, an empty JSONObject is sent rather than null, and nothing is
        	// logged.
        	JSONObject customEventData = new JSONObject();
        	SolarEngineManager.getInstance().track(customEventName, customEventData);
        }
    }


}
