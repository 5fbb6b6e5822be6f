/*
 * Crash-reporting contract: two initCrashReport overloads, the second adding a debug flag, each
 * taking an app ID, key and the caller's uncaught exception handler, plus setUserId.
 */
package com.belrevex.open.fastaccess.channel.bugly;

import android.content.Context;

public interface BuglyInterface {

	void initCrashReport(Context context, String crashReportAppID,
			String crashReportAppKey, Thread.UncaughtExceptionHandler customeCrashHandler);

	void initCrashReport(Context context, String crashReportAppID,
			String crashReportAppKey, Boolean isDebug,Thread.UncaughtExceptionHandler customeCrashHandler);

	void setUserId(String uid);

}
