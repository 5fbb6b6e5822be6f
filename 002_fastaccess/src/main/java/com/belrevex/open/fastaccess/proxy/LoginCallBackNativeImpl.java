package com.belrevex.open.fastaccess.proxy;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes login events from the Java SDK to native code through JniHelper.
 */
public class LoginCallBackNativeImpl implements LoginCallback {

    @Override
    public void onLogout(Object paramObject) {
        JniHelper.onLogout("onLogout");
    }

    @Override
    public void onLoginFailed(ReturnValue<?> paramFailT, Object paramObject) {
        // A null paramObject is sent as an empty string. paramFailT is not passed on.
        JniHelper.onLoginFailed("onLoginFailed",paramObject==null?"":paramObject.toString());
    }

    @Override
    public void onLoginSuccess(UserLoginResponse u, Object paramObject) {
        // The ids are turned into strings by concatenation, so a null value would arrive as the
        // text "null".
        String str = u.getUid()+"";
        String chan = FastSdk.getChannelInfo().getProductId()+"";
        Map<String,Object> map = u.getExtendInfo();
        // A null map becomes an empty one, so native code gets "{}" rather than no object.
        if(map==null){
            map = new HashMap<String,Object>();
        }
        String extendInfo = JSON.toJSONString(map);
        User user = new User(str,u.getChannel(),u.getAccessToken(),u.getNickName(),u.getChannelUid(),chan,extendInfo);
        JniHelper.onLoginSuccess(user,"onLoginSuccess");
    }
}
