package com.belrevex.open.fastaccess.channel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtil {

    /**
     * Puts the UTF-8 URL-encoded value under key. A null value is left out, so the key stays unset.
     */
    public static void putAndUrlEncode(Map<String, String> params, String key, String value) {
        if (value == null) {
            return;
        }
        try {
            params.put(key, URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
