package com.belrevex.open.fastaccess.splash;

import android.app.Activity;

/**
 * A splash screen that plays once and then tells the listener.
 */
public interface Splash {
    void play(Activity context, SplashListener listener);
}
