/*
 * Drives one game session through the channel layer inside a Robolectric test and prints what each
 * part saw. Static settings on ChannelInfo and AbstractChannelInterfaceImpl are written first, and
 * the native library is loaded before JniHelper and the native login callback are used. One login
 * goes to both the native and the Java callback, three announcement configs are checked, and
 * logout and terminate follow. channelLog clears the captured log each time, so every print shows
 * only the messages logged since the one before.
 */
package com.belrevex.example;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BelrevexApplication;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.open.fastaccess.channel.util.AnnouncementUtil;
import com.belrevex.open.fastaccess.proxy.JniHelper;
import com.belrevex.open.fastaccess.proxy.LoginCallBackNativeImpl;
import com.belrevex.standin.BiServer;
import com.belrevex.standin.NativeRecorder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The game's part around the channel layer, with Robolectric as the Android host: the Application
 * hooks, the game's native code (the stand-in library), login through native and Java callbacks,
 * the announcement dialogs, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    /**
     * Runs the test class as a plain program; the exit status is 0 when the test passed and 1
     * otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameHostExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        // the BI sender's thread never ends on its own
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The inner config is serialized to a string first and stored as a string under
     * value.initExtendConfig.announcement, so the result is JSON that holds escaped JSON: type 1
     * with text "x" puts a string like "{\"type\":1,\"announcement\":\"x\",...}" there.
     */
    private static String announcement(int type, String text) {
        String config = JSON.toJSONString(Map.of("type", type, "announcement", text, "openUrl", "https://example.org/notice"));
        return JSON.toJSONString(Map.of("value", Map.of("initExtendConfig", Map.of("announcement", config))));
    }

    /** The texts of a view's TextViews (buttons included), in layout order, as the player reads them. */
    private static List<String> texts(View view, List<String> texts) {
        // Depth-first walk: buttons are TextViews and are caught here, groups recurse into their
        // children in index order, and any other view adds nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** What the channel layer logged since the last call. */
    private static List<String> channelLog() {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag("fastaccess").forEach(item -> messages.add(item.msg));
        // Clearing after reading is what limits the next call to newer messages; only the
        // "fastaccess" tag is read, so BI and analytics lines stay out.
        ShadowLog.clear();
        return messages;
    }

    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The hooks run in the order Android calls them on an Application: attach, create, then a
        // configuration change, here given a copy of the current configuration.
        BelrevexApplication.attachBaseContext(app, app.getBaseContext());
        BelrevexApplication.onApplicationCreate(app);
        BelrevexApplication.onConfigurationChanged(app, new Configuration(app.getResources().getConfiguration()));
        System.out.println("Application hooks, as the channel layer logged them: " + channelLog());

        BiServer bi = new BiServer();
        // These are static, so they are set before any call below and stay in effect for the rest
        // of the run.
        ChannelInfo.BI_URL = bi.url();
        ChannelInfo.HL_BI_SWITCH = true;
        AbstractChannelInterfaceImpl.buildPackageInfo = new BuildPackageInfo(new ChannelInfo("demo", 3, 1001));

        NativeRecorder.load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The one override returns the running activity, so channel code that asks for the current
        // context gets a real Activity.
        AbstractChannelInterfaceImpl channel = new AbstractChannelInterfaceImpl() {
            @Override
            public Context getCurrentContext() {
                return activity;
            }
        };
        JniHelper.prepared(activity, channel);

        LoginCallbackProxy.setContext(channel, "");
        LoginCallbackProxy game = new LoginCallbackProxy(new LoginCallback() {
            @Override
            public void onLoginFailed(String msg) {
                System.out.println("game: login failed " + msg);
            }

            @Override
            public void onLoginSuccess(UserLoginResponse response) {
                System.out.println("game: logged in uid=" + response.getUid() + " nickName=" + response.getNickName());
            }

            @Override
            public void onLogout(Object... objs) {
                System.out.println("game: logged out");
            }
        });
        UserLoginResponse login = new UserLoginResponse(42L, "demo", "t0k", "Ann", "c-42", Map.of("vip", 3));
        // The same response goes to the native callback and then to the game's Java callback, so
        // both sides receive one login.
        new LoginCallBackNativeImpl().onLoginSuccess(login, null);
        game.onLoginSuccess(login);

        System.out.println("announcement type 1 lets the game go on: "
                + AnnouncementUtil.checkAnnouncementType(activity, announcement(1, "Server update at 10:00")));
        // Robolectric records each dialog shown, so the announcement's dialog is read back from
        // there.
        Dialog shown = ShadowDialog.getLatestDialog();
        System.out.println("announcement dialog shows: " + texts(shown.getWindow().getDecorView(), new ArrayList<>()));
        // Dismissed so the type 2 check starts with no announcement dialog open.
        shown.dismiss();
        System.out.println("blocking announcement (type 2) lets the game go on: "
                + AnnouncementUtil.checkAnnouncementType(activity, announcement(2, "Closed for maintenance")));
        // After the reset, getLatestDialog gives null unless the next check shows a dialog, which
        // is what the print reports.
        ShadowDialog.reset();
        System.out.println("empty announcement config lets the game go on: "
                + AnnouncementUtil.checkAnnouncementType(activity, "{\"value\":\"{}\"}")
                + ", dialog shown: " + (ShadowDialog.getLatestDialog() != null));

        FastSdk.logout(activity, null);
        new LoginCallBackNativeImpl().onLogout(null);
        // Discards the logout lines so the next print shows the terminate hook alone.
        channelLog();
        BelrevexApplication.onApplicationTerminate(app);
        System.out.println("terminate hook, as the channel layer logged it: " + channelLog());

        System.out.print("native code recorded:\n" + NativeRecorder.take());
        // Waits on the server with a count of 1 and prints each form it returns.
        for (BiServer.Form form : bi.await(1)) {
            System.out.println("BI server received: " + form);
        }
        bi.stop();
    }
}
