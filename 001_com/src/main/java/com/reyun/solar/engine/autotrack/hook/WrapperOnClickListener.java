/*
 * Wraps a view click listener so each click is reported to autotrack before the wrapped listener
 * runs. Errors are logged rather than rethrown.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.view.View;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.Global;

public class WrapperOnClickListener implements android.view.View.OnClickListener {
    public static final String TAG = "WrapperOnClickListener";

    public final View.OnClickListener source;
    // 防止重入时重复上报
    public boolean isClickHandled = false;

    public WrapperOnClickListener(View.OnClickListener source) {
        this.source = source;
    }

    @Override
    public void onClick(View view) {
        // A click fired from inside the wrapped listener is dropped once, so it is not reported
        // twice.
        if (isClickHandled) {
            isClickHandled = false;
            return;
        }
        isClickHandled = true;
        try {
            if (Objects.isNotNull(source)) {
                SolarEngineAutoTrackUtil.trackAppClick(view);
                source.onClick(view);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "onClick err", e);
        } finally {
            // Clearing the flag in finally keeps the next real click from being dropped, even if
            // tracking or the listener threw.
            isClickHandled = false;
        }
    }
}
