/*
 * Forwards login, failure and logout events to one stored LoginCallback, running each through
 * runGlThread, and drives a main-looper Handler for a logout-or-exit dialog. All state is static,
 * so every instance shares the delegate, context, handler and flags. setContext must run with an
 * Activity context before dialog messages or a successful login, since both cast the context to
 * Activity. Message 3 shows the dialog, whose two buttons post 5 (logout) or 6 (exit).
 */
package com.belrevex.open.fastaccess.channel.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ChannelInterfaceProxy;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.bi.BiHeartImpl;
import com.belrevex.open.fastaccess.channel.util.AlertUtil;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

public class LoginCallbackProxy implements LoginCallback {

	/**
	 * Each constructor call replaces this shared delegate, so the most recently built proxy's
	 * target receives every event.
	 */
	public static LoginCallback actualImpl;
	private static Context context;
	private static Handler handler;
	private static boolean isLoginSuccess = false;
	public static AlertDialog alertDialog;
	private static boolean isStart = false;
	private static AbstractChannelInterfaceImpl channelInterface;

	private static View.OnClickListener exit = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (handler != null) {
				handler.sendEmptyMessage(6);
			}
		}
	};

	private static View.OnClickListener logout = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (handler != null) {
				handler.sendEmptyMessage(5);
			}
		}
	};

	public LoginCallbackProxy(LoginCallback actualImpl) {
		LoginCallbackProxy.actualImpl = actualImpl;
	}

	public static void setContext(AbstractChannelInterfaceImpl channelInterface, String str) {
		if (channelInterface == null) {
			return;
		}

		LoginCallbackProxy.channelInterface = channelInterface;
		context = channelInterface.getCurrentContext();
		if (context != null) {
			if (handler == null) {
				// The handler is created once, from the first non-null context; later setContext
				// calls only swap the context, which the callback reads when each message arrives.
				handler = new Handler(context.getMainLooper(), new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// Code 1 acts only while isStart is false: it is rewritten to 2 and
						// handled again, which clears isStart; with isStart true it is ignored.
						if (msg.what == 1 && !isStart) {
							msg.what = 2;
							handleMessage(msg);
						} else if (msg.what == 2) {
							isStart = false;
						} else if (msg.what == 3) {
							String message = "";
							// A missing or non-String obj leaves the dialog text empty.
							if (msg.obj != null && msg.obj instanceof String) {
								message = (String) msg.obj;
							}
							alertDialog = AlertUtil
									.showAlertDialog(
											(Activity) context,
											false,
											"提示",
											logout,
											"返回登陆",
											exit,
											"退出游戏",
											message);
						} else if (msg.what == 5) {
							if (alertDialog != null && alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
							if (handler != null) {
								// Pending code 1 and 2 messages are dropped so none run after the
								// logout.
								handler.removeMessages(1);
								handler.removeMessages(2);
							}
							try {
								FastSdk.logout(context,null);
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (alertDialog != null && alertDialog.isShowing()) {
								alertDialog.dismiss();
							}
						} else if (msg.what == 6) {
							((Activity) context).moveTaskToBack(true);
							((Activity) context).finish();
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);

							// The process is killed only after the Activity is finished and the
							// home screen is requested.
							android.os.Process.killProcess(android.os.Process.myPid());

						}
						// Returning true marks every message as handled, including codes with no
						// branch.
						return true;
					}
				});
			}
		}
	}

	
	@Override
	public void onLoginFailed(final String s) {
		ChannelInterfaceProxy.runGlThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("onLoginFailed");
				isLoginSuccess = false;
				if (actualImpl != null) {
					actualImpl.onLoginFailed(s);
				}
			}
		});

	}

	
	@Override
	public void onLoginSuccess(final UserLoginResponse userLoginResponse) {
		ChannelInterfaceProxy.runGlThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("onLoginSuccess");
				if (userLoginResponse != null) {
					// A null response keeps the previously stored one, though the delegate still
					// receives null.
					AbstractChannelInterfaceImpl.userLoginResponse = userLoginResponse;
				}
				isLoginSuccess = true;
				if (actualImpl != null) {
					actualImpl.onLoginSuccess(userLoginResponse);
				}

				// The heartbeat starts after the delegate returns; context must be an Activity set
				// through setContext.
				BiHeartImpl.getInterface().startHeart((Activity) context);
			}
		});
	}

	
	@Override
	public void onLogout(Object... objs) {
		// Cleared on the calling thread, before the posted work runs.
		isStart = false;
		ChannelInterfaceProxy.runGlThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.d("onLogout");
				BiHeartImpl.getInterface().stopHeart(context);
				isLoginSuccess = false;
				if (actualImpl != null) {
					actualImpl.onLogout(objs);
				}
			}
		});
	}

}
