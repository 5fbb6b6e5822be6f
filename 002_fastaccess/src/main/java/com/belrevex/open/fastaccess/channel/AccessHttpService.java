package com.belrevex.open.fastaccess.channel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's access layer: the headers common to its requests and the SDK's device id.
 */
public class AccessHttpService {
    private static final Map<String, String> headers = Collections.synchronizedMap(new HashMap<String, String>());
    private static String udid;

    /**
     * The SDK's own device id, made once and kept for the life of the process.
     */
    public static synchronized String getUDID() {
        if (udid == null) {
            udid = UUID.randomUUID().toString().replace("-", "");
        }
        return udid;
    }

    public static void putHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * The live header map.
     */
    public static Map<String, String> getHeaders() {
        return headers;
    }
}
