/*
 * onLogout takes varargs, so FastSdk.logout can call it with no arguments.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

/**
 * The game's login callback.
 */
public interface LoginCallback {
    void onLoginFailed(String msg);

    void onLoginSuccess(UserLoginResponse response);

    void onLogout(Object... objs);
}
