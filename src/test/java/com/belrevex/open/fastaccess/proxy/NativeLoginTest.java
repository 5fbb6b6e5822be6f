/*
 * Checks what native code receives from the Java login callbacks and from the server-list helper.
 * NativeRecorder.take returns the calls recorded since the previous take as text lines, one per
 * call. setUp takes once so that each test sees only its own calls.
 */
package com.belrevex.open.fastaccess.proxy;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.ServerInfo;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.standin.NativeRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NativeLoginTest {

    @Before
    public void setUp() throws Exception {
        NativeRecorder.load();
        NativeRecorder.take();
        // The productId=1001 in the expected login line matches the ChannelInfo set here, since
        // the response itself carries no product id.
        AbstractChannelInterfaceImpl.buildPackageInfo = new BuildPackageInfo(new ChannelInfo("demo", 3, 1001));
    }

    @Test
    public void nativeCodeReceivesTheLoginWithTheUsersFields() {
        LoginCallBackNativeImpl callback = new LoginCallBackNativeImpl();
        // extendInfo is passed as JSON text, here {"vip":3}, and object carries the callback's own
        // name.
        callback.onLoginSuccess(new UserLoginResponse(42L, "demo", "t0k", "安", "c-42", Collections.singletonMap("vip", 3)), null);
        // An empty ReturnValue yields str "onLoginFailed" and an empty object in the recorded
        // line.
        callback.onLoginFailed(new ReturnValue<Void>(), null);
        callback.onLogout(null);
        assertEquals("onLoginSuccess uid=42 channel=demo accessToken=t0k nickName=安 channelUid=c-42 productId=1001"
                + " extendInfo={\"vip\":3} object=onLoginSuccess\n"
                + "onLoginFailed str=onLoginFailed object=\n"
                + "onLogout object=onLogout\n", NativeRecorder.take());
    }

    @Test
    public void serverListReachesNativeCodeWithBlanksFilled() {
        // SupportNonPublicField lets fastjson fill non-public fields; hot is explicitly null and
        // the other fields are absent.
        ServerInfo info = JSON.parseObject("{\"serverId\":\"s1\",\"productId\":1001,\"hot\":null}", ServerInfo.class,
                Feature.SupportNonPublicField);
        // The flat copy turns the null and absent values into 0 and false, as the assertions below
        // show.
        ServerInfoNative flat = new ServerInfoNative(info);
        assertEquals(1001, flat.getProductId());
        assertEquals(0, flat.getHot());
        assertEquals(0, flat.getServerOrder());
        assertEquals(false, flat.isPurchaseOpen());

        // Native code sees the servers by id: s1 in the main list and an empty hot list.
        JniHelper.onGetServerListSuccess(new ServerInfoNative[]{flat}, new ServerInfoNative[0]);
        assertEquals("onGetServerListSuccess serverInfos=[s1] hotServerInfos=[]\n", NativeRecorder.take());
    }
}
