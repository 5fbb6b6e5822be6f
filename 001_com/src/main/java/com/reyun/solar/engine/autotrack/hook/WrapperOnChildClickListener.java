/*
 * Wraps an ExpandableListView child-click listener so each child click is reported to autotrack
 * and then passed on. The wrapped listener's handled result is returned, and errors are logged
 * instead of thrown.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.view.View;
import android.widget.ExpandableListView;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.Global;

public class WrapperOnChildClickListener implements ExpandableListView.OnChildClickListener {
    public static final String TAG = "WrapperOnChildClickListener";

    public final ExpandableListView.OnChildClickListener source;
    // 防止重入时重复上报
    public boolean isClickHandled = false;

    public WrapperOnChildClickListener(ExpandableListView.OnChildClickListener source) {
        this.source = source;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        if (isClickHandled) {
            isClickHandled = false;
            // A dropped nested call returns false, which tells the list the click was not handled.
            return false;
        }
        isClickHandled = true;

        try {
            if (Objects.isNotNull(source)) {
                SolarEngineAutoTrackUtil.trackAppClick(view);
                // The finally block still clears the flag after this return.
                return source.onChildClick(parent, view, groupPosition, childPosition, id);
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "onChildClick err", e);
        } finally {
            isClickHandled = false;
        }
        // Reached when source is null, or when tracking or the listener threw; the click then
        // counts as not handled.
        return false;
    }
}
