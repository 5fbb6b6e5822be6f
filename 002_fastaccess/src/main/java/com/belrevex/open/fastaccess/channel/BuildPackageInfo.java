/*
 * Holds one ChannelInfo in a final field; FastSdk.getChannelInfo reads it through
 * AbstractChannelInterfaceImpl.buildPackageInfo.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The build's package configuration.
 */
public class BuildPackageInfo {
    private final ChannelInfo channelInfo;

    public BuildPackageInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }
}
