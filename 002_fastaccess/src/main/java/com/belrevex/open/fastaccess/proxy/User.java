package com.belrevex.open.fastaccess.proxy;

/**
 * A login as native code reads it: every field is a string, and the fields are read by name.
 */
public class User {
    private final String uid;
    private final String channel;
    private final String accessToken;
    private final String nickName;
    private final String channelUid;
    private final String productId;
    private final String extendInfo;

    public User(String uid, String channel, String accessToken, String nickName, String channelUid, String productId,
                String extendInfo) {
        this.uid = uid;
        this.channel = channel;
        this.accessToken = accessToken;
        this.nickName = nickName;
        this.channelUid = channelUid;
        this.productId = productId;
        this.extendInfo = extendInfo;
    }
}
