/*
 * Wraps an ExpandableListView group-click listener so each group click is reported to autotrack
 * and then passed on. The listener's handled result is returned, and errors are logged.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.view.View;
import android.widget.ExpandableListView;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.Global;

public class WrapperOnGroupClickListener implements ExpandableListView.OnGroupClickListener {
    public static final String TAG = "WrapperOnGroupClickListener";

    public final ExpandableListView.OnGroupClickListener source;
    // 防止重入时重复上报
    public boolean isClickHandled = false;

    public WrapperOnGroupClickListener(ExpandableListView.OnGroupClickListener source) {
        this.source = source;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        if (isClickHandled) {
            isClickHandled = false;
            // A dropped nested call returns false, so the list treats the group click as not
            // handled.
            return false;
        }
        isClickHandled = true;

        try {
            if (Objects.isNotNull(source)) {
                SolarEngineAutoTrackUtil.trackAppClick(view);
                // Because tracking comes first, an exception there skips the wrapped listener and
                // falls through to return false.
                return source.onGroupClick(expandableListView, view, groupPosition, id);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "onGroupClick err", e);
        } finally {
            isClickHandled = false;
        }
        // Also reached when source is null; nothing is tracked then.
        return false;
    }
}
