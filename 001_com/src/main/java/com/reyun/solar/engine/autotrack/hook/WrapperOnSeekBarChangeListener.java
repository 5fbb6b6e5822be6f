/*
 * Wraps a SeekBar listener. Progress changes and touch start are only forwarded, while touch stop
 * is reported to autotrack as a click and then forwarded. Each of the three callbacks keeps its
 * own re-entry flag, so a nested progress change during onStopTrackingTouch still reaches the
 * wrapped listener.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.widget.SeekBar;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.Global;

public class WrapperOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "WrapperOnSeekBarChangeListener";

    public final SeekBar.OnSeekBarChangeListener source;
    // 防止重入时重复上报
    public boolean isClickHandled = false;
    /**
     * Guards for the two forward-only callbacks. They have no try block, so an exception from the
     * wrapped listener propagates.
     */
    public boolean isStartTrackingTouch = false;
    public boolean isProgressChanged = false;

    public WrapperOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener source) {
        this.source = source;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress updates are never reported, so dragging from 0 to 50 creates no events here;
        // only the release in onStopTrackingTouch does.
        if (isProgressChanged) {
            isProgressChanged = false;
            return;
        }
        isProgressChanged = true;
        if (Objects.isNotNull(source)) {
            source.onProgressChanged(seekBar, progress, fromUser);
        }
        isProgressChanged = false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (isStartTrackingTouch) {
            isStartTrackingTouch = false;
            return;
        }
        isStartTrackingTouch = true;
        if (Objects.isNotNull(source)) {
            source.onStartTrackingTouch(seekBar);
        }
        isStartTrackingTouch = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // One drag produces one report, made at release time.
        if (isClickHandled) {
            isClickHandled = false;
            return;
        }
        isClickHandled = true;
        try {
            if (Objects.isNotNull(source)) {
                SolarEngineAutoTrackUtil.trackAppClick(seekBar);
                source.onStopTrackingTouch(seekBar);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "onStopTrackingTouch err", e);
        } finally {
            isClickHandled = false;
        }
    }
}
