package com.belrevex.open.fastaccess.channel.crash;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	// 系統默認的UncaughtException处理類
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Thread.UncaughtExceptionHandler customeCrashHandler;
	// 單例模式
	private static CrashHandler instance;

	// CrashHandler實例
	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}

		return instance;
	}

	/**
	 * 初始化
	 *
	 * @param customeCrashHandler
	 */
	public void init(Context context,Boolean isDebug, Thread.UncaughtExceptionHandler customeCrashHandler) {
		mContext = context;
		// The previous default is saved before being replaced, so it can still run after the
		// custom handler. A second init keeps it rather than saving this handler itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		this.customeCrashHandler = customeCrashHandler;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}


	//当程序发生Uncaught异常的时候,先交给自定义处理类,再交给系统默認处理类.
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.i("native oncrash");
		try {
            // A null or throwing custom handler is caught and logged, and the saved default still
            // runs. On success, the thread waits 500 ms first.
            customeCrashHandler.uncaughtException(thread,ex);
            Thread.sleep(500);
        }
		catch (Exception e){

            LogUtil.w("customeCrashHandler.uncaughtException occured exception,msg:"+e.getMessage());
        }

		if(mDefaultHandler==null){

            LogUtil.w("mDefaultHandler is null:");
            // With no previous default, handling ends here.
            return;
        }
		// The default is skipped when it is the custom handler, which already ran, so the crash is
		// not handled twice.
		if(mDefaultHandler==customeCrashHandler){

            LogUtil.w("mDefaultHandler==customeCrashHandler is true");
            return;
        }
		mDefaultHandler.uncaughtException(thread,ex);
	}

	private Context mContext;
}
