/*
 * Builds the request body and signature for a delayed deep link query. App key and timestamp are
 * signed, while the package type and device identifiers are only added to the body.
 */
package com.reyun.solar.engine.utils;

import android.util.Pair;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.infos.DeviceInfo;
import com.reyun.solar.engine.region.lib.SolarEngineRegionPluginManager;
import com.reyun.solar.engine.utils.store.SeSecurityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDelayDeepLinkUtil {

    /**
     * Returns null when device info is not available; otherwise it returns a pair of body and
     * signature.
     */
    public static Pair<JSONObject, String> composeBody() {
        JSONObject body = new JSONObject();
        String signature = "";
        try {
            StringBuilder sig = new StringBuilder();
            DeviceInfo deviceInfo = Global.getInstance().getDeviceInfo();
            if (Objects.isNull(deviceInfo)) {
                return null;
            }

            String appKey = Global.getInstance().getAppKey();
            if (Objects.isNotEmpty(appKey)) {
                body.put("_appkey", appKey);
                sig.append("_appkey").append("=").append(appKey).append("&");
            }

            body.put("_package_type", SolarEngineRegionPluginManager.getPackageType());

            long nowTime= System.currentTimeMillis();
            body.put("_ts", nowTime);
            // For app key abc and time 123 the signed text is "_appkey=abc&_ts=123"; with no app
            // key it is just "_ts=123".
            sig.append("_ts").append("=").append(nowTime);
            signature = SeSecurityUtils.getHmacMd5Str(new String(sig), SeSecurityUtils.getHmacKey());

            body.put("_gaid", deviceInfo.getAdid());
            body.put("_oaid", deviceInfo.getOaid());
            body.put("_ua", deviceInfo.getUa());
            body.put("_android_id", deviceInfo.getAndroidId());
            body.put("_amazon_id", deviceInfo.getAmazonId());

        } catch (JSONException e) {
            // If a put fails, the pair still comes back with whatever was added, and with an empty
            // signature if the failure came before signing.
            Global.getInstance().getLogger().logError(e);
        }
        return new Pair(body, signature);
    }
}
