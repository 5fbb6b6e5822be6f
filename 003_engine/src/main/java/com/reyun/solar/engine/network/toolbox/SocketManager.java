/*
 * Sends one request over a fresh TCP connection and reads one reply, framing both with an 8-byte
 * big-endian header made of a version byte, a type byte, a 16-bit sequence number and a 32-bit
 * body length. socket() builds the header and gzip-compresses any payload through compressGzip. It
 * then checks the reply's length, version and free memory, and inflates the body with
 * decompressGzip when the type byte or the gzip magic bytes require it. Each call opens and closes
 * its own socket, and only the static sequence counter is shared.
 */
package com.reyun.solar.engine.network.toolbox;

import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SocketManager {
    public static final byte PROTOCOL_VERSION = 0x2;
    public static final byte MESSAGE_TYPE_HEART = 0x1;
    public static final byte MESSAGE_TYPE_DATA = 0x2;
    public static final byte MESSAGE_TYPE_GZIP_DATA = 0x3;
    public static final byte MESSAGE_TYPE_ZIP_DATA = 0x4;
    /**
     * Cap in bytes, 0xA00000 = 10,485,760 (10 MiB), applied both to the declared reply length and
     * to the running total while decompressing.
     */
    private static final long MAX_RESPONSE_LENGTH = 0xA00000;

    public static final int STATUS_CODE_SUCCESS = 200;
    public static final int STATUS_CODE_FAIL = 404;
    public static final int STATUS_CODE_204 = 204;
    public static final int STATUS_TIME_OUT = 504;

    public static final String ERROR_MSG_RESPONSE_LESS = "The response data less than 1";

    public static final String ERROR_MSG_EMPTY_DATA = "The server returns empty data";
    public static final String ERROR_MSG_ILLEGAL_JSON_DATA = "The JSON data is illegal";
    public static final String ERROR_MSG_SERVER_RETURN_FAIL = "The server returns fail";
    public static final String ERROR_MSG_UNKNOWN_EXCEPTION = "Unknown exception";

    /**
     * Shared by every instance and advanced atomically, but written to the wire as a short, so the
     * value 32768 goes out as -32768.
     */
    public static final AtomicInteger sequence = new AtomicInteger(1);

    public final String host;
    public final int port;
    /**
     * Milliseconds, used both as the connect timeout and as the read timeout on each blocking
     * read.
     */
    public final int timeout;

    public SocketManager(String host, int port, int timeout) {
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    /**
     * 使用gzip进行压缩
     */
    private byte[] compressGzip(byte[] data) throws IOException {
        // socket() only calls this with a non-empty payload, so the null return is not reached
        // from there.
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // Closing finishes the gzip stream and writes its trailer, so the bytes must be taken only
        // after this.
        gzip.close();
        return out.toByteArray();
    }

    /**
     * <p>使用Gzip解压缩</p>
     */
    private byte[] decompressGzip(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[1024];
        int count = -1;
        long total = 0;
        // The total is checked before each chunk is buffered, so output of exactly 10,485,760
        // bytes passes but one byte more throws.
        while ((count = gunzip.read(buffer, 0, buffer.length)) > 0) {
            total += count;
            if (total > MAX_RESPONSE_LENGTH) {
                gunzip.close();
                in.close();
                throw new IOException("Decompressed response too large: " + total);
            }
            out.write(buffer, 0, count);
        }
        gunzip.close();
        in.close();
        out.flush();
        out.close();

        return out.toByteArray();
    }

    public HttpResponse socket(byte[] data, boolean compressed) throws IOException {
        Socket socket = null;
        OutputStream out = null;
        InputStream in = null;
        DataInputStream dataIn = null;

        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), timeout);
            socket.setSoTimeout(timeout);

            byte messageType;

            out = socket.getOutputStream();

            ByteBuffer buffer = ByteBuffer.wrap(new byte[8]);
            buffer.order(ByteOrder.BIG_ENDIAN);

            buffer.put(PROTOCOL_VERSION);

            if (data == null || data.length == 0) {
                messageType = MESSAGE_TYPE_HEART;
            } else {
                if (compressed) {
                    messageType = MESSAGE_TYPE_GZIP_DATA;
                } else {
                    messageType = MESSAGE_TYPE_DATA;
                }
            }
            buffer.put(messageType);
            buffer.putShort((short) sequence.getAndIncrement());

            if (data == null || data.length == 0) {//心跳包
                buffer.putInt(0);
                out.write(buffer.array());
            } else {//数据包
                byte[] compressedData = compressGzip(data);
                // The header carries the compressed length, not the original length, and the body
                // follows in a second write.
                buffer.putInt(compressedData == null ? 0 : compressedData.length);
                out.write(buffer.array());
                out.write(compressedData);
            }
            out.flush();

            in = socket.getInputStream();

            dataIn = new DataInputStream(in);

            byte[] header = new byte[8];
            dataIn.readFully(header, 0, header.length);

            ByteBuffer message = ByteBuffer.wrap(header);
            message.order(ByteOrder.BIG_ENDIAN);

            int dataLength = message.getInt(4);

            boolean needDecompress = header[1] == MESSAGE_TYPE_GZIP_DATA;
            boolean isDataPackage = header[1] == MESSAGE_TYPE_DATA;

            // Both header checks run before the body buffer is allocated, so a negative or
            // oversized length never reaches new byte[].
            if (dataLength < 0 || dataLength > MAX_RESPONSE_LENGTH) {
                throw new IOException("Invalid response length: " + dataLength);
            }
            if (header[0] != PROTOCOL_VERSION) {
                throw new IOException("Invalid protocol version: " + header[0]);
            }
            // Only replies over half the cap (5,242,880 bytes) are checked, and they need twice
            // their length in free heap; for example, 6,000,000 bytes needs more than 12,000,000
            // free. The product cannot overflow because the length is already at most 10,485,760.
            if (dataLength > MAX_RESPONSE_LENGTH / 2 && dataLength * 2 > Runtime.getRuntime().freeMemory()) {
                throw new IOException("Insufficient memory for response: " + dataLength);
            }

            byte[] body = new byte[dataLength];
            dataIn.readFully(body);

            //数据以gzip头(0x1f8b)开头时也需要解压
            if (!needDecompress && body.length > 2 &&
                    ((body[0] << 8) | (body[1] & 0xff)) == 0x1f8b) {
                // Reached when a body of at least 3 bytes starts with 0x1f 0x8b; body[1] is masked
                // so that its sign cannot spill into the high byte.
                needDecompress = true;
            }

            //空数据包返回204
            if (isDataPackage && dataLength == 0) {
                // Only a plain data reply of zero length maps to 204; a zero-length heartbeat or
                // gzip reply falls through to the exception below.
                return new HttpResponse(STATUS_CODE_204, Collections.emptyList(), 0, null);
            }
            //<1代表服务端没有返回response数据
            if (dataLength < 1) {
                throw new IOException("Could not retrieve response from Socket.");
            }

            if (needDecompress) {
                body = decompressGzip(body);
            }
            if (body == null || body.length == 0) {
                throw new IOException("Could not retrieve response from Socket.");
            }
            return new HttpResponse(STATUS_CODE_SUCCESS, Collections.emptyList(), body);
        } finally {

            try {
                if (socket != null) {
                    // Closing the socket also closes its streams; each close has its own try so
                    // that one failure does not skip the rest.
                    socket.close();
                }
            } catch (IOException e) {
                SolarEngineLogger.error("Volley", "close socket error");
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                SolarEngineLogger.error("Volley", "close outputStream error");
            }


            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                SolarEngineLogger.error("Volley", "close inputStream error");
            }


            try {
                if (dataIn != null) {
                    dataIn.close();
                }
            } catch (IOException e) {
                SolarEngineLogger.error("Volley", "close dataInputStream error");
            }


        }
    }
}
