/*
 * Reads the callback query parameter from a page scheme and trims it; empty input, a missing
 * parameter or a parse error gives "", and errors are also logged.
 */
package com.reyun.solar.engine.utils.store;

import android.net.Uri;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Objects;

public class UrlUtil {
    public static final String TAG = "SolarEngineSDK.UrlUtil";
    /**
     * 页面传入的 scheme 形如 sesdk://interface/getSEAppData?callback=jsFunction
     */
    public static final String KEY_CALLBACK = "callback";

    /**
     * 解析 js 回调函数名，解析失败返回 ""
     */
    public static String analysisUrl(String scheme) {
        if (Objects.isEmpty(scheme)) {
            return "";
        }
        try {
            String jsFunction = Uri.parse(scheme).getQueryParameter(KEY_CALLBACK);
            // getQueryParameter gives null when the parameter is absent, which maps to "".
            return Objects.isNull(jsFunction) ? "" : jsFunction.trim();
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "analysisUrl err", e);
            return "";
        }
    }
}
