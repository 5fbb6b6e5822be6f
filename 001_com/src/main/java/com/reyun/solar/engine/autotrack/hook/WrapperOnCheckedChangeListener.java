package com.reyun.solar.engine.autotrack.hook;

import android.widget.CompoundButton;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.Global;

/**
 * Fires on any checked-state change, including programmatic setChecked calls, and each is tracked
 * as a click.
 */
public class WrapperOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "WrapperOnCheckedChangeListener";

    public final CompoundButton.OnCheckedChangeListener source;
    // 防止重入时重复上报
    public boolean isClickHandled = false;

    public WrapperOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener source) {
        this.source = source;
    }

    /**
     * Called when the checked state of a compound button has changed.
     *
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A nested call during one in progress is dropped, neither tracked nor forwarded, and
        // clears the flag.
        if (isClickHandled) {
            isClickHandled = false;
            return;
        }
        isClickHandled = true;
        try {
            if (Objects.isNotNull(source)) {
                // Tracked before forwarding, so the change is recorded even if the source throws;
                // errors are logged and swallowed.
                SolarEngineAutoTrackUtil.trackAppClick(buttonView);
                source.onCheckedChanged(buttonView, isChecked);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "onCheckedChanged err", e);
        } finally {
            isClickHandled = false;
        }
    }
}
