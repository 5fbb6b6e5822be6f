/*
 * Static helpers for an Android SDK: permission checks, resolving a display title for an Activity,
 * turning strings and lists into JSON or joined text, and pulling user data out of an attribution
 * result. checkHasPermission asks the compat library through tryContextCompatCheckSelfPermission
 * first and falls back to the framework Context calls, while getActivityTitle consults
 * getToolbarTitle, which uses compatActivity to detect AppCompat activities. The one piece of
 * shared state is mPermissionGrantedSet, a static cache of permissions that checkHasPermission has
 * seen granted.
 */
package com.reyun.solar.engine.utils.store;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    public static final String TAG = "Util";

    /**
     * Filled only by checkHasPermission and never cleared here, so once a permission is recorded
     * as granted, later calls report it as granted without asking the system again; it is a plain
     * HashSet with no locking.
     */
    public static final Set<String> mPermissionGrantedSet = new HashSet<>();

    /**
     * 判断是否有网络权限
     * @param context 上下文
     * @return 有-true
     */
    public static boolean checkInternet(Context context) {
        if (Objects.isNull(context)) {
            return false;
        }
        // Checks INTERNET against this process's own pid and uid rather than the identity of any
        // IPC caller.
        return PackageManager.PERMISSION_GRANTED == context.checkPermission(android.Manifest.permission.INTERNET, Process.myPid(), Process.myUid());
    }

    public static boolean checkPermission(Context context, String checkPermission) {
        if (Objects.isNull(context)) {
            return false;
        }
        // checkCallingOrSelfPermission grants if either the current IPC caller or this process
        // holds the permission; a null context gives false.
        return context.checkCallingOrSelfPermission(checkPermission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 传入String可变参,不填充值
     *
     * @param keys 可变参
     * @return 返回jsonObj
     */
    public static JSONObject alterableStringToJson(String... keys) {
        // A null varargs array yields null, while a call with no arguments yields an empty object.
        if (Objects.isNull(keys)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Null or empty keys are skipped and repeated keys collapse into one, so ("a", "",
            // "a", "b") gives {"a":"","b":""}.
            for (String key : keys) {
                if (Objects.isNotEmpty(key)) {
                    jsonObject.put(key, "");
                }
            }
        } catch (JSONException e) {
            // Any JSONException throws away the partly built object and returns null instead.
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * 获取 Activity 的 Title
     *
     * @param activity Activity 对象
     * @return Activity 的 Title
     */
    public static String getActivityTitle(Activity activity) {
        // This first try block guards only the null check; failures while reading the title are
        // handled separately below and are not logged.
        try {
            if (Objects.isNull(activity)) {
                return null;
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getActivityTitle err", e);
            return null;
        }
        try {
            String activityTitle = null;
            // Activity title
            if (!TextUtils.isEmpty(activity.getTitle())) {
                activityTitle = activity.getTitle().toString();
            }
            // 从 Toolbar 中获取 Title
            String toolbarTitle = getToolbarTitle(activity);
            if (Objects.isNotEmpty(toolbarTitle)) {
                activityTitle = toolbarTitle;
            }
            // ActivityInfo title
            if (Objects.isEmpty(activityTitle)) {
                PackageManager packageManager = activity.getPackageManager();
                if (Objects.isNotNull(packageManager)) {
                    // getActivityInfo throws if the component cannot be resolved, which lands in
                    // the catch below and makes the whole method return null.
                    ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), 0);
                    if (Objects.isNotNull(activityInfo) && Objects.isNotEmpty(activityInfo.loadLabel(packageManager).toString())) {
                        activityTitle = activityInfo.loadLabel(packageManager).toString();
                    }
                }
            }
            return activityTitle;
        } catch (Exception e) {
            return null;
        }
    }

    @TargetApi(11)
    public static String getToolbarTitle(Activity activity) {
        String supportActionBarTitle = null;
        try {
            String className = activity.getClass().getCanonicalName();
            // For this one class the method returns the Activity's own title and never looks at
            // any action bar.
            if ("com.tencent.connect.common.AssistActivity".equals(className)) {
                // 手 Q 授权页面过滤
                if (!TextUtils.isEmpty(activity.getTitle())) {
                    return activity.getTitle().toString();
                } else {
                    return null;
                }
            }
            // The framework ActionBar is tried first; if it exists but has an empty title the
            // method returns null at once and does not try the support action bar.
            ActionBar actionBar = activity.getActionBar();
            if (Objects.isNotNull(actionBar)) {
                if (TextUtils.isEmpty(actionBar.getTitle())) {
                    return null;
                }
                supportActionBarTitle = actionBar.getTitle().toString();
                return supportActionBarTitle;
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "getToolbarTitle err", e);
            return null;
        }
        try {
            // The reflective path runs only when the framework ActionBar is null and the Activity
            // is an instance of an AppCompatActivity class found on the classpath.
            Class<?> appCompatActivityClass = compatActivity();
            if (!Objects.isNotNull(appCompatActivityClass) || !appCompatActivityClass.isInstance(activity)) {
                return null;
            }
            // getMethod searches public methods, including inherited ones, so subclasses of
            // AppCompatActivity resolve getSupportActionBar; any reflection or cast failure
            // returns null through the catch.
            Method getSupportActionBarMethod = activity.getClass().getMethod("getSupportActionBar");
            Object supportActionBar = getSupportActionBarMethod.invoke(activity);

            if (!Objects.isNotNull(supportActionBar)) {
                return null;
            }
            Method getTitleMethod = supportActionBar.getClass().getMethod("getTitle");
            CharSequence charSequence = (CharSequence) getTitleMethod.invoke(supportActionBar);

            if (!Objects.isNotNull(charSequence)) {
                return null;
            }
            supportActionBarTitle = charSequence.toString();
            return supportActionBarTitle;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first AppCompatActivity class that loads, trying the support library before
     * AndroidX, or null when neither is present.
     */
    public static Class<?> compatActivity() {
        Class<?> appCompatActivityClass = null;
        try {
            appCompatActivityClass = Class.forName("android.support.v7.app.AppCompatActivity");
        } catch (Exception e) {
            // ignore
        }
        if (!Objects.isNotNull(appCompatActivityClass)) {
            try {
                appCompatActivityClass = Class.forName("androidx.appcompat.app.AppCompatActivity");
            } catch (Exception e) {
                // ignore
            }
        }
        return appCompatActivityClass;
    }


    /**
     * 将字符串用,拆分加入JSONArray类型中
     *
     * @param str 匹配的字符串
     * @return JSONArray类型元素
     */
    public static JSONArray string2Array(String str) {
        if (Objects.isEmpty(str)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            // String.split drops trailing empty pieces but keeps leading and inner ones, so
            // "a,,b," becomes ["a","","b"] and ",a" becomes ["","a"].
            String[] strings = str.split(",");
            for (String s : strings) {
                jsonArray.put(s);
            }
            return jsonArray;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "string2Array err", e);
            return null;
        }
    }

    /**
     * 输出信息内容
     *
     * @param list  List 类型数据
     * @param split 分割字符
     * @return 返回字符串类型
     */
    public static String list2String(List<String> list, char split) {
        if (Objects.isNull(list)) {
            return null;
        }
        StringBuilder value = new StringBuilder();
        // Each element is followed by the separator, and null elements are appended as the text
        // "null".
        for (String s : list) {
            value.append(s).append(split);
        }
        // The final separator is cut off, so ["a","b"] with ';' gives "a;b", [""] gives "", and an
        // empty list gives null.
        return value.length() > 0 ? value.substring(0, value.toString().length() - 1) : null;
    }

    /**
     * 检查权限
     *
     * @param context    上下文
     * @param permission 权限名
     * @return 已授权-true
     */
    public static boolean checkHasPermission(Context context, String permission) {
        try {
            if (Objects.isNull(context)) {
                return false;
            }
            if (Objects.isEmpty(permission)) {
                return false;
            }

            // Only grants are cached, so a denied permission is checked again on every call.
            if (mPermissionGrantedSet.contains(permission)) {
                return true;
            }

            int permit;
            // The compat helper is preferred; the framework calls below are used only when neither
            // compat class can be loaded or invoked.
            final Integer compatResult = tryContextCompatCheckSelfPermission(context, permission);
            if (compatResult != null) {
                permit = compatResult;
            } else {
                // Before API 23 (M) Context.checkSelfPermission does not exist, so
                // checkCallingOrSelfPermission is used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    permit = context.checkCallingOrSelfPermission(permission);
                } else {
                    try {
                        permit = context.checkSelfPermission(permission);
                    } catch (final Exception checkSelfException) {
                        // Context.checkSelfPermission failed, fall back to checkCallingOrSelfPermission
                        SolarEngineLogger.debug(TAG, "Context.checkSelfPermission failed, fallback to checkCallingOrSelfPermission: " + checkSelfException.getMessage());
                        permit = context.checkCallingOrSelfPermission(permission);
                    }
                }
            }
            final boolean hasPermit = permit == PackageManager.PERMISSION_GRANTED;

            if (hasPermit) {
                mPermissionGrantedSet.add(permission);
            }

            return hasPermit;
        } catch (final Exception e) {
            // Any unexpected failure is logged and reported as not granted.
            SolarEngineLogger.error(TAG, "checkHasPermission err", e);
            return false;
        }
    }

    public static Integer tryContextCompatCheckSelfPermission(final Context context, final String permission) {
        // Tried in order, AndroidX first; the first call that returns an Integer wins.
        final String[] possibleCompatContextClassPaths = new String[]{
                "androidx.core.content.ContextCompat",
                "android.support.v4.content.ContextCompat"
        };

        for (String possibleCompatContextClassPath : possibleCompatContextClassPaths) {
            try {
                final Class<?> contextCompat = Class.forName(possibleCompatContextClassPath);
                final Method checkSelfPermissionMethod = contextCompat.getMethod("checkSelfPermission", Context.class, String.class);
                // The receiver is null because ContextCompat.checkSelfPermission is static.
                final Object checkResult = checkSelfPermissionMethod.invoke(null /*static method*/, context, permission);

                if (checkResult instanceof Integer) {
                    return (Integer) checkResult;
                }
            } catch (final Exception exception) {
                SolarEngineLogger.debug(TAG, possibleCompatContextClassPath + ".checkSelfPermission reflection failed: " + exception.getMessage());
            }
        }

        // Null means neither compat class was usable, and the caller then falls back to the
        // framework check.
        return null;
    }

    public static JSONObject analysisAttrResult(JSONObject attrAnalysisResult) {
        // A null input or a missing "ua_data" object gives an empty object, not null.
        JSONObject rs = new JSONObject();
        if (Objects.isNull(attrAnalysisResult)) {
            return rs;
        }
        try {
            JSONObject uaData = attrAnalysisResult.optJSONObject("ua_data");
            if (Objects.isNull(uaData)) {
                return rs;
            }
            JSONObject userData = uaData.optJSONObject("user_data");
            // From here the result is ua_data.user_data; if that key is missing or not an object,
            // rs becomes null and null is returned.
            rs = userData;
            JSONObject reData = attrAnalysisResult.optJSONObject("re_data");
            if (!Objects.isNotNull(rs)) {
                return rs;
            }
            // A missing or empty "re_data", or an empty re_data.user_data, leaves user_data
            // returned unchanged.
            if (!Objects.isNotNull(reData) || !(reData.length() > 0)) {
                return rs;
            }
            JSONObject reUserData = reData.optJSONObject("user_data");
            if (!Objects.isNotNull(reUserData) || !(reUserData.length() > 0)) {
                return rs;
            }
            // For example, {"ua_data":{"user_data":{"x":1}},"re_data":{"user_data":{"y":2}}}
            // yields {"x":1,"re_data":{"y":2}}.
            rs.put("re_data", reUserData);
        } catch (Exception e) {
            // If put fails, whatever rs holds at that point, user_data without re_data, is
            // returned.
            return rs;
        }
        return rs;
    }

}
