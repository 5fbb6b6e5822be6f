/*
 * Covers the TCP path. The first test lets stored settings switch TCP on, then checks that
 * settings, a tracked event and attribution all pass through the ReceiverServer's TCP listener on
 * port 80. The second test drives SocketManager.send directly against a one-shot ServerSocket that
 * splits its 8-byte answer header across two writes. This shows the client keeps reading until the
 * header is whole before it reads the body.
 */
package com.reyun.solar.engine.report;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.net.socket.CommonError;
import com.reyun.solar.engine.net.socket.IListener;
import com.reyun.solar.engine.net.socket.Response;
import com.reyun.solar.engine.net.socket.SocketManager;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ReceiverServer;

import static org.junit.Assert.assertEquals;

/**
 * An earlier session stored settings that turned TCP on with 127.0.0.1 as rule host, so the
 * settings come over TCP (port 80, as the code has it) from the stand-in's gateway; they name
 * 127.0.0.1 as gateway and receiver. No receiverDomain is set, so the HTTP report and attribution
 * URLs stay the unreachable defaults and only TCP can deliver.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpReportTest {

    @Test
    public void settingsEventsAndAttributionTravelOverTcp() throws Exception {
        ReceiverServer server = new ReceiverServer();
        // The settings the server hands out: TCP stays on, loopback is the gateway and receiver,
        // and flushBulkSize 7 makes their arrival visible in Global.
        server.addApp(SdkUnderTest.APP_KEY, new JSONObject().put("enableTcp", 1)
                .put("tcpGatewayDomain", "127.0.0.1").put("tcpReceiverDomain", "127.0.0.1").put("flushBulkSize", 7));
        server.start();
        server.startTcp(80);
        // Written before start, so the SDK reads these as an earlier session's settings and its
        // first settings request already goes over TCP.
        SdkUnderTest.storeSettings(new JSONObject().put("enableTcp", 1).put("tcpRuleDomain", "127.0.0.1"));
        SolarEngineConfig config = new SolarEngineConfig.Builder().withDisableGAIDRetry(true).build();
        // Gets the attribution JSON on success or the failure code on failure; the cast below
        // expects success.
        AtomicReference<Object> attribution = SdkUnderTest.attributionOf(config);
        SdkUnderTest.start(SdkUnderTest.APP_KEY, config);
        SdkUnderTest.await("the settings over TCP", () -> server.received(ReceiverServer.SETTINGS).size() == 1);
        SdkUnderTest.await("the settings applied", () -> Global.getInstance().getSettingInfo().flushBulkSize == 7);
        // The server keys attribution by distinct id, so the test waits for one to exist before
        // registering the attribution under it.
        SdkUnderTest.await("a distinct id", () -> SolarEngineManager.getInstance().getDistinctId() != null);
        server.setAttribution(SdkUnderTest.APP_KEY, SolarEngineManager.getInstance().getDistinctId(),
                new JSONObject().put("channel_name", "tcp"));

        SolarEngineManager.getInstance().track("tcp_event", new JSONObject().put("n", 1));
        SdkUnderTest.await("tcp_event at the server",
                () -> SdkUnderTest.event(server.received(ReceiverServer.EVENTS), "tcp_event") != null);
        SdkUnderTest.await("the attribution", () -> attribution.get() != null);
        assertEquals("tcp", ((JSONObject) attribution.get()).getString("channel_name"));
        server.stop();
    }

    @Test
    public void anAnswerWhoseHeaderArrivesInPiecesIsReadWhole() throws Exception {
        try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = gateway.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    byte[] header = new byte[8];
                    in.readFully(header);
                    // The int at offset 4 of the request header gives the body length, so exactly
                    // that many bytes are consumed before answering.
                    in.readFully(new byte[ByteBuffer.wrap(header).getInt(4)]);
                    byte[] body = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
                    // Builds the 8-byte answer header: two single bytes, a zero short and the body
                    // length as an int, in ByteBuffer's default big-endian order.
                    byte[] answer = ByteBuffer.allocate(8).put((byte) 1).put((byte) 2).putShort((short) 0).putInt(body.length).array();
                    OutputStream out = socket.getOutputStream();
                    // Sends only the first 3 header bytes, then pauses 300 ms so the client meets
                    // a partial header; a single read would get too few bytes.
                    out.write(answer, 0, 3);
                    out.flush();
                    Thread.sleep(300);
                    out.write(answer, 3, 5);
                    out.write(body);
                    out.flush();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }).start();
            AtomicReference<String> result = new AtomicReference<>();
            SocketManager.getInstance().send("127.0.0.1", gateway.getLocalPort(), 5000, "{}", false, new IListener() {
                @Override
                public void onSuccess(Response response) {
                    // String.valueOf turns a null result into the text null, so the await still
                    // ends and the assertion shows it.
                    result.set(String.valueOf(response.result));
                }

                @Override
                public void onError(CommonError error) {
                    // Recording the error code ends the await at once, so a read failure shows in
                    // the assertion message instead of as a timeout.
                    result.set("error " + error.errorCode);
                }

                @Override
                public void onPreExecute() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onNetworking() {
                }

                @Override
                public void onRetry() {
                }

                @Override
                public void onProgressChange(long current, long max) {
                }
            });
            SdkUnderTest.await("the answer", () -> result.get() != null);
            assertEquals("{\"status\":0}", result.get());
        }
    }
}
