package com.belrevex.open.fastaccess.channel;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.open.fastaccess.channel.reyun.ReYunImpl;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * The SDK's public facade for the game.
 */
public class FastSdk {

    /**
     * Logs the current user out: the stored login and the analytics account are cleared, then
     * callback hears onLogout. A null callback means the game's login callback, reached through
     * LoginCallbackProxy so the BI heartbeat stops too.
     */
    public static void logout(Context context, LoginCallback callback) {
        LogUtil.d("logout");
        AbstractChannelInterfaceImpl.userLoginResponse = null;
        ReYunImpl.logout();
        if (callback == null) {
            callback = new LoginCallbackProxy(LoginCallbackProxy.actualImpl);
        }
        callback.onLogout();
    }

    public static ChannelInfo getChannelInfo() {
        return AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo();
    }
}
