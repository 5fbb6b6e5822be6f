/*
 * Holds one event record: three JSON property maps plus metadata such as timestamp, IDs, session,
 * status, priority and report type. Each map has its own final lock object; its getter creates an
 * empty map under that lock when the field is null, and the put, has and remove helpers run inside
 * the same lock, so callers never get a null map. Put helpers skip null values and empty keys and
 * log JSON errors instead of throwing. The event name falls back to the EventType name and is
 * cached on first read.
 */
package com.reyun.solar.engine.core;

import android.text.TextUtils;

import com.reyun.solar.engine.tracker.EventType;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import org.json.JSONObject;

public class SolarEngineEvent {

    /**
     * 事件自带属性
     */
    public volatile JSONObject property;
    /**
     * 事件动态属性
     */
    public volatile JSONObject propertyEvent;
    /**
     * 自定义属性
     */
    public volatile JSONObject propertyCustom;

    /**
     * One monitor per map, so work on one map never waits on another; the getters below expose
     * them so outside code can synchronize on the same monitor as these helpers.
     */
    public final Object propertyLock = new Object();
    public final Object propertyEventLock = new Object();
    public final Object propertyCustomLock = new Object();
    /**
     * 事件时间戳
     */
    public long timestamp;

    /**
     * 事件类型
     */
    public final EventType eventType;

    /**
     * An int set only through setType, separate from the final eventType.
     */
    public int type;

    /**
     * 事件自增标记
     */
    public String eventID;

    /**
     * SDK事件观察者
     */
    public SolarEngineTracker tracker;

    /**
     * SDK的状态
     */
    public boolean isReady;

    /**
     * 事件状态
     */
    public volatile int status;

    /**
     * 事件名称
     */
    public String eventName;

    /**
     * 事件日志数量
     */
    public int logCount = -1;

    /**
     * 事件优先级
     */
    public int priority = 2;

    /**
     * 事件上报类型
     */
    public int eventReportType = 2;

    /**
     * 依赖
     */
    public DependencyProxy dependency;

    /**
     * 是否存储
     */
    public boolean isStorage = true;

    /**
     * Null until setSessionID; toString then prints it as null.
     */
    public String sessionID;

    /**
     * 是否已被追踪器追踪
     */
    public volatile boolean isTracked = false;

    public String checkID;

    public Object getPropertyLock() {
        return propertyLock;
    }

    public Object getPropertyEventLock() {
        return propertyEventLock;
    }

    public Object getPropertyCustomLock() {
        return propertyCustomLock;
    }

    /**
     * eventType is final and not checked; getEventName and toString call its getEventName, so it
     * must not be null.
     */
    public SolarEngineEvent(EventType eventType, SolarEngineTracker tracker) {
        this.eventType = eventType;
        this.tracker = tracker;
    }

    /**
     * The tracker stays null until setTracker; toString then prints "null" for it.
     */
    public SolarEngineEvent(EventType eventType) {
        this.eventType = eventType;
        this.tracker = null;
    }

    public void setTracker(SolarEngineTracker tracker) {
        this.tracker = tracker;
    }

    public void setDependency(DependencyProxy dependency) {
        this.dependency = dependency;
    }

    public DependencyProxy getDependency() {
        return dependency;
    }

    public String getCheckID() {
        return checkID;
    }

    public void setCheckID(String checkID) {
        this.checkID = checkID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public EventType getEventType() {
        return eventType;
    }

    /**
     * Returns the live object, not a copy, so changes made through it reach the event; after
     * setPropertyEvent(null) the next call makes a fresh empty map.
     */
    public JSONObject getPropertyEvent() {
        synchronized (getPropertyEventLock()) {
            if (this.propertyEvent == null) {
                this.propertyEvent = new JSONObject();
            }
            return this.propertyEvent;
        }
    }

    public void putPropertyEvent(String key, Object value) {
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            synchronized (getPropertyEventLock()) {
                // getPropertyEvent takes the same lock again; Java monitors are reentrant, so this
                // does not block.
                getPropertyEvent().put(key, value);
            }
        } catch (Exception e) {
            SolarEngineLogger.error("SolarEngineEvent", "putPropertyEvent error", e);
        }
    }

    public void setPropertyEvent(JSONObject property) {
        synchronized (getPropertyEventLock()) {
            this.propertyEvent = property;
        }
    }

    public JSONObject getPropertyCustom() {
        synchronized (getPropertyCustomLock()) {
            if (this.propertyCustom == null) {
                this.propertyCustom = new JSONObject();
            }
            return this.propertyCustom;
        }
    }

