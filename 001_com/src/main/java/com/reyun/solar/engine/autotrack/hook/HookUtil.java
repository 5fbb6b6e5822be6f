/*
 * Walks a view tree depth-first and swaps each supported listener for a Wrapper built around the
 * original. The listeners covered are click, item click and select, group and child click, checked
 * change, seek bar and rating bar. Listeners with no public getter are read through ReflectUtil
 * from the framework's private fields, and a missing field or listener simply gets no wrap. An
 * exception on one view is logged, and the walk still goes on to that view's children.
 */
package com.reyun.solar.engine.autotrack.hook;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.store.ReflectUtil;

/**
 * 遍历页面控件，把控件上的各类点击监听替换为 Wrapper 监听，点击时上报 _appClick。
 * 已替换过的监听不会重复包装，所以每次布局变化都可以重新遍历。
 */
public class HookUtil {
    public static final String TAG = "SolarEngineSDK.HookUtil";

    /**
     * @param isDecorView true 取 window 的 DecorView，false 取 android.R.id.content
     */
    public static ViewGroup getRootViewFromActivity(Activity activity, boolean isDecorView) {
        if (Objects.isNull(activity)) {
            return null;
        }
        try {
            // findViewById can return null or a plain View; either falls through to the null
            // return below.
            View rootView = isDecorView ? activity.getWindow().getDecorView() : activity.findViewById(android.R.id.content);
            if (rootView instanceof ViewGroup) {
                return (ViewGroup) rootView;
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "getRootViewFromActivity err", e);
        }
        return null;
    }

    /**
     * Both arguments must be non-null; only rootView is walked, and the activity serves just as
     * the guard.
     */
    public static void delegateViewsOnClickListener(Activity activity, ViewGroup rootView) {
        if (Objects.isNull(activity) || Objects.isNull(rootView)) {
            return;
        }
        delegateViewListener(rootView);
    }

    /**
     * Recursion depth equals the depth of the view tree; the view itself is handled before its
     * children.
     */
    private static void delegateViewListener(View view) {
        // The try covers only this view's own listeners, so a reflection failure here still lets
        // the child loop below run.
        try {
            wrapOnClickListener(view);
            if (view instanceof AdapterView) {
                wrapAdapterViewListener((AdapterView<?>) view);
            }
            if (view instanceof ExpandableListView) {
                wrapExpandableListViewListener((ExpandableListView) view);
            }
            if (view instanceof CompoundButton) {
                // Read from the private field by reflection; the framework field name must match
                // or findField's result fails the instanceof check and no wrap happens.
                Object listener = ReflectUtil.findField(CompoundButton.class, view, "mOnCheckedChangeListener");
                // instanceof rejects both null and a listener that is already wrapped, so repeated
                // walks leave existing wrappers alone.
                if (listener instanceof CompoundButton.OnCheckedChangeListener && !(listener instanceof WrapperOnCheckedChangeListener)) {
                    ((CompoundButton) view).setOnCheckedChangeListener(new WrapperOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) listener));
                }
            }
            if (view instanceof RadioGroup) {
                Object listener = ReflectUtil.findField(RadioGroup.class, view, "mOnCheckedChangeListener");
                if (listener instanceof RadioGroup.OnCheckedChangeListener && !(listener instanceof WrapperRadioGroupOnCheckedChangeListener)) {
                    ((RadioGroup) view).setOnCheckedChangeListener(new WrapperRadioGroupOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) listener));
                }
            }
            if (view instanceof SeekBar) {
                Object listener = ReflectUtil.findField(SeekBar.class, view, "mOnSeekBarChangeListener");
                if (listener instanceof SeekBar.OnSeekBarChangeListener && !(listener instanceof WrapperOnSeekBarChangeListener)) {
                    ((SeekBar) view).setOnSeekBarChangeListener(new WrapperOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) listener));
                }
            }
            if (view instanceof RatingBar) {
                // RatingBar exposes a public getter, so no reflection is needed here.
                RatingBar.OnRatingBarChangeListener listener = ((RatingBar) view).getOnRatingBarChangeListener();
                if (Objects.isNotNull(listener) && !(listener instanceof WrapperOnRatingBarChangeListener)) {
                    ((RatingBar) view).setOnRatingBarChangeListener(new WrapperOnRatingBarChangeListener(listener));
                }
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "delegateViewListener err", e);
        }
        // Outside the try, so children are visited even when wrapping this view threw.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (Objects.isNotNull(child)) {
                    delegateViewListener(child);
                }
            }
        }
    }

    /**
     * View 没有 getOnClickListener，从 mListenerInfo.mOnClickListener 反射读取
     */
    private static void wrapOnClickListener(View view) {
        // A null mListenerInfo means the view holds no listener record, so there is nothing to
        // wrap.
        Object listenerInfo = ReflectUtil.findField(View.class, view, "mListenerInfo");
        if (Objects.isNull(listenerInfo)) {
            return;
        }
        // Uses the runtime class of listenerInfo because its type is a framework nested class that
        // is not referenced directly.
        Object listener = ReflectUtil.findField(listenerInfo.getClass(), listenerInfo, "mOnClickListener");
        if (listener instanceof View.OnClickListener && !(listener instanceof WrapperOnClickListener)) {
            view.setOnClickListener(new WrapperOnClickListener((View.OnClickListener) listener));
        }
    }

    private static void wrapAdapterViewListener(AdapterView<?> adapterView) {
        AdapterView.OnItemClickListener itemClickListener = adapterView.getOnItemClickListener();
        // Each of the two AdapterView listeners is checked and wrapped independently; one can be
        // wrapped while the other is absent.
        if (Objects.isNotNull(itemClickListener) && !(itemClickListener instanceof WrapperAdapterViewOnItemClick)) {
            adapterView.setOnItemClickListener(new WrapperAdapterViewOnItemClick(itemClickListener));
        }
        AdapterView.OnItemSelectedListener itemSelectedListener = adapterView.getOnItemSelectedListener();
        if (Objects.isNotNull(itemSelectedListener) && !(itemSelectedListener instanceof WrapperAdapterViewOnItemSelectedListener)) {
            adapterView.setOnItemSelectedListener(new WrapperAdapterViewOnItemSelectedListener(itemSelectedListener));
        }
    }

    private static void wrapExpandableListViewListener(ExpandableListView listView) {
        // Group and child listeners are read by reflection from ExpandableListView's private
        // fields, and each is wrapped on its own.
        Object groupListener = ReflectUtil.findField(ExpandableListView.class, listView, "mOnGroupClickListener");
        if (groupListener instanceof ExpandableListView.OnGroupClickListener && !(groupListener instanceof WrapperOnGroupClickListener)) {
            listView.setOnGroupClickListener(new WrapperOnGroupClickListener((ExpandableListView.OnGroupClickListener) groupListener));
        }
        Object childListener = ReflectUtil.findField(ExpandableListView.class, listView, "mOnChildClickListener");
        if (childListener instanceof ExpandableListView.OnChildClickListener && !(childListener instanceof WrapperOnChildClickListener)) {
            listView.setOnChildClickListener(new WrapperOnChildClickListener((ExpandableListView.OnChildClickListener) childListener));
        }
    }
}
