/*
 * Runs each test in a fresh SDK process through InitializeTest.NewProcess, against a JDK
 * HttpServer whose reply body the test switches between cases. The first test has the batch
 * refused with status 500, then answered with non-JSON, and finally accepted after a manual flush.
 * The second test does the same for the debug table, where tracking another event is what triggers
 * the resend.
 */
package com.reyun.solar.engine.report;

import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.db.SeDbManager;
import com.reyun.solar.engine.start.InitializeTest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A receiver that refuses a batch (a status other than 0) or answers what is not JSON: the batch
 * stays stored as failed and goes again once the receiver accepts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InitializeTest.NewProcess.class)
public class RefusedReportTest {
    /**
     * The body every request gets; it is read again for each request, so a set() takes effect on
     * the next upload. It starts as a refusal.
     */
    private final AtomicReference<String> answer = new AtomicReference<>("{\"status\":500}");
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which config() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Drains the request before answering so the client finishes writing its body.
            exchange.getRequestBody().readAllBytes();
            byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
            // The HTTP status is always 200; only the body tells refusal from acceptance.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private SolarEngineConfig.Builder config() {
        // Builds the custom domain from the port actually bound.
        return SdkUnderTest.pointedAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @Test
    public void aRefusedOrUnreadableBatchStaysStoredUntilTheReceiverAcceptsIt() throws Exception {
        SdkUnderTest.start(SdkUnderTest.APP_KEY, config().build());
        SolarEngineManager.getInstance().track("refused", new JSONObject());
        SdkUnderTest.await("refused stored as failed", () -> SdkUnderTest.stateOf("refused") == 3);

        answer.set("not json");
        SolarEngineManager.getInstance().track("unreadable", new JSONObject());
        SdkUnderTest.await("unreadable stored as failed", () -> SdkUnderTest.stateOf("unreadable") == 3);

        answer.set("{\"status\":0}");
        SolarEngineManager.getInstance().reportEventImmediately();
        // Both failed rows go out in this flush, so the table only empties once the receiver
        // accepts them.
        SdkUnderTest.await("an empty event table", () -> SeDbManager.getInstance().countAll("se_track_event") == 0);
    }

    @Test
    public void aRefusedDebugBatchStaysStoredUntilTheReceiverAcceptsIt() throws Exception {
        SdkUnderTest.start(SdkUnderTest.APP_KEY, config().isDebugModel(true).build());
        SolarEngineManager.getInstance().track("refused", new JSONObject());
        SdkUnderTest.await("refused stored as failed",
                () -> SdkUnderTest.stateOf("refused", SeDbManager.getInstance().findAllDebugEventByTms(100)) == 3);

        answer.set("{\"status\":0}");
        SolarEngineManager.getInstance().track("accepted", new JSONObject());
        SdkUnderTest.await("an empty debug table", () -> SeDbManager.getInstance().countAll("se_debug_track_event") == 0);
    }
}
