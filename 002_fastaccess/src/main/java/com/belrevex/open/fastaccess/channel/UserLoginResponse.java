/*
 * All six fields are final and set only by the constructor, which checks nothing, so any of them
 * may be null. getExtendInfo returns the very map passed in, so later changes to it by the creator
 * or a reader show through.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.Map;

/**
 * A successful login: the SDK's user id and token, and the channel's own account.
 */
public class UserLoginResponse {
    /**
     * Boxed, so check for null before unboxing into a long.
     */
    private final Long uid;
    private final String channel;
    private final String accessToken;
    private final String nickName;
    private final String channelUid;
    private final Map<String, Object> extendInfo;

    public UserLoginResponse(Long uid, String channel, String accessToken, String nickName, String channelUid,
                             Map<String, Object> extendInfo) {
        this.uid = uid;
        this.channel = channel;
        this.accessToken = accessToken;
        this.nickName = nickName;
        this.channelUid = channelUid;
        this.extendInfo = extendInfo;
    }

    public Long getUid() {
        return uid;
    }

    public String getChannel() {
        return channel;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }
}
