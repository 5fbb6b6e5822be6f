/*
 * Forwards device identifiers into the headers kept by AccessHttpService once they become
 * available. OnIdsAvalid stores the URL-encoded oaid as its own header and may add vaid and aaid
 * to the existing "extra" header.
 */
package com.belrevex.open.fastaccess.channel.msa;

import android.content.Context;
import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.AccessHttpService;

import java.net.URLEncoder;

public abstract class MiitInterface {

    public abstract void init(Context context, OaidAccessCallback callback);

    public abstract void getDeviceIds(Context cxt);


    public static void OnIdsAvalid(boolean supported, String oaid, String vaid, String aaid, String msg) {
        // Nothing is written unless the ids are supported and oaid is non-empty, so vaid and aaid
        // alone are ignored.
        if (!supported || TextUtils.isEmpty(oaid)) {
           return;
        }
        try {
            AccessHttpService.putHeader("oaid", URLEncoder.encode(oaid,"utf-8"));
            StringBuilder extraBuilder = new StringBuilder();
            String extra = AccessHttpService.getHeaders().get("extra");
            // Only an existing, non-empty extra without "oaid" in it is extended. For example,
            // extra "a:1" with vaid "v" and an empty aaid becomes "a:1,vaid:v".
            if(!TextUtils.isEmpty(extra) && !extra.contains("oaid")){
                extraBuilder.append(extra);
                if(!TextUtils.isEmpty(vaid)){
                    extraBuilder.append(",").append("vaid:").append(URLEncoder.encode(vaid,"utf-8"));
                }
                if(!TextUtils.isEmpty(aaid)){
                    extraBuilder.append(",").append("aaid:").append(URLEncoder.encode(aaid,"utf-8"));
                }
                AccessHttpService.putHeader("extra", extraBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ;
    }



}
