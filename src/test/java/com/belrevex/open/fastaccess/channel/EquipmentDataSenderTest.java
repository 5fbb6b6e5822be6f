/*
 * Checks EquipmentDataSender against a local BI server. setUp writes the static ChannelInfo and
 * package settings before each test, and tearDown resets the static ChannelInterfaceProxy flags
 * and stops the server, because static fields carry over into the next test.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.standin.BiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EquipmentDataSenderTest {
    private BiServer server;

    @Before
    public void setUp() throws Exception {
        server = new BiServer();
        ChannelInfo.BI_URL = server.url();
        ChannelInfo.HL_BI_SWITCH = true;
        ChannelInfo.BI_SNID = "7";
        ChannelInfo.BI_GAME_ID = "g1";
        // The string "null" here goes out as clientid "0", as the first test asserts.
        ChannelInfo.BI_CLIENTID = "null";
        AbstractChannelInterfaceImpl.buildPackageInfo = new BuildPackageInfo(new ChannelInfo("demo", 3, 1001));
    }

    @After
    public void tearDown() {
        ChannelInterfaceProxy.stop = false;
        ChannelInterfaceProxy.pressHomekey = false;
        server.stop();
    }

    @Test
    public void sendPostsTheFormToTheActionsEndpoint() throws Exception {
        EquipmentDataSender.send(UserExtDataKeys.Action.exit_stop, "menu");

        // The action name becomes the last path segment and comes back as kingdom in jsonString,
        // with "menu" as classfield.
        BiServer.Form form = server.await(1).get(0);
        assertEquals("/bi/exit_stop", form.path);
        assertEquals("7", form.fields.get("snid"));
        assertEquals("g1", form.fields.get("gameid"));
        assertEquals("0", form.fields.get("clientid"));
        JSONObject json = JSON.parseObject(form.fields.get("jsonString"));
        assertEquals("exit_stop", json.getString("kingdom"));
        assertEquals("app", json.getString("phylum"));
        assertEquals("menu", json.getString("classfield"));
        assertTrue(json.getString("extra"), json.getString("extra").contains("belrevex_udid:"));
    }

    @Test
    public void afterHomeKeyOnlyExitStopGoesOutUntilTheAppReturns() throws Exception {
        // With both flags set, only exit_stop is sent; the heartbeat is held, not dropped.
        ChannelInterfaceProxy.stop = true;
        ChannelInterfaceProxy.pressHomekey = true;
        EquipmentDataSender.send(UserExtDataKeys.Action.heartbeat);
        EquipmentDataSender.send(UserExtDataKeys.Action.exit_stop);
        assertEquals("/bi/exit_stop", server.await(1).get(0).path);
        // Gives a heartbeat sent too early time to arrive, so a count of one shows it was held.
        Thread.sleep(500);
        assertEquals(1, server.await(1).size());

        ChannelInterfaceProxy.stop = false;
        // Clearing stop releases the held heartbeat, which arrives second, after exit_stop.
        List<BiServer.Form> forms = server.await(2);
        assertEquals("/bi/heartbeat", forms.get(1).path);
    }
}
