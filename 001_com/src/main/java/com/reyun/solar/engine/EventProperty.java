/*
 * Keeps one set of key/value properties as a JSONObject and, when built with a type string,
 * mirrors it to a string store under that type as key. The field starts empty and is filled
 * lazily: getProperties returns the in-memory object or parses the stored string. Each
 * synchronized setter, unset and clear call first loads through getProperties, changes the object,
 * then calls update in a finally block to write the whole object back as one JSON string. When
 * built from a JSONObject the type is null, so changes stay in memory only.
 */
package com.reyun.solar.engine;

import android.text.TextUtils;

import com.reyun.solar.engine.utils.store.SPUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventProperty implements Serializable {

    public static final String TAG = "EventProperty";

    /**
     * Serves as the storage key; it is null for the JSONObject constructor, which makes update and
     * getProperties skip the store.
     */
    public final String propertyType;
    /**
     * Null until the first put or a successful load; volatile, so a value set by one thread is
     * seen by getProperties in another, which reads it without locking.
     */
    public volatile JSONObject properties;

    public EventProperty(String propertyType) {
        this.propertyType = propertyType;
    }

    public EventProperty(JSONObject properties) {
        this.properties = properties;
        this.propertyType = null;
    }

    /**
     * Returns true when the key is null or empty, so every caller treats true as a reject and
     * returns early.
     */
    public static boolean checkKey(String key) {
        return TextUtils.isEmpty(key);
    }

    /**
     * Goes through getProperties rather than the field, so a set stored by an earlier run is
     * loaded and extended; an empty object is made only when neither memory nor store holds one.
     */
    private void checkProperties() {
        if (getProperties() == null) {
            properties = new JSONObject();
        }
    }

    /**
     * Overwrites the stored value with the full current object, not just the changed key; does
     * nothing without a type or an object.
     */
    private void update() {
        if (properties == null || TextUtils.isEmpty(propertyType)) {
            return;
        }
        Global.getInstance().getLogger().logDebug(TAG, "update propertyType : " + propertyType + " " + properties.toString());
        SPUtils.putString(propertyType, properties.toString());
    }

    /**
     * Every setter overload follows these steps; update sits in finally, so the object is written
     * back even when put throws.
     */
    public synchronized void setSuperProperties(String key, int value) {
        if (checkKey(key)) {
            return;
        }
        try {
            checkProperties();
            this.properties.put(key, value);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "put property for key = " + key + " int value = " + value + " error", e);
        } finally {
            update();
        }
    }

    public synchronized void setSuperProperties(String key, long value) {
        if (checkKey(key)) {
            return;
        }
        try {
            checkProperties();
            this.properties.put(key, value);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "put property for key = " + key + " long value = " + value + " error", e);
        } finally {
            update();
        }
    }

    /**
     * The float widens to double; a NaN or infinite value makes JSONObject.put throw, which is
     * logged and leaves the key unchanged.
     */
    public synchronized void setSuperProperties(String key, float value) {
        if (checkKey(key)) {
            return;
        }
        try {
            checkProperties();
            this.properties.put(key, value);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "put property for key = " + key + " float value = " + value + " error", e);
        } finally {
            update();
        }
    }

    public synchronized void setSuperProperties(String key, double value) {
        if (checkKey(key)) {
            return;
        }
        try {
            checkProperties();
            this.properties.put(key, value);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "put property for key = " + key + " double value = " + value + " error", e);
        } finally {
            update();
        }
    }

    public synchronized void setSuperProperties(String key, boolean value) {
        if (checkKey(key)) {
            return;
        }
        try {
            checkProperties();
            this.properties.put(key, value);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "put property for key = " + key + " boolean value = " + value + " error", e);
        } finally {
            update();
        }
    }

    /**
     * A null value makes JSONObject.put remove the key, so this overload can also delete a
     * property.
     */
    public synchronized void setSuperProperties(String key, String value) {
        if (checkKey(key)) {
            return;
        }
        try {
            checkProperties();
            this.properties.put(key, value);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "put property for key = " + key + " string value = " + value + " error", e);
        } finally {
            update();
        }
    }

    public synchronized void setSuperProperties(String key, JSONArray value) {
        if (checkKey(key)) {
            return;
        }
        try {
            checkProperties();
            this.properties.put(key, value);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "put property for key = " + key + " JSONArray value = " + value + " error", e);
        } finally {
            update();
        }
    }

    public synchronized void setSuperProperties(String key, JSONObject value) {
        if (checkKey(key)) {
            return;
        }
        try {
            checkProperties();
            this.properties.put(key, value);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "put property for key = " + key + " JSONObject value = " + value + " error", e);
        } finally {
            update();
        }
    }

    /**
     * Loads the stored set first, so a key stored by an earlier run is removed as well.
     */
    public synchronized void unsetSuperProperty(String key) {
        if (checkKey(key)) {
            return;
        }
        // Nothing in memory or store means nothing to remove, so the store is not written.
        if (getProperties() == null) {
            return;
        }
        try {
            // Removing an absent key changes nothing, but update still rewrites the stored string.
            this.properties.remove(key);
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "remove property for key = " + key + " error", e);
        } finally {
            update();
        }
    }

    /**
     * When properties exist, in memory or stored, they are replaced with an empty object and "{}"
     * is saved.
     */
    public synchronized void clearSuperProperties() {
        if (getProperties() == null) {
            return;
        }
        try {
            this.properties = new JSONObject();
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "clear property error", e);
        } finally {
            update();
        }
    }

    /**
     * Not synchronized. Without a cached object it reads the string stored under the type, parses
     * it and caches the result. It returns null with no type, a missing or empty stored string, or
     * a parse failure; a string that fails to parse stays stored and is parsed again on each later
     * call.
     */
    public JSONObject getProperties() {
        if (this.properties != null) {
            return this.properties;
        }
        String propertiesString = TextUtils.isEmpty(propertyType) ? null : SPUtils.getString(propertyType, null);
        if (TextUtils.isEmpty(propertiesString)) {
            return null;
        }
        try {
            if (this.properties == null) {
                this.properties = new JSONObject(propertiesString);
            }
            return this.properties;
        } catch (Exception e) {
            Global.getInstance().getLogger().logError(TAG, "get property error", e);
        }
        return null;
    }

}
