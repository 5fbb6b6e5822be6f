package com.reyun.solar.engine.utils.store;

import com.reyun.solar.engine.Global;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacMD5 signatures of event reports ("_si") and deep-link requests ("Sig").
 */
public class SeSecurityUtils {

    public static final String TAG = "SolarEngineSDK.SeSecurityUtils";

    /**
     * The signing key agreed with the receiving server; not part of this checkout.
     */
    public static String getHmacKey() {
        return "YOUR_SDK_HMAC_KEY";
    }

    /**
     * Lower-case hex HmacMD5 of data; "" when it cannot be computed.
     */
    public static String getHmacMd5Str(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "get hmac failed", e);
            return "";
        }
    }
}
