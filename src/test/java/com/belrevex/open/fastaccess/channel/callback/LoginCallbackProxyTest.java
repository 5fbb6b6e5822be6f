/*
 * Follows a login session end to end. LoginCallbackProxy forwards each result to the game's
 * callback and stores the logged-in user in AbstractChannelInterfaceImpl's static field. After a
 * successful login, heartbeat forms start arriving at the local BI server, and FastSdk.logout
 * stops them. The BI URL, the BI switch and the package info are static and are set before the
 * proxy is given its context. Time is advanced on Robolectric's main looper, so beat counts follow
 * emulated minutes, not wall-clock time.
 */
package com.belrevex.open.fastaccess.channel.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.EquipmentDataSender;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.standin.BiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginCallbackProxyTest {
    private BiServer server;

    @After
    public void tearDown() {
        // The server is a field so that tearDown can stop it even when an assertion fails partway
        // through the test.
        server.stop();
    }

    /**
     * Counts only heartbeat posts; other BI forms, such as the marker sent later, are ignored.
     */
    private static long beats(List<BiServer.Form> forms) {
        return forms.stream().filter(f -> f.path.equals("/bi/heartbeat")).count();
    }

    @Test
    public void gameHearsLoginAndLogoutWhileTheHeartbeatRunsBetween() throws Exception {
        server = new BiServer();
        ChannelInfo.BI_URL = server.url();
        ChannelInfo.HL_BI_SWITCH = true;
        AbstractChannelInterfaceImpl.buildPackageInfo = new BuildPackageInfo(new ChannelInfo("demo", 3, 1001));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous channel implementation only supplies the activity as the current context.
        LoginCallbackProxy.setContext(new AbstractChannelInterfaceImpl() {
            @Override
            public Context getCurrentContext() {
                return activity;
            }
        }, "");
        List<Object> game = new ArrayList<>();
        LoginCallbackProxy proxy = new LoginCallbackProxy(new LoginCallback() {
            @Override
            public void onLoginFailed(String msg) {
                game.add("failed:" + msg);
            }

            @Override
            public void onLoginSuccess(UserLoginResponse response) {
                game.add(response);
            }

            @Override
            public void onLogout(Object... objs) {
                game.add("logout");
            }
        });

        // The failure is forwarded first so that the final game list can show the order of all
        // three callbacks.
        proxy.onLoginFailed("cancelled");
        UserLoginResponse login = new UserLoginResponse(42L, "demo", "t0k", "Ann", "c-42", null);
        proxy.onLoginSuccess(login);
        assertSame(login, AbstractChannelInterfaceImpl.userLoginResponse);
        // One beat arrives right after login, before any emulated time has passed.
        assertEquals(1, beats(server.await(1)));
        // After one emulated minute the total reaches 2, which fits a one-minute heartbeat period.
        shadowMainLooper().idleFor(Duration.ofMinutes(1));
        assertEquals(2, beats(server.await(2)));

        // Logout must clear the stored user and reach the game's onLogout, after the earlier
        // failure and success.
        FastSdk.logout(activity, null);
        assertEquals(List.of("failed:cancelled", login, "logout"), game);
        assertNull(AbstractChannelInterfaceImpl.userLoginResponse);
        // Three more emulated minutes would yield further beats if logout had left the timer
        // running.
        shadowMainLooper().idleFor(Duration.ofMinutes(3));
        // the sender keeps order, so a beat due before this marker would have come first
        EquipmentDataSender.send("marker", "", "");
        List<BiServer.Form> forms = server.await(3);
        // The marker is the third form and the beat total stays at 2, so no beat was sent after
        // logout.
        assertEquals("/bi/marker", forms.get(2).path);
        assertEquals(2, beats(forms));
    }
}
