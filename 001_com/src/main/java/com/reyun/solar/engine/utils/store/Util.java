/*
 * Static helpers for the SDK: permission checks, building screen titles from activities,
 * converting strings to and from JSON, and assembling request headers and attribution payloads
 * from Global state. Permission lookups through checkHasPermission share the static
 * mPermissionGrantedSet, which only ever gains entries. Title lookup runs in layers:
 * getActivityTitle calls getToolbarTitle, which calls compatActivity, and each layer falls back to
 * the next source. Several optional libraries (support v4/v7, androidx) are reached by reflection,
 * so the code runs whether or not they are on the classpath. Almost every failure is caught and
 * turned into null, false or a partial result instead of being thrown.
 */
package com.reyun.solar.engine.utils.store;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.reyun.solar.engine.Global;
import com.reyun.solar.engine.SeSdkSource;
import com.reyun.solar.engine.net.EventHeaderInfo;
import com.reyun.solar.engine.tracker.TrackEvent;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.Objects;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    public static final String TAG = "SolarEngineSDK.Util";
    //活动权限的集合
    public static final Set<String> mPermissionGrantedSet = new HashSet<>();

    /**
     * 检查是 否 用户许可 权限
     *
     * @param context
     * @return
     */
    public static boolean checkInternet(Context context) {
        if (Objects.isNull(context)) {
            return false;
        }

        // Checks INTERNET for this process's own pid and uid, not for whatever process called in.
        int permissionCode = context.checkPermission(
                "android.permission.INTERNET",
                android.os.Process.myPid(),
                android.os.Process.myUid());

        if (permissionCode != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * 检查是否用户授予了权限
     *
     * @param context
     * @param permission
     * @return
     */
    public static boolean checkPermission(Context context, String permission) {
        if (Objects.isNull(context)) {
            return false;
        }
        // checkCallingOrSelfPermission also accepts the case where the calling process holds the
        // permission, which differs from checkInternet's own-process check.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 字符串数组转JSON类型
     *
     * @param strings
     * @return
     */
    public static JSONObject alterableStringToJson(String... strings) {

        if (Objects.isNull(strings)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Each non-empty string becomes a key with an "" value, and duplicates merge into one
            // key; for example ("a", "", "a", "b") gives {"a":"","b":""}.
            for (String string : strings) {
                if (Objects.isEmpty(string)) {
                    continue;
                }
                jsonObject.put(string, "");
            }
        } catch (JSONException e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    public static String getActivityTitle(Activity activity) {
        String title = null;
        try {
            if (Objects.isNull(activity))
                return null;
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
            return null;
        }
        try {
            if (!TextUtils.isEmpty(activity.getTitle())) {
                title = activity.getTitle().toString();
            }
            //如果activity的title为空，尝试获取toolbar的title
            String toolbarTitle = getToolbarTitle(activity);
            if (Objects.isNotEmpty(toolbarTitle)) {
                title = toolbarTitle;
            }
            //假如仍为空，尝试获取application的名称
            if (Objects.isEmpty(title)) {
                PackageManager pm = activity.getPackageManager();
                if (Objects.isNotNull(pm)) {
                    // getActivityInfo throws when the component cannot be found; the catch below
                    // then turns the whole lookup into null, discarding any title found earlier.
                    ActivityInfo activityInfo = pm.getActivityInfo(activity.getComponentName(), 0);
                    if (Objects.isNotNull(activityInfo)) {
                        if (Objects.isNotEmpty(activityInfo.loadLabel(pm).toString())) {
                            title = activityInfo.loadLabel(pm).toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return title;
    }

    @TargetApi(11)
    public static String getToolbarTitle(Activity activity) {
        try {
            // This activity class returns its own title directly and skips the action-bar lookups.
            if ("com.tencent.connect.common.AssistActivity".equals(activity.getClass().getCanonicalName())) {
                if (!TextUtils.isEmpty(activity.getTitle())) {
                    return activity.getTitle().toString();
                }
                return null;
            }

            ActionBar actionBar = activity.getActionBar();
            // When the framework ActionBar exists, its title (or null) is returned and the
            // AppCompat support bar is never consulted.
            if (Objects.isNotNull(actionBar)) {
                if (TextUtils.isEmpty(actionBar.getTitle())) {
                    return null;
                }
                return actionBar.getTitle().toString();
            }
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
            return null;
        }

        try {
            Class<?> c = compatActivity();
            if (!Objects.isNotNull(c)) {
                return null;
            }
            // The reflective getSupportActionBar call is attempted only on AppCompatActivity
            // instances. Any reflection failure below returns null without logging.
            if (!c.isInstance(activity)) {
                return null;
            }
            Object supportActionBar = activity.getClass().getMethod("getSupportActionBar").invoke(activity);

            if (!Objects.isNotNull(supportActionBar)) {
                return null;
            }

            CharSequence title = (CharSequence) supportActionBar.getClass().getMethod("getTitle").invoke(supportActionBar);
            if (!Objects.isNotNull(title)) {
                return null;
            }
            return title.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static Class<?> compatActivity() {
        Class<?> c = null;
        try {
            // The support-library class is tried first and the androidx class second; null means
            // neither is on the classpath.
            c = Class.forName("android.support.v7.app.AppCompatActivity");
        } catch (Exception e) {

        }
        if (!Objects.isNotNull(c)) {
            try {
                c = Class.forName("androidx.appcompat.app.AppCompatActivity");
            } catch (Exception e) {

            }
        }
        return c;
    }

    /**
     * 将string 转成 JSON array
     *
     * @param origin
     * @return
     */
    public static JSONArray string2Array(String origin) {
        if (Objects.isEmpty(origin))
            return null;

        try {
            JSONArray jsonArray = new JSONArray();

            // String.split drops trailing empty pieces but keeps inner ones. For example "a,,b"
            // gives ["a","","b"], "a,b," gives ["a","b"], and "," gives an empty array.
            String[] items = origin.split(",");

            if (items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    jsonArray.put(items[i]);
                }
                return jsonArray;
            }
            return jsonArray;
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }

        return null;
    }

    /**
     * 将list以分隔符拼装成string
     *
     * @param list
     * @param division
     * @return
     */
    public static String list2String(List<String> list, char division) {
        if (Objects.isNull(list))
            return null;
        StringBuilder buffer = new StringBuilder();
        for (String item : list) {
            // Every item is followed by the separator and the last character is cut off; for
            // example ["a","b"] with ',' builds "a,b," and returns "a,b". An empty list returns
            // null, and a null item is appended as the text "null".
            buffer.append(item).append(division);
        }
        return buffer.length() > 0 ? buffer.substring(0, buffer.toString().length() - 1) : null;
    }

    /**
     * 检查是否有活动权限
     *
     * @param context
     * @param permission
     * @return
     */
    public static boolean checkHasPermission(Context context, String permission) {
        // Starting from true means any exception, for example a reflection failure, makes the
        // method report the permission as granted.
        boolean isGrant = true;
        try {
            if (mPermissionGrantedSet.contains(permission)) {
                return true;
            }
            Class<?> contextCompatClass = null;
            try {
                contextCompatClass = Class.forName("android.support.v4.content.ContextCompat");
            } catch (Exception e) {

            }
            /**
             * 如果支持库实在太低，已经不存在ContextCompat类了，假定已经有此权限，否则致使app过于古老不能运行，兼容不了
             */
            if (contextCompatClass == null) {
                try {
                    contextCompatClass = Class.forName("androidx.core.content.ContextCompat");
                } catch (Exception e) {
                }
            }

            // When neither ContextCompat class exists, the permission is treated as granted and
            // cached as such.
            if (contextCompatClass == null) {
                mPermissionGrantedSet.add(permission);
                //缺少support库，兼容不了，假定已经有权限
                return true;
            }

            // Calls the static ContextCompat.checkSelfPermission, passing null as the target
            // object.
            int permissionState = (int) contextCompatClass.getMethod("checkSelfPermission", new Class[]{Context.class, String.class}).invoke(null, new Object[]{context, permission});

            isGrant = permissionState == PackageManager.PERMISSION_GRANTED;

            if (isGrant) {
                mPermissionGrantedSet.add(permission);
            }

        } catch (Exception e) {
            Global.getInstance().getLogger().logError(e);
        }
        return isGrant;
    }

    /**
     * 记录事件预置数据中的事件ID、币种和ecpm
     *
     * @param trackEvent
     */
    public static void sendAppImpCreate(TrackEvent trackEvent) {

        if (!Objects.isNotNull(trackEvent)) {
            return;
        }

        JSONObject msg = getMsg(trackEvent);
        if (!Objects.isNotNull(msg)) {
            return;
        }
        // Logs the JSON text of the event's ad fields as an APPIMP_CREATE record, tagged with this
        // class and method name.
        RecordEventUtil.composeRecordLogEvent(Command.RecordType.APPIMP_CREATE, msg.toString(), null, TAG, "sendAppImpCreate()", 0);

    }

    public static JSONObject getMsg(TrackEvent trackEvent) {
        if (!Objects.isNotNull(trackEvent)) {
            return null;
        }

        JSONObject msg = new JSONObject();

        try {
            String eventId = null;
            String currencyType = null;
            double adEcpm = 0;

            JSONObject preDefinedData = trackEvent.getPredefinedData();
            if (Objects.isNotNull(preDefinedData)) {
                // optString returns "" for keys that are missing. Without predefined data, eventId
                // and currencyType stay null, and org.json put with a null value leaves the key
                // out, so the message becomes {"_ad_ecpm":0}.
                eventId = preDefinedData.optString("_event_id");
                currencyType = preDefinedData.optString("_currency_type");
                // A missing or non-numeric "_ad_ecpm" reads as 0.
                adEcpm = preDefinedData.optDouble("_ad_ecpm", 0);
            }

            msg.put("_event_id", eventId);
            msg.put("_currency_type", currencyType);
            msg.put("_ad_ecpm", adEcpm);
            return msg;

        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 构造实时事件header 部分
     *
     * @return
     */
    public static EventHeaderInfo createEventRequestHeader() {
        EventHeaderInfo eventHeaderInfo = new EventHeaderInfo();
        String appKey = Global.getInstance().getAppKey();
        // Each field is assigned only when its source is non-empty, so otherwise EventHeaderInfo
        // keeps whatever default it was constructed with.
        if (Objects.isNotEmpty(appKey)) {
            eventHeaderInfo.appKey = appKey;
        }
        SeSdkSource source = Global.getInstance().getSeSdkSource();
        if (Objects.isNotNull(source)) {
            String sdkType = source.getSdkType();
            if (Objects.isNotEmpty(sdkType)) {
                eventHeaderInfo.sdkType = sdkType;
            }
            String subLibVersion = source.getSubLibVersion();
            if (Objects.isNotEmpty(subLibVersion)) {
                eventHeaderInfo.subLibVersion = subLibVersion;
            }
        } else {
            // "android" is used as the sdk type only when no SeSdkSource is set. A source whose
            // sdk type is empty leaves the field unassigned.
            eventHeaderInfo.sdkType = "android";
        }
        eventHeaderInfo.libVersion = "1.2.9.8";
        return eventHeaderInfo;
    }

    /**
     * 构造 TCP长链接  header 部分
     *
     * @return
     */
    public static JSONObject createTcpEventRequestHeader() {
        // Mirrors createEventRequestHeader but writes into JSON keys for the TCP connection. If a
        // put fails, the partly filled object is still returned after logging.
        JSONObject eventHeaderInfo = null;
        try {
            eventHeaderInfo = new JSONObject();
            String appKey = Global.getInstance().getAppKey();
            if (Objects.isNotEmpty(appKey)) {
                eventHeaderInfo.put("_appkey", appKey);
            }
            SeSdkSource source = Global.getInstance().getSeSdkSource();
            if (Objects.isNotNull(source)) {
                String sdkType = source.getSdkType();
                if (Objects.isNotEmpty(sdkType)) {
                    eventHeaderInfo.put("_sdk_type", sdkType);
                }
                String subLibVersion = source.getSubLibVersion();
                if (Objects.isNotEmpty(subLibVersion)) {
                    eventHeaderInfo.put("_sub_lib_version", subLibVersion);
                }
            } else {
                eventHeaderInfo.put("_sdk_type", "android");
            }
            eventHeaderInfo.put("_lib_version", "1.2.9.8");
            return eventHeaderInfo;
        } catch (JSONException e) {
            Global.getInstance().getLogger().logError(TAG, e.getMessage());
        }
        return eventHeaderInfo;
    }

    /**
     * 从AdBase 细化一下数据结构
     *
     * @param adBase
     * @return
     */
    public static JSONObject analysisAttrResult(JSONObject adBase) {
        JSONObject result = new JSONObject();
        if (!Objects.isNotNull(adBase)) {
            return result;
        }

        try {
            JSONObject uaData = adBase.optJSONObject("ua_data");
            if (!Objects.isNotNull(uaData)) {
                return result;
            }

            JSONObject userData = uaData.optJSONObject("user_data");
            // The result is the nested ua_data.user_data object itself, and it is null when
            // ua_data has no user_data. Because it is the same object held inside adBase, adding
            // re_data below also changes adBase.
            result = userData;
            JSONObject reData = adBase.optJSONObject("re_data");
            if (Objects.isNotNull(userData)) {
                if (Objects.isNotNull(reData)) {
                    if (reData.length() > 0) {
                        JSONObject reUserData = reData.optJSONObject("user_data");
                        if (Objects.isNotNull(reUserData)) {
                            if (reUserData.length() > 0) {
                                // For example
                                // {"ua_data":{"user_data":{"a":1}},"re_data":{"user_data":{"b":2}}}
                                // yields {"a":1,"re_data":{"b":2}}. The re_data part is merged in
                                // only when both user_data objects are present and re_data's
                                // user_data is non-empty.
                                userData.put("re_data", reUserData);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