    /**
     * Calling this on an event with no custom map creates an empty one as a side effect and
     * returns false.
     */
    public boolean hasPropertyCustom(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        synchronized (getPropertyCustomLock()) {
            return getPropertyCustom().has(key);
        }
    }

    public void removePropertyCustom(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (getPropertyCustomLock()) {
            // The check and the remove run under one lock, so no other locked helper can change
            // the map between them.
            if (getPropertyCustom().has(key)) {
                getPropertyCustom().remove(key);
            }
        }
    }

    public void putPropertyCustom(String key, Object value) {
        // Returning early on null means this never removes a key, unlike JSONObject.put with a
        // null value.
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            synchronized (getPropertyCustomLock()) {
                getPropertyCustom().put(key, value);
            }
        } catch (Exception e) {
            SolarEngineLogger.error("SolarEngineEvent", "putPropertyCustom error", e);
        }
    }

    /**
     * Replaces the whole map; passing null is allowed, and the next getPropertyCustom creates an
     * empty one.
     */
    public void setPropertyCustom(JSONObject property) {
        synchronized (getPropertyCustomLock()) {
            this.propertyCustom = property;
        }
    }

    /**
     * A plain long that stays 0 until setTimestamp; no unit is fixed here.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public SolarEngineTracker getTracker() {
        return tracker;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    public boolean isReady() {
        return isReady;
    }

    public int getLogCount() {
        return logCount;
    }

    public void setLogCount(int logCount) {
        this.logCount = logCount;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getStatus() {
        return status;
    }

    /**
     * status is volatile, so a value set on one thread is seen by the next getStatus on another.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getEventReportType() {
        return eventReportType;
    }

    public void setEventReportType(int eventReportType) {
        this.eventReportType = eventReportType;
    }

    public JSONObject getProperty() {
        synchronized (getPropertyLock()) {
            if (this.property == null) {
                this.property = new JSONObject();
            }
            return this.property;
        }
    }

    public void setProperty(JSONObject property) {
        synchronized (getPropertyLock()) {
            this.property = property;
        }
    }

    /**
     * Same steps as putProperty: a null value or empty key is ignored, and the put runs under the
     * property lock.
     */
    public void updateProperty(String key, Object value) {
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            synchronized (getPropertyLock()) {
                getProperty().put(key, value);
            }
        } catch (Exception e) {
            SolarEngineLogger.error("SolarEngineEvent", "updateProperty error", e);
        }
    }

    public boolean hasProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        synchronized (getPropertyLock()) {
            return getProperty().has(key);
        }
    }

    /**
     * An empty key does nothing; an absent key leaves the map as is, but a null map is replaced by
     * an empty one first.
     */
    public void removeProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        synchronized (getPropertyLock()) {
            if (getProperty().has(key)) {
                getProperty().remove(key);
            }
        }
    }

    public void putProperty(String key, Object value) {
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            synchronized (getPropertyLock()) {
                getProperty().put(key, value);
            }
        } catch (Exception e) {
            SolarEngineLogger.error("SolarEngineEvent", "putProperty error", e);
        }
    }

    /**
     * Null and empty both count as unset, so after setEventName("") this returns the type's name
     * and stores it; the cache is written without a lock.
     */
    public String getEventName() {
        if (!TextUtils.isEmpty(eventName)) {
            return eventName;
        }
        this.eventName = eventType.getEventName();
        return this.eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public boolean isStorage() {
        return isStorage;
    }

    public void setStorage(boolean storage) {
        isStorage = storage;
    }

    public boolean isTracked() {
        return isTracked;
    }

    public void setTracked(boolean tracked) {
        isTracked = tracked;
    }

    /**
     * Starts with a newline and shows only the tracker's class name; calling it may fill eventName
     * through getEventName.
     */
    @Override
    public String toString() {
        return "\nSolarEngineEvent " +
                "name = " + this.getEventName() +
                ", type = " + this.getEventType().getEventName() +
                ", eventID = " + this.getEventID() +
                ", sessionID = " + this.getSessionID() +
                ", timestamp = " + this.getTimestamp() +
                ", checkID = " + this.getCheckID() +
                ", logCount = " + this.getLogCount() +
                ", priority = " + this.getPriority() +
                ", status = " + this.getStatus() +
                ", isReady = " + this.isReady() +
                ", eventReportType = " + this.getEventReportType() +
                " ,tracker = " + (this.getTracker() == null ? "null" : this.getTracker().getClass().getSimpleName()) +
                ", isStorage = " + this.isStorage();
    }

}
