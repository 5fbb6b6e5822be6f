/*
 * Declares the native entry points the Java side calls into. prepared hands over an Activity and
 * channel, and the rest pass login, payment, exit, init, server list, server selection, data
 * report, process, product list and share results across JNI. Every method is static native with
 * no Java body, so the native library providing them must be loaded before any is called;
 * otherwise the call throws UnsatisfiedLinkError.
 */
package com.belrevex.open.fastaccess.proxy;

import android.app.Activity;

import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.callback.PayProduct;

import java.util.List;

public class JniHelper {
    public native static void prepared(Activity activity, ChannelInterface channel);
    //------ callback ---------//
    public native static void onLoginSuccess(User user,Object object);
    public native static void onLoginFailed(String str,Object object);
    public native static void onLogout(Object object) ;
    public native static void payCallBackSuccess(String orderId);
    public native static void payCallBackFail(String orderId);
    public native static void exitCallBackOnExit(String str);
    public native static void exitCallBackOnCustomExit(String str);
    public native static void onInitSuccess(String str);
    public native static void onInitFail(String str);
    /**
     * Receives the server list and the hot server list as arrays of ServerInfoNative, whose fields
     * are already converted from boxed values to primitives.
     */
    public native static void onGetServerListSuccess(ServerInfoNative[] serverInfos,ServerInfoNative[] hotServerInfos);
    public native static void onGetServerListFail(String code,String msg);
    public native static void onSelectServerSuccess();
    public native static void onSelectServerFail(String code,String msg);

    public native static void onSendBIDataResult(String msg);
    public native static void onProcess(int handleId,String key,String msg);
    public native static void onGetProductListSuccess(List<PayProduct> products);
    public native static void onGetProductListFail(String msg);
    public native static void onFacebookShareSuccess(String str);
    public native static void onFacebookShareFail(String str);


}
