/*
 * Wraps an AdapterView selection listener. Item selections are reported to autotrack and then
 * forwarded, while "nothing selected" is only forwarded. Each callback has its own re-entry flag,
 * so one guard never blocks the other.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.view.View;
import android.widget.AdapterView;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.Global;

public class WrapperAdapterViewOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public static final String TAG = "WrapperAdapterViewOnItemSelectedListener";

    public final AdapterView.OnItemSelectedListener source;
    // 防止重入时重复上报
    public boolean isClickHandled = false;
    /**
     * Guard for onNothingSelected only, kept apart from isClickHandled.
     */
    public boolean isNothingSelected = false;

    public WrapperAdapterViewOnItemSelectedListener(AdapterView.OnItemSelectedListener source) {
        this.source = source;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A nested selection made from inside the wrapped listener is dropped once, so one user
        // action is not reported twice.
        if (isClickHandled) {
            isClickHandled = false;
            return;
        }
        isClickHandled = true;
        try {
            if (Objects.isNotNull(source)) {
                SolarEngineAutoTrackUtil.trackAppClick(view);
                source.onItemSelected(parent, view, position, id);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "onItemSelected err", e);
        } finally {
            isClickHandled = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Unlike onItemSelected, this path reports nothing and has no try block, so an exception
        // from the wrapped listener reaches the caller.
        if (isNothingSelected) {
            isNothingSelected = false;
            return;
        }
        isNothingSelected = true;
        if (Objects.isNotNull(source)) {
            source.onNothingSelected(parent);
        }
        isNothingSelected = false;
    }
}
