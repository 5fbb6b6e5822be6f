/*
 * Attaches an SEJsAppInterface to a system WebView directly or to any other web view object
 * through reflection, and keeps a weak reference to each attached interface in one shared
 * copy-on-write list. notifyJsDataChange walks that list and, for each live interface holding a js
 * function name, runs that function on its web view through webviewEvaluateJs. Each new interface
 * prunes collected entries and any earlier entry for the same web view.
 */
package com.reyun.solar.engine.utils.store;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SEJsAppInterface;
import com.reyun.solar.engine.utils.Objects;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App 与 H5 交互：给 WebView（系统 WebView 或腾讯 X5 WebView）注入 SEJsAppInterface，
 * 并在 App 端数据变化时回调页面
 */
public class NativeInteractiveH5Util {
    public static final String TAG = "SolarEngineSDK.NativeInteractiveH5Util";
    /**
     * 页面通过 window.SEJsAppInterface.getSEAppData(scheme) 调用
     */
    public static final String JS_INTERFACE_NAME = "SEJsAppInterface";

    // 弱引用：WebView 销毁后其注入的接口可被回收
    public static final List<WeakReference<SEJsAppInterface>> jsAppInterfaces = new CopyOnWriteArrayList<>();

    public static void setNativeJsBridge(WebView webView) {
        if (Objects.isNull(webView)) {
            Global.getInstance().getLogger().logError(TAG, "webview is null");
            return;
        }
        // The interface is registered in the shared list before it is handed to the WebView.
        SEJsAppInterface jsAppInterface = createJsAppInterface(webView);
        webView.addJavascriptInterface(jsAppInterface, JS_INTERFACE_NAME);
    }

    /**
     * X5 WebView 不在 SDK 依赖中，通过反射调用其 addJavascriptInterface(Object, String)
     */
    public static void setX5JsBridge(Object x5WebView) {
        if (Objects.isNull(x5WebView)) {
            Global.getInstance().getLogger().logError(TAG, "webview is null");
            return;
        }
        try {
            // getMethod finds only a public method with exactly (Object, String) parameters; if it
            // is absent or invoke fails, the error is logged and no bridge is added.
            Method method = x5WebView.getClass().getMethod("addJavascriptInterface", Object.class, String.class);
            method.invoke(x5WebView, createJsAppInterface(x5WebView), JS_INTERFACE_NAME);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "setX5JsBridge err", e);
        }
    }

    private static SEJsAppInterface createJsAppInterface(Object webView) {
        SEJsAppInterface jsAppInterface = new SEJsAppInterface();
        jsAppInterface.setWebView(webView);
        // 同一个 WebView 再次注入时替换旧接口
        for (WeakReference<SEJsAppInterface> reference : jsAppInterfaces) {
            SEJsAppInterface old = reference.get();
            // Identity comparison, so only the very same web view object is replaced.
            if (Objects.isNull(old) || old.getWebView() == webView) {
                jsAppInterfaces.remove(reference);
            }
        }
        jsAppInterfaces.add(new WeakReference<>(jsAppInterface));
        return jsAppInterface;
    }

    /**
     * 在主线程执行 js；系统 WebView 直接调用，其他（X5）通过反射调用 evaluateJavascript，没有时用 loadUrl
     */
    public static void webviewEvaluateJs(Object webView, String js) {
        if (Objects.isNull(webView)) {
            Global.getInstance().getLogger().logError(TAG, "webview is null");
            return;
        }
        if (Objects.isEmpty(js)) {
            return;
        }
        // WebView calls must run on the main thread; posting also means the script runs later, not
        // before this method returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (webView instanceof WebView) {
                    ((WebView) webView).evaluateJavascript(js, null);
                    return;
                }
                for (Method method : webView.getClass().getMethods()) {
                    // Takes the first public two-argument evaluateJavascript found, passing null
                    // as its second argument.
                    if ("evaluateJavascript".equals(method.getName()) && method.getParameterTypes().length == 2) {
                        method.invoke(webView, js, null);
                        return;
                    }
                }
                // With no evaluateJavascript, the script is run as a "javascript:" URL.
                webView.getClass().getMethod("loadUrl", String.class).invoke(webView, "javascript:" + js);
            } catch (Exception e) {
                Global.getInstance().getLogger().logError(TAG, "webviewEvaluateJs err", e);
            }
        });
    }

    /**
     * App 端标识（_oaid/_gaid/_amazon_id）变化时，回调已获取过 AppData 的页面，参数为 {key: value} 的 json 字符串
     */
    public static void notifyJsDataChange(String key, String value) {
        if (Objects.isEmpty(key)) {
            return;
        }
        String data;
        try {
            // org.json's put with a null value removes the key, so a null value sends "{}".
            data = new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
            return;
        }
        for (WeakReference<SEJsAppInterface> reference : jsAppInterfaces) {
            SEJsAppInterface jsAppInterface = reference.get();
            // Skips interfaces that were collected or have no function name yet.
            if (Objects.isNull(jsAppInterface) || Objects.isEmpty(jsAppInterface.getJsFunction())) {
                continue;
            }
            // Backslashes are escaped before single quotes so the JSON fits in a single-quoted JS
            // string, e.g. f('{"_oaid":"a\'b"}').
            String escapedData = data.replace("\\", "\\\\").replace("'", "\\'");
            webviewEvaluateJs(jsAppInterface.getWebView(), jsAppInterface.getJsFunction() + "('" + escapedData + "')");
        }
    }
}
