package com.reyun.solar.engine.autotrack.hook;

import android.widget.RadioGroup;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.Global;

public class WrapperRadioGroupOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public static final String TAG = "WrapperRadioGroupOnCheckedChangeListener";

    public final RadioGroup.OnCheckedChangeListener source;
    // 防止重入时重复上报
    public boolean isClickHandled = false;

    public WrapperRadioGroupOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener source) {
        this.source = source;
    }

    /**
     * <p>Called when the checked radio button has changed. When the
     * selection is cleared, checkedId is {@link android.view.View#NO_ID}.</p>
     *
     * @param group     the group in which the checked radio button has changed
     * @param checkedId the unique identifier of the newly checked radio button
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A nested call is dropped, neither tracked nor forwarded, and clears the flag.
        if (isClickHandled) {
            isClickHandled = false;
            return;
        }
        isClickHandled = true;
        try {
            if (Objects.isNotNull(source)) {
                // Tracks the group, not the checked button, and tracks a cleared selection as
                // well.
                SolarEngineAutoTrackUtil.trackAppClick(group);
                // Forwarded after tracking, so the change is recorded even if the source throws;
                // errors are logged only.
                source.onCheckedChanged(group, checkedId);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "onCheckedChanged err", e);
        } finally {
            isClickHandled = false;
        }
    }
}
