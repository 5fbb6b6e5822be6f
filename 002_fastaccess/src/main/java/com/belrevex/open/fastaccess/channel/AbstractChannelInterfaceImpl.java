package com.belrevex.open.fastaccess.channel;

import android.content.Context;

/**
 * Base of each channel implementation. The build configuration and the last login are shared by
 * the whole SDK.
 */
public abstract class AbstractChannelInterfaceImpl implements ChannelInterface {

    public static BuildPackageInfo buildPackageInfo;

    /**
     * Set on each successful login and cleared by FastSdk.logout.
     */
    public static UserLoginResponse userLoginResponse;

    /**
     * The Activity the channel currently works in.
     */
    public abstract Context getCurrentContext();
}
