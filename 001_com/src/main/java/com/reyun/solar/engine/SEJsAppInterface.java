/*
 * Bridges a web page and the app: a page script inside a WebView calls getSEAppData with a request
 * scheme, and the app answers by running a named page function with app, user and device data.
 * Each check on the scheme and callback name logs an error, records an APP_TO_H5_FAILED event and
 * returns at the first failure. Once the checks pass, composeJsEventData builds the JSON. It is
 * escaped and passed to NativeInteractiveH5Util.webviewEvaluateJs together with the webView set
 * earlier through setWebView. Without a webView, nothing is sent.
 */
package com.reyun.solar.engine;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.reyun.solar.engine.region.lib.SolarEngineRegionPluginManager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.OSTypeUtil;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.NativeInteractiveH5Util;
import com.reyun.solar.engine.utils.store.NetworkUtils;
import com.reyun.solar.engine.utils.store.OsUtil;
import com.reyun.solar.engine.utils.store.RecordEventUtil;
import com.reyun.solar.engine.utils.store.SPUtils;
import com.reyun.solar.engine.utils.store.UrlUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SEJsAppInterface {
    public static final String TAG = "SolarEngineSDK.SEJsAppInterface";
    public static final String SCHEME_TITLE = "sesdk://interface/getSEAppData";
    /**
     * Typed as Object and handed as-is to NativeInteractiveH5Util.webviewEvaluateJs. While it is
     * null, a valid request still builds the data but runs no script.
     */
    public Object webView;
    /**
     * Holds the last callback name that passed the pattern check.
     */
    public String jsFunction;

    @JavascriptInterface
    public void getSEAppData(String scheme) {
        Global.getInstance().getLogger().logDebug(TAG, "get Js scheme:" + scheme);
        if (Objects.isEmpty(scheme)) {
            Global.getInstance().getLogger().logError(TAG, "get Js scheme is null");
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.APP_TO_H5_FAILED, "get Js scheme is null", null, TAG, "getSEAppData()", 0);
            return;
        }
        if (!scheme.startsWith(SCHEME_TITLE)) {
            Global.getInstance().getLogger().logError(TAG, "scheme is illegal");
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.APP_TO_H5_FAILED, "scheme is illegal", null, TAG, "getSEAppData()", 0);
            return;
        }
        String jsFunction = UrlUtil.analysisUrl(scheme);
        if (Objects.isEmpty(jsFunction)) {
            Global.getInstance().getLogger().logError(TAG, "js function is null");
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.APP_TO_H5_FAILED, "js function is null", null, TAG, "getSEAppData()", 0);
            return;
        }
        // only a function name (a.b.c) is evaluated as the page callback
        if (!jsFunction.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            Global.getInstance().getLogger().logError(TAG, "js function is illegal");
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.APP_TO_H5_FAILED, "js function is illegal", null, TAG, "getSEAppData()", 0);
            return;
        }
        // Stored before the data is built, so getJsFunction reports this name even when composing
        // the data fails.
        this.jsFunction = jsFunction;
        RecordEventUtil.composeRecordLogEvent(Command.RecordType.GET_JS_REQUEST_SUCCESS, "get js request success! jsFunction :" + jsFunction, null, TAG, "getSEAppData()", 0);
        // An empty result means the JSON could not be built.
        String appData = composeJsEventData();
        if (Objects.isNotEmpty(appData)) {
            // escape for embedding inside a single-quoted JS string literal
            String escapedData = appData.replace("\\", "\\\\").replace("'", "\\'");
            // For example, data {"n":"it's"} with callback cb becomes cb('{"n":"it\'s"}').
            String jsCode = jsFunction + "('" + escapedData + "')";
            // With no webView, no success or failure event is recorded for this request.
            if (Objects.isNotNull(webView)) {
                RecordEventUtil.composeRecordLogEvent(Command.RecordType.SEND_APPDATA_TO_JS_SUCCESS, "send appData to js success! jsCode :" + jsCode, null, TAG, "webviewEvaluateJs()", 0);
                NativeInteractiveH5Util.webviewEvaluateJs(webView, jsCode);
            }
        } else {
            RecordEventUtil.composeRecordLogEvent(Command.RecordType.SEND_APPDATA_TO_JS_FAILED, "send appData to js failed! app data compose failed!", null, TAG, "getSEAppData()", 0);
        }
    }

    /**
     * Builds a top-level object of identifiers, package type and timestamps, plus a nested
     * "properties" object of device and app details. Optional identifiers are added only when
     * non-empty. Any JSONException discards the whole object and yields "".
     */
    private String composeJsEventData() {
        JSONObject object = null;
        try {
            Context ctx = Global.getInstance().getContext();
            object = new JSONObject();
            String appkey = Global.getInstance().getAppKey();
            if (Objects.isNotEmpty(appkey)) {
                object.put("_appkey", appkey);
            }
            String accountId = Global.getInstance().getUserInfo().getAccountID();
            if (Objects.isNotEmpty(accountId)) {
                object.put("_account_id", accountId);
            }
            String visitorId = Global.getInstance().getUserInfo().getVisitorID();
            if (Objects.isNotEmpty(visitorId)) {
                object.put("_visitor_id", visitorId);
            }
            String sessionId = Global.getInstance().getSessionId();
            if (Objects.isNotEmpty(sessionId)) {
                object.put("_session_id", sessionId);
            }
            String uuid = Global.getInstance().getDeviceInfo().getUUID();
            if (Objects.isNotEmpty(uuid)) {
                object.put("_uuid", uuid);
            }
            // Both stored values are read with an empty default, so a missing key leaves its field
            // out.
            String gaid = SPUtils.getString("adid", "");
            if (Objects.isNotEmpty(gaid)) {
                object.put("_gaid", gaid);
            }
            String androidId = SPUtils.getString("android_id", "");
            if (Objects.isNotEmpty(androidId)) {
                object.put("_android_id", androidId);
            }
            object.put("_package_type", SolarEngineRegionPluginManager.getPackageType());
            // Kept separate so that a failing lookup, such as a bad cast or a null map, is only
            // logged and the remaining fields are still built.
            try {
                HashMap<String, Object> map = (HashMap<String, Object>) OsUtil.getDistinctIdAndType();
                String distinctId = (String) map.get("distinctId");
                if (Objects.isNotEmpty(distinctId) && Objects.isNotNull(distinctId)) {
                    object.put("_distinct_id", distinctId.trim());
                }
                Object distinctIdType = map.get("distinctIdType");
                // Only an Integer type is kept; a value of any other type is dropped.
                if (Objects.isNotNull(distinctIdType) && distinctIdType instanceof Integer) {
                    object.put("_distinct_id_type", ((Integer) distinctIdType).intValue());
                }
            } catch (Exception e) {
                Global.getInstance().getLogger().logError(e);
            }
            // Wall-clock milliseconds at the moment the data is composed.
            object.put("_out", System.currentTimeMillis());
            object.put("_upt", OsUtil.getSystemStartupTime());

            JSONObject properties = new JSONObject();
            properties.put("_language", OsUtil.getLocalLanguage());
            properties.put("_locale", OsUtil.getLocale());
            properties.put("_time_zone", OsUtil.getTimeZone());
            String manufacturer = OsUtil.getManufacturer();
            if (Objects.isNotEmpty(manufacturer)) {
                properties.put("_manufacturer", manufacturer);
            }
            properties.put("_platform", Command.Common.PLATFORM_ANDROID);
            properties.put("_os_version", OsUtil.getOSVersion());
            properties.put("_screen_height", OsUtil.getHeight(ctx));
            properties.put("_screen_width", OsUtil.getWidth(ctx));
            properties.put("_device_model", OsUtil.getDeviceModel());
            properties.put("_device_type", OsUtil.isTablet(ctx) ? Command.Common.ANDROID_TABLE : Command.Common.ANDROID_PHONE);
            properties.put("_network_type", NetworkUtils.getNetworkConnectionState(ctx));
            properties.put("_app_version", OsUtil.getAppVersionString(ctx));
            properties.put("_app_version_code", String.valueOf(OsUtil.getAppVersionCode(ctx)));
            properties.put("_package_name", OsUtil.getPackageName(ctx));
            properties.put("_app_name", OsUtil.getAppName(ctx));
            // Falls back to the channel read from the app under the key shown. If that is also
            // null, put removes the key, so "_channel" is absent.
            String channel = Global.getInstance().getUserInfo().getChannel();
            if (Objects.isEmpty(channel)) {
                channel = OsUtil.getAppChannel(ctx, "UMENG_CHANNEL");
            }
            properties.put("_channel", channel);
            properties.put("_lib", Command.Common.LIBS_ANDROID);
            // Same string as the default subLibVersion in SeSdkSource.
            properties.put("_lib_version", "1.2.9.8");
            properties.put("_os_type", OSTypeUtil.getOSType());
            object.put("properties", properties);
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(e);
            object = null;
        }
        return Objects.isNull(object) ? "" : object.toString();
    }

    /**
     * Needs to be called before the page calls getSEAppData, or no script is evaluated.
     */
    public void setWebView(Object webView) {
        this.webView = webView;
    }

    public Object getWebView() {
        return this.webView;
    }

    public String getJsFunction() {
        return this.jsFunction;
    }
}
