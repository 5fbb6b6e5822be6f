/*
 * Wraps a RatingBar change listener so each rating change is reported to autotrack as a click on
 * the bar before being forwarded. Errors are logged instead of thrown.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.widget.RatingBar;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.Global;

public class WrapperOnRatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {
    public static final String TAG = "WrapperOnRatingBarChangeListener";

    public final RatingBar.OnRatingBarChangeListener source;
    // 防止重入时重复上报
    public boolean isClickHandled = false;

    public WrapperOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener source) {
        this.source = source;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A change made from inside the wrapped listener is dropped once, so it is not reported
        // twice.
        if (isClickHandled) {
            isClickHandled = false;
            return;
        }
        isClickHandled = true;
        try {
            if (Objects.isNotNull(source)) {
                // This runs for every change the listener receives, whether or not fromUser is
                // true.
                SolarEngineAutoTrackUtil.trackAppClick(ratingBar);
                source.onRatingChanged(ratingBar, rating, fromUser);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "onRatingChanged err", e);
        } finally {
            isClickHandled = false;
        }
    }
}
