/*
 * Picks the crash-report implementation at first use: getInstance loads the class named in
 * getEffectInstance by reflection and, if loading or construction throws, falls back to this
 * class. The fallback ignores the app ID and key and installs the shared CrashHandler singleton as
 * the process's default uncaught exception handler.
 */
package com.belrevex.open.fastaccess.channel.bugly;

import android.content.Context;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.crash.CrashHandler;

import java.lang.reflect.Constructor;

public class BuglyDefaultImpl implements BuglyInterface{

	private BuglyDefaultImpl(){
		
	}
	
	private static BuglyInterface buglyInterface;
	
	/**
	 * The first call resolves and caches the implementation; later calls return that same object.
	 */
	public static BuglyInterface getInstance(){
		
		if(buglyInterface==null){
			
			buglyInterface=getEffectInstance();
			
		}
		
		return buglyInterface;
		
	}

	private static BuglyInterface getEffectInstance() {
		
		try {
			
			String REAL_IMP_CLASS_NAME = "com.belrevex.open.fastaccess.channel.bugly.BuglyRealImpl";

			Class<?> cls = Class.forName(REAL_IMP_CLASS_NAME);
			
			Constructor<?> constructor = cls.getConstructor();
			
			return (BuglyInterface) constructor.newInstance();
			
		} catch (Exception e) {
			
			// String.valueOf turns a null exception message into "null" for the log call.
			Log.d("fastaccess", String.valueOf(e.getMessage()));

			return new BuglyDefaultImpl();
			
		} 
		
	}

	@Override
	public void initCrashReport(Context context, String crashReportAppID,
			String crashReportAppKey,Thread.UncaughtExceptionHandler customeCrashHandler) {
		
		CrashHandler crash = CrashHandler.getInstance();
		// This overload always passes false as the debug flag.
		crash.init(context,false,customeCrashHandler);
	}

	@Override
	public void initCrashReport(Context context,
			String crashReportAppID, String crashReportAppKey, Boolean isDebug,
			Thread.UncaughtExceptionHandler customeCrashHandler) {
		CrashHandler crash = CrashHandler.getInstance();
		crash.init(context,isDebug,customeCrashHandler);
		
	}

	@Override
	public void setUserId(String uuid) {
		
	}

}
