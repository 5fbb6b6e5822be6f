/*
 * Sends one framed message over a new TCP socket per call and reads one framed reply, reporting
 * the outcome to a listener. send wraps the request in a SendService and queues its run on a
 * shared thread pool. run writes an 8-byte big-endian header (version, type, sequence, payload
 * length) and then the optional plain or gzip payload. It then reads an 8-byte reply header and
 * exactly the declared number of payload bytes, unzips them if needed, parses them as JSON and
 * calls onSuccess; failures go to onError. Sequence numbers come from one static counter shared by
 * all requests.
 */
package com.reyun.solar.engine.net.socket;

import android.text.TextUtils;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Objects;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class SocketManager {
    public final static String TAG = "SocketManager";

    public static final String ERROR_MSG_SERVER_RETURN_FAIL = "The server returns fail";
    public static final String ERROR_MSG_UNKNOWN_EXCEPTION = "Unknown exception";
    public static final String ERROR_MSG_ILLEGAL_JSON_DATA = "The JSON data is illegal";
    public static final String ERROR_MSG_RESPONSE_LESS = "The response data less than 1";
    public static final String ERROR_MSG_EMPTY_DATA = "The server returns empty data";
    //状态码: 404 业务交流失败,如网络中断
    public static final int STATUS_CODE_FAIL = 404;
    //状态码: 200 业务交流成功
    public static final int STATUS_CODE_SUCCESS = 200;
    //状态码: 204 心跳包
    public static final int STATUS_CODE_204 = 204;
    //业务交流超时
    public static final int STATUS_TIME_OUT = 504;
    //协议版本号
    public static final byte PROTOCOL_VERSION = 2;
    //消息类型：心跳包
    public static final byte MESSAGE_TYPE_HEART = 1;
    //消息类型：数据包
    public static final byte MESSAGE_TYPE_DATA = 2;
    //消息类型：gzip数据包
    public static final byte MESSAGE_TYPE_GZIP_DATA = 3;
    //消息类型：压缩数据包
    public static final byte MESSAGE_TYPE_ZIP_DATA = 4;
    /**
     * Shared by every SendService. run casts each value to short, so after 32767 the header
     * carries negative numbers: 32768 is sent as -32768.
     */
    public volatile static AtomicInteger mSeq = new AtomicInteger(1);
    public final ThreadPoolExecutor mExecutorService;

    private SocketManager() {
        // The queue is unbounded, so the pool adds threads beyond the 10 core threads only when a
        // task is rejected by the queue. DiscardPolicy drops rejected tasks without any callback.
        mExecutorService = new ThreadPoolExecutor(10, 20, 5, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                runnable -> {
                    Thread thread = Executors.defaultThreadFactory().newThread(runnable);
                    thread.setName("SocketThreadPool");
                    return thread;
                },
                new ThreadPoolExecutor.DiscardPolicy());
        if (mExecutorService != null) {
            // With the 5 ms keep-alive, even core threads exit almost as soon as they go idle.
            mExecutorService.allowCoreThreadTimeOut(true);
        }
    }

    public static SocketManager getInstance() {
        return SocketManagerInstance.instance;
    }

    /**
     * Returns null for null or empty text. The text is encoded with the platform default charset,
     * and checked I/O errors are rethrown unchecked through sneakyThrow.
     */
    public byte[] compressForGzip(String text) {
        if (TextUtils.isEmpty(text))
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes());
            gzip.close();
        } catch (Throwable throwable) {
            throw SocketManager.<RuntimeException>sneakyThrow(throwable);
        }
        return out.toByteArray();
    }

    /**
     * Returns null for null or empty input. It reads in 1 KB chunks until read returns 0 or less,
     * and decodes the result with the default charset.
     */
    public String decompressForGzip(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length == 0)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        GZIPInputStream ungzip = new GZIPInputStream(in);
        byte[] buffer = new byte[1024];
        int count;
        while ((count = ungzip.read(buffer, 0, buffer.length)) > 0)
            out.write(buffer, 0, count);
        ungzip.close();
        in.close();
        out.flush();
        out.close();
        return out.toString();
    }

    /**
     * send message to server — 向服务端发消息
     *
     * @param host       网络IP
     * @param port       网络端口
     * @param timeOut    超时时间
     * @param msg        发送消息
     * @param isGzipData 数据是否gzip压缩
     * @param listener   网络回调
     */
    public void send(String host, int port, int timeOut, String msg, boolean isGzipData, IListener listener) {
        // Returns at once. The socket work and the listener callbacks both run on a pool thread,
        // not on the caller's thread.
        SendService sendService = new SendService(host, port, timeOut, msg, isGzipData, listener);
        mExecutorService.execute(sendService::run);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The declared return value is never produced. Callers write "throw sneakyThrow(...)" so
        // the compiler treats the call as ending the method.
        throw (T) thrown;
    }

    /**
     * Holds a single request. run stores its socket and output stream in fields, so each instance
     * serves one run.
     */
    public class SendService {
        public final String mHost;
        public final int mPort;
        public final String msg;
        public boolean mIsGzipData = false;
        public final IListener mListener;
        public Socket mSocket;
        public OutputStream mOutputStream;
        // 网络连接超时时间
        public final int timeOut;

        public SendService(String host, int port, int timeOut, String msg, boolean isGzipData, IListener listener) {
            this.mHost = host;
            this.mPort = port;
            this.msg = msg;
            this.mIsGzipData = isGzipData;
            this.mListener = listener;
            this.timeOut = timeOut;
        }

        /**
         * Loops until exactly length bytes are read, and throws EOFException if the stream ends
         * first. For length 20000, each read asks for at most 8192, 8192 and then 3616 bytes.
         * Length 0 returns an empty array.
         */
        private byte[] readBytes(InputStream in, int length) throws IOException {
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
            int remaining = length;
            while (remaining > 0) {
                int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
                if (n < 0) {
                    throw new EOFException();
                }
                out.write(buffer, 0, n);
                remaining -= n;
            }
            return out.toByteArray();
        }

        /**
         * Does nothing without a listener. A message containing "timeOut:" (the prefix added in
         * run's catch for socket timeouts) maps to 504 and anything else to 404. An empty message
         * becomes ERROR_MSG_UNKNOWN_EXCEPTION in the body.
         */
        private void onErrorCallback(String msg) {
            if (mListener != null) {
                int statusCode;
                if (Objects.isNotEmpty(msg) && msg.contains("timeOut:")) {
                    statusCode = SocketManager.STATUS_TIME_OUT;
                } else {
                    statusCode = SocketManager.STATUS_CODE_FAIL;
                }
                byte[] data;
                if (TextUtils.isEmpty(msg)) {
                    data = ERROR_MSG_UNKNOWN_EXCEPTION.getBytes();
                } else {
                    data = msg.getBytes();
                }
                NetworkResponse networkResponse = new NetworkResponse(statusCode, data, null);
                CommonError commonError = new CommonError(13, networkResponse);
                mListener.onError(commonError);
            }
        }

        public void run() {
            try {
                mSocket = new Socket();
                // timeOut bounds the connect and each blocking read.
                mSocket.connect(new InetSocketAddress(mHost, mPort), timeOut);
                mSocket.setSoTimeout(timeOut);
                Global.getInstance().getLogger().logError(TAG, "Socket connect : " + mHost + " : " + mPort + " timeOut : " + timeOut);
                mOutputStream = mSocket.getOutputStream();
                // The four fields fill all 8 bytes (1 + 1 + 2 + 4), so array() is written only
                // after every put.
                ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[2 + 2 + 4]); // 协议版本(byte) + 消息类型(byte) + 序号(short) + 数据长度(int)
                byteBuffer.order(ByteOrder.BIG_ENDIAN);
                byteBuffer.put(PROTOCOL_VERSION);// 协议版本
                // Stays 0 for heartbeats and is used only in the debug log.
                int length = 0;
                // A null or empty msg is sent as a heartbeat with no body.
                if (TextUtils.isEmpty(msg)) {
                    byteBuffer.put(MESSAGE_TYPE_HEART); // 消息类型
                } else {
                    byteBuffer.put(mIsGzipData ? MESSAGE_TYPE_GZIP_DATA : MESSAGE_TYPE_DATA); // 消息类型
                }
                byteBuffer.putShort((short) mSeq.getAndIncrement());// 序列号
                if (TextUtils.isEmpty(msg)) {
                    byteBuffer.putInt(0);// 数据长度
                    mOutputStream.write(byteBuffer.array());
                } else {
                    // msg is non-empty here, so compressForGzip does not return null.
                    byte[] content = mIsGzipData ? compressForGzip(msg) : msg.getBytes();
                    length = content.length;
                    byteBuffer.putInt(length); // 数据长度
                    mOutputStream.write(byteBuffer.array());
                    mOutputStream.write(content);
                }
                mOutputStream.flush();
                Global.getInstance().getLogger().logDebug(TAG, "Socket Request : header : " + Arrays.toString(byteBuffer.array()) + " length : " + length);
                // read
                InputStream inputStream = mSocket.getInputStream();
                // The reply uses the same layout. Only the type byte and the length at offset 4
                // are read; version and sequence are not checked.
                byte[] header = new byte[2 + 2 + 4];
                // the header may arrive in several segments
                DataInputStream dataInputStream = new DataInputStream(inputStream);
                dataInputStream.readFully(header);
                ByteBuffer buffer = ByteBuffer.wrap(header);
                buffer.order(ByteOrder.BIG_ENDIAN);
                // Absolute get, so it does not depend on the buffer position.
                int dataLength = buffer.getInt(4);
                boolean isGzip = header[1] == MESSAGE_TYPE_GZIP_DATA;
                boolean isData = header[1] == MESSAGE_TYPE_DATA;
                Global.getInstance().getLogger().logError(TAG, "Socket Response : header : " + Arrays.toString(header) + " length : " + dataLength + " isGzip : " + isGzip);
                // A negative length is routed through the outer catch, which reports it as a 404
                // error.
                if (dataLength < 0) {
                    throw new IOException("Invalid data length: " + dataLength);
                }
                byte[] bytes = readBytes(dataInputStream, dataLength);
                // gzip 魔数 0x1F8B
                if (!isGzip && dataLength > 2 && (bytes[0] << 8 | bytes[1] & 0xff) == 0x1F8B) {
                    isGzip = true;
                }
                if (mListener != null) {
                    // An empty DATA reply succeeds with a null body and status 204. An empty reply
                    // of any other type, such as a heartbeat echo, falls through to the
                    // ERROR_MSG_RESPONSE_LESS error.
                    if (isData && dataLength == 0) {
                        mListener.onSuccess(Response.success(null, new NetworkResponse(STATUS_CODE_204, null, null)));
                    } else if (dataLength >= 1) {
                        JSONObject jsonObject = null;
                        try {
                            // Unzip errors, bad JSON and exceptions thrown by onSuccess itself all
                            // land in the inner catch below and are reported through onError.
                            String jsonStr = isGzip ? decompressForGzip(bytes) : new String(bytes);
                            if (!TextUtils.isEmpty(jsonStr)) {
                                jsonObject = new JSONObject(jsonStr);
                            }
                            Global.getInstance().getLogger().logError(TAG, "Socket Response length : " + dataLength + " " + jsonStr.length());
                            // jsonObject is null when the decoded text is empty, and that still
                            // counts as success.
                            mListener.onSuccess(Response.success(jsonObject, new NetworkResponse(STATUS_CODE_SUCCESS, null, null)));
                        } catch (Throwable throwable) {
                            String message = throwable.getMessage();
                            Global.getInstance().getLogger().logError(TAG, throwable.getMessage());
                            if (TextUtils.isEmpty(message)) {
                                message = ERROR_MSG_ILLEGAL_JSON_DATA;
                            }
                            onErrorCallback(message);
                        }
                        inputStream.close();
                    } else {
                        onErrorCallback(ERROR_MSG_RESPONSE_LESS);
                    }
                }
            } catch (Throwable throwable) {
                // Covers connect, write and header or payload read failures. A
                // SocketTimeoutException gets the "timeOut: " prefix so onErrorCallback reports
                // 504.
                String msg = throwable.getMessage();
                if (throwable instanceof SocketTimeoutException) {
                    msg = "timeOut: " + throwable.getMessage();
                }
                Global.getInstance().getLogger().logDebug(TAG, "Socket exception: " + msg);
                onErrorCallback(msg);
            } finally {
                // Closing the socket also closes its streams. Errors while closing are only
                // logged, and the listener is not told.
                if (mSocket != null && mOutputStream != null) {
                    try {
                        mSocket.close();
                        mOutputStream.close();
                    } catch (IOException ex) {
                        Global.getInstance().getLogger().logError(TAG, ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Holder idiom: the singleton is built once, on the first getInstance call, under the JVM's
     * class initialization lock.
     */
    public static final class SocketManagerInstance {
        public static final SocketManager instance = new SocketManager();
    }
}
