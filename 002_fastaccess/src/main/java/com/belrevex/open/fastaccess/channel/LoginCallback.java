package com.belrevex.open.fastaccess.channel;

/**
 * Login results at the channel level, in the shape native code receives them.
 */
public interface LoginCallback {
    void onLogout(Object object);

    void onLoginFailed(ReturnValue<?> failure, Object object);

    void onLoginSuccess(UserLoginResponse response, Object object);
}
