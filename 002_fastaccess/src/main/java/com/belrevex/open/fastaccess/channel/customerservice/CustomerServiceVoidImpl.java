/*
 * Supplies the customer-service implementation through a lazily cached static lookup. The first
 * getInterface call loads a named class by reflection and builds it with its public no-argument
 * constructor. If that fails, an instance of this class is used instead, and its methods only log
 * a notice. Later calls return the same cached object.
 */
package com.belrevex.open.fastaccess.channel.customerservice;

import android.content.Context;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.lang.reflect.Constructor;

public class CustomerServiceVoidImpl implements CustomerServiceInterface{
	
	private static CustomerServiceInterface customerServiceInterface;
	
	private CustomerServiceVoidImpl(){}
	
	public static CustomerServiceInterface getInterface(){
		if(customerServiceInterface == null){
			// Runs only while nothing is cached, so the reflective lookup and its failure log
			// happen once per cached result.
			customerServiceInterface = getEffectInstance();
		}
		return customerServiceInterface;
	}
	
	@SuppressWarnings("unchecked")
	private static CustomerServiceInterface getEffectInstance(){
		try {
			String className = "com.belrevex.sdk.customerservice.CustomerServiceRealImpl";
			Class c = Class.forName(className);
			Constructor constructor = c.getConstructor();
			// If the loaded class does not implement CustomerServiceInterface, the cast throws
			// ClassCastException, which the catch below handles like a missing class.
			return (CustomerServiceInterface) constructor.newInstance();
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null".
			Log.d("fastaccess", String.valueOf(e.getMessage()));
		} 
		return 	new CustomerServiceVoidImpl();
	}

	@Override
	public void init(Context context,
			AbstractChannelInterfaceImpl channelImpl,
			BuildPackageInfo buildPackageInfo,
			IMessageNotice messageNotice) {
		// Logs that no customer-service system is integrated; both open overloads below do the
		// same.
		LogUtil.d("customerService：没有集成客服系统");
	}

	@Override
	public void open(Context context,
			int SCREEN_ORIENTATION) {
		LogUtil.d("customerService：没有集成客服系统");
	}

	@Override
	public void open(Context context) {
		LogUtil.d("customerService：没有集成客服系统");
	}

}
