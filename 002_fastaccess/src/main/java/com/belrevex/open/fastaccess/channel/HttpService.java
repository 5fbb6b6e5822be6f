/*
 * Posts a URL-encoded form and returns the response text, blocking the caller. doPost encodes the
 * form once with encode, then on each try opens a fresh connection, writes the body and, on a 2xx
 * status, reads the whole body with read. A non-2xx status and an exception both count as a failed
 * try. Tries follow each other with no pause.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking form POST over HttpURLConnection.
 */
public class HttpService {
    private final int connectTimeout;
    private final int readTimeout;
    private final int retryCount;

    /**
     * Timeouts in milliseconds; a failed post is tried again up to retryCount more times.
     */
    public HttpService(int connectTimeout, int readTimeout, int retryCount) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryCount = retryCount;
    }

    /**
     * Posts form as application/x-www-form-urlencoded (UTF-8) and returns the response body, or
     * null when every try failed or the status was not 2xx.
     */
    public String doPost(String url, Map<String, String> form) {
        // Encoding sits outside the try loop, so a null form or key throws NullPointerException to
        // the caller instead of being retried.
        byte[] body = encode(form);
        // Runs retryCount + 1 tries, e.g. 3 for retryCount 2; a negative count makes no try and
        // returns null.
        for (int i = 0; i <= retryCount; i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                int code = connection.getResponseCode();
                // Accepts 200 to 299; any other status, e.g. 404, is logged and tried again.
                if (code / 100 == 2) {
                    return read(connection.getInputStream());
                }
                LogUtil.w("http post " + url + " answered " + code);
            } catch (Exception e) {
                LogUtil.w("http post " + url + " failed, try " + (i + 1), e);
            } finally {
                if (connection != null) {
                    // Runs after a returned body, a failure or a bad status alike, so no try
                    // leaves its connection open.
                    connection.disconnect();
                }
            }
        }
        return null;
    }

    private static byte[] encode(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as empty; e.g. {a: "x y", b: null} gives "a=x+y&b=". Pairs
                // follow the map's iteration order.
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        // The stream is closed even when a read fails; the IOException reaches doPost's catch and
        // counts as a failed try.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
