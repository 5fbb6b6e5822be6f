/*
 * Stand-in for the SDK's receiving server, which cannot be had. A JDK HTTP server on 127.0.0.1
 * and a free port serves the paths the SDK builds, from data the caller gives it:
 *   rule/config/global/info                  the settings given for the app key
 *   datareceiver/receive/v1/api, .../debugApi stores every event of the posted array, {"status":0}
 *   receiver/api/sdk/attr/v3                 the attribution set for the device, status 100
 *                                            ("not ready") until one is set
 *   receiver/api/sdk/deeplink                the delayed deep link set for the device
 * An app key the caller did not add gets status 400; a body that is not JSON gets HTTP 400. A
 * device is matched by any id the request carries (_distinct_id, _gaid, _oaid, _android_id,
 * _amazon_id). startTcp serves the same answers in the TCP frame of net/socket/SocketManager,
 * as the gateway that forwards a message to the path of its "URI".
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReceiverServer {
    public static final String SETTINGS = "rule/config/global/info";
    public static final String EVENTS = "datareceiver/receive/v1/api";
    public static final String DEBUG_EVENTS = "datareceiver/receive/v1/debugApi";
    public static final String ATTRIBUTION = "receiver/api/sdk/attr/v3";
    public static final String DELAY_DEEPLINK = "receiver/api/sdk/deeplink";
    private static final String[] DEVICE_IDS = {"_distinct_id", "_gaid", "_oaid", "_android_id", "_amazon_id"};

    private final int port;
    private final Map<String, JSONObject> settings = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> attributions = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> deepLinks = new ConcurrentHashMap<>();
    private final List<String[]> received = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private ServerSocket tcp;

    /** Picks a free port; nothing listens on it before start(). */
    public ReceiverServer() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer;
            int code;
            try {
                answer = answer(exchange.getRequestURI().getPath(), body);
                code = answer == null ? 404 : 200;
            } catch (JSONException e) {
                answer = e.getMessage();
                code = 400;
            }
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "receiver-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    public void stop() throws IOException {
        if (http != null) {
            http.stop(0);
        }
        if (tcp != null) {
            tcp.close();
        }
    }

    /** Listens for TCP frames on 127.0.0.1:tcpPort, waiting up to 30 s while the port is busy. */
    public void startTcp(int tcpPort) throws IOException, InterruptedException {
        for (int attempt = 0; tcp == null; attempt++) {
            try {
                tcp = new ServerSocket(tcpPort, 50, InetAddress.getByName("127.0.0.1"));
            } catch (BindException e) {
                if (attempt >= 60) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        Thread thread = new Thread(() -> {
            while (!tcp.isClosed()) {
                try (Socket socket = tcp.accept()) {
                    serveFrame(socket);
                } catch (IOException | JSONException ignored) {
                    // a broken frame ends its connection; the SDK reports the error itself
                }
            }
        }, "receiver-stand-in-tcp");
        thread.setDaemon(true);
        thread.start();
    }

    /** Adds a known app key with the settings ("data" of the settings answer) given for it. */
    public void addApp(String appKey, JSONObject appSettings) {
        settings.put(appKey, appSettings);
    }

    /** The attribution user data for a device of an app. */
    public void setAttribution(String appKey, String deviceId, JSONObject userData) {
        attributions.put(appKey + "/" + deviceId, userData);
    }

    /** The delayed deep link data (turl_id, sedp_link, ...) for a device of an app. */
    public void setDelayDeepLink(String appKey, String deviceId, JSONObject data) {
        deepLinks.put(appKey + "/" + deviceId, data);
    }

    /** Every object received on a path: one per event for the event paths, else the request body. */
    public List<JSONObject> received(String path) {
        List<JSONObject> list = new ArrayList<>();
        for (String[] entry : received) {
            if (entry[0].equals(path)) {
                try {
                    list.add(new JSONObject(entry[1]));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return list;
    }

    private String answer(String path, String body) throws JSONException {
        path = path.startsWith("/") ? path.substring(1) : path;
        if (path.equals(EVENTS) || path.equals(DEBUG_EVENTS)) {
            JSONArray events = new JSONArray(body);
            for (int i = 0; i < events.length(); i++) {
                received.add(new String[]{path, events.getJSONObject(i).toString()});
            }
            return new JSONObject().put("status", 0).toString();
        }
        JSONObject request = new JSONObject(body);
        received.add(new String[]{path, request.toString()});
        String appKey = request.optString("_appkey");
        JSONObject answer = new JSONObject();
        if (!settings.containsKey(appKey)) {
            return answer.put("status", 400).put("msg", "unknown app key").toString();
        }
        switch (path) {
            case SETTINGS:
                return answer.put("status", 0).put("data", settings.get(appKey)).toString();
            case ATTRIBUTION:
                JSONObject userData = forDevice(attributions, appKey, request);
                if (userData == null) {
                    return answer.put("status", 100).put("msg", "not ready").toString();
                }
                JSONObject data = new JSONObject().put("ua_data", new JSONObject().put("user_data", userData));
                return answer.put("status", 0).put("data", data).toString();
            case DELAY_DEEPLINK:
                JSONObject deepLink = forDevice(deepLinks, appKey, request);
                answer.put("status", 0).put("sedp_status", String.valueOf(deepLink != null));
                return deepLink == null ? answer.toString() : answer.put("data", deepLink).toString();
            default:
                return null;
        }
    }

    private static JSONObject forDevice(Map<String, JSONObject> map, String appKey, JSONObject request) {
        for (String idKey : DEVICE_IDS) {
            String id = request.optString(idKey);
            if (!id.isEmpty() && map.containsKey(appKey + "/" + id)) {
                return map.get(appKey + "/" + id);
            }
        }
        return null;
    }

    /** One request frame (version, type, seq, length, body) in, one data frame with the answer out. */
    private void serveFrame(Socket socket) throws IOException, JSONException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] header = new byte[8];
        in.readFully(header);
        ByteBuffer frame = ByteBuffer.wrap(header);
        byte[] body = new byte[frame.getInt(4)];
        in.readFully(body);
        if (header[1] == 3) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        JSONObject message = new JSONObject(new String(body, StandardCharsets.UTF_8));
        String answer = answer(URI.create(message.getString("URI")).getPath(), message.optString("Data"));
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        ByteBuffer reply = ByteBuffer.allocate(8 + bytes.length);
        reply.put((byte) 2).put((byte) 2).putShort(frame.getShort(2)).putInt(bytes.length).put(bytes);
        socket.getOutputStream().write(reply.array());
        socket.getOutputStream().flush();
    }
}
