/*
 * Reports list or grid item clicks to autotrack before passing them to the wrapped listener. A
 * flag drops one nested call that arrives while a click is being handled.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.view.View;
import android.widget.AdapterView;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.Global;

/**
 * 封装 ListView、GridView itemClick 的监听器
 */
public class WrapperAdapterViewOnItemClick implements AdapterView.OnItemClickListener {
    public static final String TAG = "WrapperAdapterViewOnItemClick";

    public final AdapterView.OnItemClickListener source;
    // 防止重入时重复上报
    public boolean isClickHandled = false;

    public WrapperAdapterViewOnItemClick(AdapterView.OnItemClickListener source) {
        this.source = source;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A call that arrives while the flag is set comes from inside the wrapped listener. It is
        // dropped and the flag is cleared.
        if (isClickHandled) {
            isClickHandled = false;
            return;
        }
        isClickHandled = true;
        try {
            if (Objects.isNotNull(source)) {
                // Tracking runs first, so if it throws, the wrapped listener is skipped and the
                // error is only logged.
                SolarEngineAutoTrackUtil.trackAppClick(view);
                source.onItemClick(parent,  view, position, id);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "onItemClick err", e);
        } finally {
            isClickHandled = false;
        }
    }
}
