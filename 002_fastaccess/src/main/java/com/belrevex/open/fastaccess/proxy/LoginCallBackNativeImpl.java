/*
 * Adapts the SDK's LoginCallback to the native side: each event is forwarded to the matching
 * JniHelper method with the event name passed as a string tag. On success the response is
 * flattened into a User made of strings, with its extend info serialized to JSON.
 */
package com.belrevex.open.fastaccess.proxy;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;

import java.util.HashMap;
import java.util.Map;

public class LoginCallBackNativeImpl implements LoginCallback {

    @Override
    public void onLogout(Object object) {
        // The incoming object is not forwarded; only the tag string is sent.
        JniHelper.onLogout("onLogout");
    }

    @Override
    public void onLoginFailed(ReturnValue<?> failure, Object object) {
        // A null object is sent as an empty string. failure is not passed on.
        JniHelper.onLoginFailed("onLoginFailed",object==null?"":object.toString());
    }

    @Override
    public void onLoginSuccess(UserLoginResponse response, Object object) {
        // Appending "" turns the uid into a String whatever its type; a null uid becomes the text
        // "null".
        String uid = response.getUid()+"";
        String productId = FastSdk.getChannelInfo().getProductId()+"";
        Map<String,Object> map = response.getExtendInfo();
        // A missing map is replaced so the JSON sent is "{}" rather than "null", and the native
        // side always gets an object.
        if(map==null){
            map = new HashMap<String,Object>();
        }
        String extendInfo = JSON.toJSONString(map);
        User user = new User(uid,response.getChannel(),response.getAccessToken(),response.getNickName(),response.getChannelUid(),productId,extendInfo);
        // The tag goes in the second argument; the incoming object is not forwarded.
        JniHelper.onLoginSuccess(user,"onLoginSuccess");
    }
}
