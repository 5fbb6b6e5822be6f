package com.reyun.solar.engine.utils.store;

import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.Global;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewUtil {


    public static final String TAG = "ViewUtil";

    public static final String appCompatTextViewClass = "androidx.appcompat.widget.AppCompatTextView";

    public static final String appCompatTextViewFieldName = "mPrecomputedTextFuture";

    public static final String menuItemImplClassName = "androidx.appcompat.view.menu.MenuItemImpl";

    public static final String menuItemImplFieldName = "mTitle";

    public static boolean instanceOfBottomNavigationItemView(Object view) {
        return ReflectUtil.isInstance(view,
                "com.google.android.material.bottomnavigation.BottomNavigationItemView");
    }

    public static boolean instanceOfNavigationView(Object view) {
        return ReflectUtil.isInstance(view, "android.support.design.widget.NavigationView",
                "com.google.android.material.navigation.NavigationView");
    }


    /**
     * getResourceEntryName throws Resources.NotFoundException for NO_ID or a non-resource id, and
     * this method does not catch it.
     */
    public static String getViewId(View view) {
        return view.getContext().getResources().getResourceEntryName(view.getId());
    }

    /**
     * 获取 view 的 text & classType
     * first: content
     * second : classType
     */
    public static Pair<String, String> getViewContentAndType(View view) {
        String content = "";
        String classType = "";
        try {
            // Order matters: CheckBox, RadioButton and ToggleButton are CompoundButtons,
            // CompoundButton extends Button, and Button, CheckedTextView and EditText extend
            // TextView, so each specific type must be tested before its parent or the parent
            // branch would take it.
            if (view instanceof CheckBox) {
                classType = "CheckBox";
                content = ((CheckBox) view).getText().toString();
            } else if (view instanceof RadioButton) {
                classType = "RadioButton";
                content = ((RadioButton) view).getText().toString();
            } else if (view instanceof ToggleButton) {
                classType = "ToggleButton";
                content = getCompoundButtonText((ToggleButton) view);
            } else if (view instanceof CompoundButton) {
                classType = getViewTypeByReflect(view);
                content = getCompoundButtonText((CompoundButton) view);
            } else if (view instanceof Button) {
                classType = "Button";
                content = ((Button) view).getText().toString();
            } else if (view instanceof CheckedTextView) {
                classType = "CheckedTextView";
                content = ((CheckedTextView) view).getText().toString();
            } else if (view instanceof EditText) {
                classType = "EditText";
                // The text of a password field is not collected.
                int variation = ((EditText) view).getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
                if (variation != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        && variation != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                        && variation != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                        && variation != (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                    content = ((EditText) view).getText().toString();
                }
            } else if (view instanceof TextView) {
                classType = "TextView";
                TextView textView = (TextView) view;
                // The text is read unless a precomputed-text future is pending; the content
                // description is the fallback.
                if (Objects.isNull(ReflectUtil.findField(new String[]{appCompatTextViewClass},
                        textView, appCompatTextViewFieldName))
                        && Objects.isNotNull(textView.getText())) {
                    content = textView.getText().toString();
                }

                if (Objects.isEmpty(content)
                        && Objects.isNotNull(textView.getContentDescription())) {
                    content = textView.getContentDescription().toString();
                }
            } else if (view instanceof ImageView) {
                classType = "ImageView";
                ImageView imageView = (ImageView) view;
                if (Objects.isNotNull(imageView.getContentDescription())) {
                    content = imageView.getContentDescription().toString();
                }
            } else if (view instanceof RatingBar) {
                classType = "RatingBar";
                content = String.valueOf(((RatingBar) view).getRating());
            } else if (view instanceof SeekBar) {
                classType = "SeekBar";
                content = String.valueOf(((SeekBar) view).getProgress());
            } else if (view instanceof Spinner) {
                classType = "Spinner";
                // Drops the trailing "-" left by traverseView, e.g. "A-B-" becomes "A-B"; the
                // empty check keeps substring(0, -1) from running.
                if (!Objects.isEmpty(content = traverseView(new StringBuilder(), (ViewGroup) view))) {
                    content = content.substring(0, content.length() - 1);
                }
            } else {
                Object tab = instanceOfTabView(view);
                if (Objects.isNotNull(tab)) {
                    classType = "TabLayout";
                    content = getTabLayoutContent(tab);
                } else if (instanceOfBottomNavigationItemView(view)) {
                    classType = "BottomNavigationItemView";
                    Object itemData = getItemData(view);
                    if (itemData != null) {
                        try {
                            // If mTitle holds a non-String value, the cast throws and is
                            // swallowed, leaving content for the content-description fallback.
                            Class itemDataClass = ReflectUtil.getCurrentClass(new String[]{menuItemImplClassName});
                            if (itemDataClass != null) {
                                String title = (String) ReflectUtil.findField(itemDataClass, itemData, menuItemImplFieldName);
                                if (!TextUtils.isEmpty(title)) {
                                    content = title;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } else if (instanceOfNavigationView(view)) {
                    classType = "NavigationView";
                    content = "";
                } else if (view instanceof ViewGroup) {
                    // Gives "" for ViewGroups that are neither CardView nor NavigationView.
                    classType = getViewGroupTypeByReflect(view);
                    if (Objects.isNotNull(view.getContentDescription())) {
                        content = view.getContentDescription().toString();
                    }

                    if (TextUtils.isEmpty(content)) {
                        String traverseViewContent = traverseView(new StringBuilder(), (ViewGroup) view);
                        if (!TextUtils.isEmpty(traverseViewContent)) {
                            content = traverseViewContent.substring(0, traverseViewContent.length() - 1);
                        }
                    }
                }
            }

            // Last fallback for every branch: an empty result takes the view's content
            // description.
            if (TextUtils.isEmpty(content)) {
                if (Objects.isNotNull(view.getContentDescription())) {
                    content = view.getContentDescription().toString();
                }
            }

            // Some branches can leave content null, such as a tab whose Tab class is not found or
            // a null reflective text, so the returned pair always carries a non-null content.
            if (Objects.isNull(content)) {
                content = "";
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "getViewContentAndType err", e);
        }
        return new Pair<>(content, classType);
    }

    /**
     * 获取 ToggleButton 和 SwitchButton 的文字
     */
    public static String getCompoundButtonText(final View view) {
        String text;
        try {
            Method method;
            if (((CompoundButton) view).isChecked()) {
                method = view.getClass().getMethod("getTextOn");
            } else {
                method = view.getClass().getMethod("getTextOff");
            }

            text = (String) method.invoke(view);

        } catch (Exception e) {
            text = "";
        }

        return text;
    }

    /**
     * Each class is looked up by name, so a library that is absent is skipped. Later matches
     * overwrite earlier ones, and other CompoundButtons get "".
     */
    public static String getViewTypeByReflect(View view) {

        String classType = "";

        Class<?> switchClass = ReflectUtil.getClassByName("android.widget.Switch");
        if (switchClass != null && switchClass.isInstance(view)) {
            classType = "Switch";
        }

        Class<?> supportSwitchCompatClass = ReflectUtil.getClassByName("android.support.v7.widget.SwitchCompat");
        if (supportSwitchCompatClass != null && supportSwitchCompatClass.isInstance(view)) {
            classType = "SwitchCompat";
        }

        Class<?> androidXSwitchCompatClass = ReflectUtil.getClassByName("androidx.appcompat.widget.SwitchCompat");
        if (androidXSwitchCompatClass != null && androidXSwitchCompatClass.isInstance(view)) {
            classType = "SwitchCompat";
        }

        return classType;
    }


    /**
     * Appends the text of every visible leaf view, each followed by "-".
     */
    public static String traverseView(StringBuilder contentPath, ViewGroup rootView) {
        try {
            if (contentPath == null) {
                contentPath = new StringBuilder();
            }

            if (rootView == null) {
                return contentPath.toString();
            }

            int count = rootView.getChildCount();
            for (int i = 0; i < count; i++) {

                View view = rootView.getChildAt(i);

                if (view == null) {
                    continue;
                }

                if (view.getVisibility() != View.VISIBLE) {
                    continue;
                }

                if (view instanceof ViewGroup) {
                    traverseView(contentPath, (ViewGroup) view);
                } else {
                    String text = getViewText(view);
                    if (!TextUtils.isEmpty(text)) {
                        contentPath.append(text).append("-");
                    }
                }

            }
            return contentPath.toString();
        } catch (Throwable e) {
            Global.getInstance().getLogger().logError(TAG, "traverseView err", e);
        }
        return contentPath != null ? contentPath.toString() : "";
    }

    /**
     * Returns the Tab object held in the TabView's "mTab" or "tab" field, or null when neither
     * TabLayout class is present or the view is not a TabView.
     */
    public static Object instanceOfTabView(View tabView) {
        try {
            Class tabViewClass = ReflectUtil.getCurrentClass(new String[]{
                    "android.support.design.widget.TabLayout$TabView",
                    "com.google.android.material.tabs.TabLayout$TabView"});
            if (tabViewClass == null) {
                return null;
            }

            // isAssignableFrom also accepts subclasses of TabView.
            if (!tabViewClass.isAssignableFrom(tabView.getClass())) {
                return null;
            }

            return ReflectUtil.findField(tabViewClass, tabView, "mTab", "tab");
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "instanceOfTabView err", e);
            return null;
        }
    }

    /**
     * Text from a custom view replaces the tab's getText result. Returns null when no Tab class is
     * found.
     */
    public static String getTabLayoutContent(Object tab) {
        String textContent = null;
        try {
            Class tabClass = ReflectUtil.getCurrentClass(new String[]{"android.support.design.widget.TabLayout$Tab",
                    "com.google.android.material.tabs.TabLayout$Tab"});
            if (tabClass == null) {
                return null;
            }
            Object text = ReflectUtil.callMethod(tab, "getText");
            if (text != null) {
                textContent = text.toString();
            }

            View customView = (View) ReflectUtil.findField(tabClass, tab, "mCustomView", "customView");

            if (customView == null) {
                return textContent;
            }
            StringBuilder contentPath = new StringBuilder();
            if (customView instanceof ViewGroup) {
                String customContent = traverseView(contentPath, (ViewGroup) customView);
                // A custom view group without text keeps the tab's own getText result.
                if (!TextUtils.isEmpty(customContent)) {
                    textContent = customContent.substring(0, customContent.length() - 1);
                }
            } else {
                textContent = getViewText(customView);
            }

        } catch (Exception e) {
            return textContent;
        }
        return textContent;
    }


    /**
     * getViewText
     * 获取  CheckBox、SwitchButton、RadioButton、ToggleButton、CheckedTextView、TextView 文本内容
     */
    public static String getViewText(View view) {

        if (Objects.isNull(view)) {
            return "";
        }

        // Input text is never reported by this method, although getViewContentAndType does read
        // EditText text.
        if (view instanceof EditText) {
            return "";
        }

        Class<?> switchCompatClass = null;
        try {
            switchCompatClass = ReflectUtil.getClassByName("android.support.v7.widget.SwitchCompat");
        } catch (Exception e) {
        }
        // The AndroidX SwitchCompat is looked up only when the support-library one is absent. This
        // check must stay ahead of RadioButton, ToggleButton and Button because SwitchCompat is a
        // CompoundButton.
        if (switchCompatClass == null) {
            try {
                switchCompatClass = ReflectUtil.getClassByName("androidx.appcompat.widget.SwitchCompat");
            } catch (Exception e) {
            }
        }

        CharSequence text = null;

        try {
            if (view instanceof CheckBox) {
                text = ((CheckBox) view).getText().toString();
            } else if ((switchCompatClass != null && switchCompatClass.isInstance(view))) {
                Method method;
                if (((CompoundButton) view).isChecked()) {
                    method = view.getClass().getMethod("getTextOn");
                } else {
                    method = view.getClass().getMethod("getTextOff");
                }
                text = (String) method.invoke(view);
            } else if (view instanceof RadioButton) {
                text = ((RadioButton) view).getText().toString();
            } else if (view instanceof ToggleButton) {
                ToggleButton toggleButton = (ToggleButton) view;
                text = toggleButton.isChecked() ? toggleButton.getTextOn() :
                        toggleButton.getTextOff();
            } else if (view instanceof Button) {
                text = ((Button) view).getText().toString();
            } else if (view instanceof CheckedTextView) {
                text = ((CheckedTextView) view).getText().toString();
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // When this lookup returns a value, getText is not called and the hint fallback
                // below applies.
                if (ReflectUtil.findField(new String[]{appCompatTextViewClass},
                        textView, appCompatTextViewFieldName) == null) {
                    text = textView.getText().toString();
                }
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                if (!TextUtils.isEmpty(imageView.getContentDescription())) {
                    text = imageView.getContentDescription().toString();
                }
            } else {
                text = view.getContentDescription();
            }

            // A TextView with no text falls back to its hint; other views stay empty.
            if (text == null || text.equals("")) {
                if (view instanceof TextView) {
                    text = ((TextView) view).getHint();
                }
            }


            if (text == null) {
                return "";
            }
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Returns null when the view has no public getItemData method or the call fails.
     */
    public static Object getItemData(View view) {
        Object itemData = null;
        try {
            Class<?> aClass = view.getClass();
            Method getItemData = aClass.getMethod("getItemData");
            itemData = getItemData.invoke(view);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
        }

        return itemData;
    }

    public static final String supportCardViewClass = "android.support.v7.widget.CardView";
    public static final String androidxCardViewClass = "androidx.cardview.widget.CardView";
    public static final String supportNavigationViewClass = "android.support.design.widget.NavigationView";
    public static final String googleNavigationViewClass = "com.google.android.material.navigation.NavigationView";

    /**
     * Later matches overwrite earlier ones; returns "" when no listed class matches.
     */
    public static String getViewGroupTypeByReflect(View view) {

        String classType = "";

        Class<?> supportCardViewClz = ReflectUtil.getClassByName(supportCardViewClass);
        if (supportCardViewClz != null && supportCardViewClz.isInstance(view)) {
            classType = "CardView";
        }

        Class<?> androidxCardViewClz = ReflectUtil.getClassByName(androidxCardViewClass);
        if (androidxCardViewClz != null && androidxCardViewClz.isInstance(view)) {
            classType = "CardView";
        }

        Class<?> supportNavigationViewClz = ReflectUtil.getClassByName(supportNavigationViewClass);
        if (supportNavigationViewClz != null && supportNavigationViewClz.isInstance(view)) {
            classType = "NavigationView";
        }

        Class<?> googleNavigationViewClz = ReflectUtil.getClassByName(googleNavigationViewClass);
        if (googleNavigationViewClz != null && googleNavigationViewClz.isInstance(view)) {
            classType = "NavigationView";
        }

        return classType;
    }

}
