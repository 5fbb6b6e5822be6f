/*
 * Sends one HTTP request described by mRequest over HttpURLConnection and turns the reply into a
 * SeResponse. syncLoad opens the connection, which sets timeouts, the method and a hostname check,
 * and for a POST with a body also sets headers and writes the body. It then throws
 * SeResponseException for status codes of 300 or more, or else reads the body, gunzipping it when
 * Content-Encoding mentions gzip. asyncLoad runs syncLoad on SeExecutorService and hands either
 * the result or the failure to HttpUtils, which reports it to the callback.
 */
package com.reyun.solar.engine.net;

import android.text.TextUtils;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Objects;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class UrlConnectionLoader implements IHttpLoader {
    public static final String TAG = "SolarEngineSDK.UrlConnectionLoader";
    public final SeRequest mRequest;

    public UrlConnectionLoader(SeRequest request) {
        this.mRequest = request;
    }

    /**
     * Copies the whole stream into a byte array through an 8192-byte buffer, going through
     * GZIPInputStream when enableGzip is set. It returns null for a null stream and also when
     * reading fails, because any Throwable is logged and swallowed. An empty stream yields an
     * empty array.
     */
    public static byte[] getBytesByInputStream(InputStream is, boolean enableGzip) {
        if (is == null) return null;

        byte[] bytes = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        byte[] buf = new byte[8192];
        int len;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            outputStream = new BufferedOutputStream(byteArrayOutputStream);
            if (enableGzip) {
                inputStream = new BufferedInputStream(new GZIPInputStream(is));
            } else {
                inputStream = new BufferedInputStream(is);
            }

            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            // The buffered stream may still hold the last chunk, so without this flush toByteArray
            // could return truncated data.
            outputStream.flush();
            bytes = byteArrayOutputStream.toByteArray();
        } catch (Throwable e) {
            Global.getInstance().getLogger().logError(e);
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    Global.getInstance().getLogger().logError(e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Global.getInstance().getLogger().logError(e);
                }
            }

            // Closing the outer buffered stream also closes the wrapped GZIPInputStream and the
            // connection stream is.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Global.getInstance().getLogger().logError(e);
                }
            }
        }
        return bytes;
    }

    private HttpURLConnection openConnection() throws IOException {

        String httpUrl = mRequest.getUrl();
        int timeout = mRequest.getTimeOutMillseconds();
        Global.getInstance().getLogger().logError(TAG, "openConnection httpUrl = " + httpUrl + " timeout = " + timeout);

        URL url = new URL(httpUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection instanceof HttpsURLConnection) {
            //https 校验
            try {
                ((HttpsURLConnection) connection).setHostnameVerifier((hostname, session) -> {
                    if (TextUtils.isEmpty(hostname)) {
                        hostname = connection.getRequestProperty("Host");
                        if (hostname == null) {
                            hostname = connection.getURL().getHost();
                        }
                    }
                    HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    return verifier == null || verifier.verify(hostname, session);
                });
            } catch (Throwable t) {
                Global.getInstance().getLogger().logError(t);
            }
        }

        // The same value is used for both phases, so connecting and reading can each take up to
        // the full timeout.
        connection.setConnectTimeout(timeout);                 //设置连接超时时间
        connection.setReadTimeout(timeout);                    //设置读取响应的超时时间
        connection.setRequestMethod(mRequest.getMethod()); //设置发送方法的请求
        connection.setRequestProperty("Connection", "close");// 关闭keepalive

        Global.getInstance().getLogger().logDebug(TAG, "set time out " + timeout + " " + mRequest.getUrl());

        // This must come after every header is set. getOutputStream inside it starts the request,
        // and HttpURLConnection rejects header changes once connected.
        write2Body(connection);

        return connection;
    }

    private void write2Body(URLConnection connection) throws IOException {

        // Only a POST with a non-empty body sends anything. For other methods, or an empty body,
        // Content-Type, Sig and the event headers are not set either.
        if (!mRequest.getMethod().equals("POST")) {
            return;
        }

        String content = mRequest.getBody();

        if (TextUtils.isEmpty(content)) {
            return;
        }

        connection.setDoOutput(true);  //允许写出
        connection.setRequestProperty("Content-Type", mRequest.getContentType());
        String acceptEncoding;
        if (Objects.isNotEmpty(acceptEncoding = mRequest.getAcceptEncoding())) {
            connection.setRequestProperty("Accept-Encoding", acceptEncoding);
        }
        String headerInfo;
        if (Objects.isNotEmpty(headerInfo = mRequest.getHeaderInfo())) {
            connection.setRequestProperty("Sig", headerInfo);
        }
        EventHeaderInfo eventHeaderInfo = mRequest.getEventHeaderInfo();
        addEventHeaderInfo(connection, eventHeaderInfo);

        OutputStream outputStream;
        outputStream = connection.getOutputStream();
        outputStream.write(content.getBytes(StandardCharsets.UTF_8));   //设置发送的内容
        outputStream.flush();    //清除缓冲区，发送数据
        outputStream.close();    //关闭流
    }

    /**
     * Copies each non-empty EventHeaderInfo field into its own request header. A null connection
     * or a null info object adds nothing.
     */
    private void addEventHeaderInfo(URLConnection connection, EventHeaderInfo eventHeaderInfo) {
        if (Objects.isNull(connection) || Objects.isNull(eventHeaderInfo)) return;
        String appKey;
        if (Objects.isNotEmpty(appKey = eventHeaderInfo.appKey)) {
            connection.setRequestProperty("_appkey", appKey);
        }
        String libVersion;
        if (Objects.isNotEmpty(libVersion = eventHeaderInfo.libVersion)) {
            connection.setRequestProperty("_lib_version", libVersion);
        }
        String sdkType;
        if (Objects.isNotEmpty(sdkType = eventHeaderInfo.sdkType)) {
            connection.setRequestProperty("_sdk_type", sdkType);
        }
        String subLibVersion;
        if (Objects.isNotEmpty(subLibVersion = eventHeaderInfo.subLibVersion)) {
            connection.setRequestProperty("_sub_lib_version", subLibVersion);
        }
    }

    @Override
    public SeResponse syncLoad() throws IOException {

        HttpURLConnection connection = openConnection();
        // getResponseCode sends the request if it has not gone out yet and waits for the status
        // line. A timeout here surfaces as SocketTimeoutException in asyncLoad.
        int responseCode = connection.getResponseCode();
        String responseMsg = connection.getResponseMessage();
        // Any status from 300 up fails. For example, 404 disconnects and throws with the server's
        // message and code 404. Redirects that HttpURLConnection does not follow by default also
        // land here.
        if (responseCode >= 300) {
            connection.disconnect();
            throw new SeResponseException(connection.getResponseMessage(), responseCode, true);
        }

        // 获取服务器响应结果
        byte[] bytes;
        InputStream is = connection.getInputStream();

        String contentEncoding = connection.getContentEncoding();
        // A substring test, so a value such as "x-gzip" also selects decompression.
        if (contentEncoding != null && contentEncoding.contains("gzip")) {
            bytes = getBytesByInputStream(is, true);
        } else {
            bytes = getBytesByInputStream(is, false);
        }

        String resultStr = "";
        // If reading failed, bytes is null and the response body becomes an empty string rather
        // than an error.
        if (bytes != null && bytes.length > 0) {
            // This uses the platform default charset, unlike the request body, which is encoded as
            // UTF-8.
            resultStr = new String(bytes);
        }

        connection.disconnect();

        return SeResponse.create(responseCode, responseMsg, resultStr);
    }

    @Override
    public void asyncLoad(final SeCallBack callBack) {
        // Returns at once; the request and the callback both run on the executor thread.
        SeExecutorService.getInstance().execute(() -> {
            SeResponse response = null;
            try {
                response = syncLoad();
            } catch (SocketTimeoutException e) {
                Global.getInstance().getLogger().logError(e);
                HttpUtils.processResponseFailed(mRequest, SeResponse.createIOFailedWithRequestTimeout(e.getMessage()), callBack);
                return;
            } catch (
                    IOException e) {
                Global.getInstance().getLogger().logError(e);
                // A SeResponseException is the status rejection thrown by syncLoad, so its own
                // error message is passed on instead of getMessage.
                if (e instanceof SeResponseException) {
                    String errMsg = ((SeResponseException) e).getErrorMsg();
                    HttpUtils.processResponseFailed(mRequest, SeResponse.createIOFailedWithMsg(errMsg), callBack);
                } else {
                    HttpUtils.processResponseFailed(mRequest, SeResponse.createIOFailedWithMsg(e.getMessage()), callBack);
                }
                return;
            } catch (Throwable t) {
                Global.getInstance().getLogger().logError(t);
                HttpUtils.processResponseFailed(mRequest, SeResponse.createIOFailedWithMsg(t.getMessage()), callBack);
                return;
            }

            // This is reached only when syncLoad returned normally, so response is non-null here.
            HttpUtils.processResponseAsync(mRequest, response, callBack);
        });
    }


}
