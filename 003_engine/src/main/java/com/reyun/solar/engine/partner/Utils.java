/*
 * Stores a list of JSON event objects as a single JSON array string in a private SharedPreferences
 * file and loads it back, and flattens a JSONObject into a HashMap.
 */
package com.reyun.solar.engine.partner;

import android.content.Context;
import android.content.SharedPreferences;

import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
    public static final String TAG = "Utils";
    public static final String PREF_NAME = "SolarEngine_event_data_storage";
    public static final String KEY_EventData = "stored_event_data";

    /**
     * <p>保存事件数据</p>
     *
     * @param context 上下文
     * @param jsonList   数据列表
     */
    public static void saveEventData(Context context, List<JSONObject> jsonList) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();

        // A null list deletes the stored key instead of writing an empty array, while an empty
        // list is stored as [].
        if (jsonList == null) {
            editor.remove(KEY_EventData);
            editor.apply();
            return;
        }

        // The copy is taken under the list's own monitor, so it is consistent only with writers
        // that lock the same list; apply() then writes asynchronously.
        synchronized (jsonList) {
            ArrayList<JSONObject> copy = new ArrayList<JSONObject>(jsonList);
            JSONArray array = new JSONArray();
            for (JSONObject listitem : copy) {
                array.put(listitem);
            }
            editor.putString(KEY_EventData, array.toString());
            editor.apply();
        }
    }

    /**
     * <p>加载上一次保存的数据</p>
     *
     * @param context 上下文
     * @return 数据列表
     */
    public static List<JSONObject> loadEventData(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to [] when nothing has been saved. If an element is not an object, parsing
        // stops there and the objects read so far are returned, so [{"a":1},{"b":2},3] gives two
        // entries.
        String storedJson = preferences.getString(KEY_EventData, "[]");
        List<JSONObject> list = new LinkedList<>();
        try {
            JSONArray array = new JSONArray(storedJson);
            for (int i = 0; i < array.length(); ++i) {
                list.add(array.getJSONObject(i));
            }
        } catch (Exception ex) {
            SolarEngineLogger.error(TAG, "loadEventData:" + ex);
        }
        return list;
    }

    /**
     * <p>JSONObject转HashMap<String,Object></p>
     *
     * @param paramsObject json对象
     * @return HashMap<String,Object>
     */
    public static HashMap<String, Object> JSONObject2HashMap(JSONObject paramsObject) {
        HashMap map = new HashMap();
        if (paramsObject == null) {
            return map;
        }
        try {
            Iterator it = paramsObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                Object o = paramsObject.get(key);
                // Only top-level arrays become Lists, and their elements are copied as they are,
                // so nested objects stay JSONObject. On an exception, the entries added so far are
                // kept.
                if (o instanceof JSONArray) {
                    JSONArray array = (JSONArray) o;
                    List list = new ArrayList();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.get(i));
                    }
                    map.put(key, list);
                } else {
                    map.put(key, o);
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "JSONObject2HashMap exception :" + e);
        }
        return map;
    }
}
