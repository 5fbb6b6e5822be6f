/*
 * One-method callback handed to Splash.play; onFinish carries no result.
 */
package com.belrevex.open.fastaccess.splash;

public interface SplashListener {
    void onFinish();
}
