/*
 * Starts OAID retrieval through a reflectively loaded helper, so the build works with or without
 * that module. Either way SingleOaidCache is reset once the attempt ends. On success the reset
 * comes from the helper's callback on the UI thread. On any Throwable, including a missing class,
 * it happens at once in the catch.
 */
package com.belrevex.open.fastaccess.channel.msa;

import android.app.Activity;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.SingleOaidCache;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.lang.reflect.Method;

public class OaidFunctaion {

    //调用反射实现msa模块实现
    public static void setInitOaidTask(final Context context){
        try{
            OaidAccessCallback accessCallback =new OaidAccessCallback(){


                @Override
                public void onAccessFinish(String oaid) {
                    // The context must be an Activity. The cast runs later inside the callback,
                    // outside the try below, so it is not caught there.
                    Activity activity = (Activity) context;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("-------------get oaid callback");
                            // Runs on the UI thread so the cache reset happens on the main thread.
                            SingleOaidCache.getInstance().reset(true,"setInitOaidTask callback");
                        }
                    });
                }
            };

            LogUtil.e("-------------init oaid task....");
            // The helper is found by name and must have a public no-argument constructor and a
            // public init(Context, OaidAccessCallback).
            final Class<?> clazz = Class.forName("com.belrevex.open.fastaccess.channel.msa.MiitHelper");
            final Object object = clazz.newInstance();
            final Class<?>[] params = new Class[]{Context.class,OaidAccessCallback.class};
            final Method method = clazz.getMethod("init",params);
            method.invoke(object,context,accessCallback);

        }catch (Throwable e){
            LogUtil.e("init oaid Exception or no add oaid module,error:"+e.getMessage());
            SingleOaidCache.getInstance().reset(true,"setInitOaidTask exception");
        }
    }

}
