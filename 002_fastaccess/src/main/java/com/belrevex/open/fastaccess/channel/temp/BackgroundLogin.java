/*
 * Mutable holder for the state of a login done in the background: a flag, an opaque parameter, a
 * Context and a maintenance callback. Setters fill it in, and reset returns every field to its
 * default so a later login starts clean.
 */
package com.belrevex.open.fastaccess.channel.temp;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.OnMaintenanceCallback;

/**
 * 后台登陆的临时类
 */
public class BackgroundLogin {

    /**
     * False until setBackgroundLogin(true) is called; reset puts it back to false.
     */
    private boolean isBackgroundLogin = false;

    private Object param;
    private Context context;
    private OnMaintenanceCallback onMaintenanceCallback;

    public boolean isBackgroundLogin() {
        return isBackgroundLogin;
    }
    public void setBackgroundLogin(boolean isBackgroundLogin) {
        this.isBackgroundLogin = isBackgroundLogin;
    }
    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    public OnMaintenanceCallback getOnMaintenanceCallback() {
        return onMaintenanceCallback;
    }
    public void setOnMaintenanceCallback(OnMaintenanceCallback onMaintenanceCallback) {
        this.onMaintenanceCallback = onMaintenanceCallback;
    }

    /**
     * Clears the Context and callback references as well as the flag and parameter, so nothing
     * from the previous login is kept after this call.
     */
    public void reset(){
        isBackgroundLogin = false;
        param = null;
        context = null;
        onMaintenanceCallback = null;
    }
    

}
