/*
 * Wraps a web view behind one interface: most methods are named after WebView calls, so callers
 * can load pages, run scripts, manage history and lifecycle, and get the view to place in a layout
 * without depending on a concrete web view class.
 */
package com.belrevex.open.fastaccess.js;

import android.graphics.Picture;
import android.view.View;
import android.webkit.ValueCallback;

public interface WebViewInterface {
	/**
	 * Log tag constant; interface fields are implicitly public static final.
	 */
	public static final String Tag = "WebViewInterface";

	/**
	 * webview getUrl() 调用 
	 */
	public abstract String getUrl();

	/**
	 * webview getSettings().setJavaScriptEnabled()调用
	 */
	public abstract void setJavaScriptEnabled(boolean flag);
	
	/**
	 * webview loadUrl()调用
	 */
	public abstract void loadUrl(String url);
	/**
	 * webview addJavascriptInterface()调用
	 */
	public abstract void addJavascriptInterface(Object object, String name);
	/**
	 * webview getContentDescription()调用
	 */
	public abstract CharSequence getContentDescription();

	public abstract void clearHistory();

	public abstract void clearFormData();

	/**
	 * The type parameter only lets callers pass any subtype of ValueCallback<String> as the result
	 * callback.
	 */
	public abstract <T extends ValueCallback<String>> void evaluateJavascript1(
			String script, T resultCallback);

	public abstract void destroy();

	public abstract void onResume();

	public abstract void onPause();

	/**
	 * Typed as a plain View so callers can add it to a layout without knowing the implementing
	 * class.
	 */
	public abstract View getWebView();
	public abstract Picture capturePicture();

	public abstract void setHorizontalScrollBarEnabled(boolean b);

	public abstract void setVerticalScrollBarEnabled(boolean b);

	public abstract void clean();
}
