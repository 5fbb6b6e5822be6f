/*
 * Turns rows read from the engine's event table into SolarEngineEvent objects and their
 * SolarEngineEventTable wrappers. parseCursor and parseEngineEvents walk a cursor from its first
 * row to its last, handing each row to parseEngineEventTable or parseEngineEvent. The table parser
 * reads process_name and report_count itself and leaves the other columns to parseEngineEvent.
 * Every parser catches and logs its own exceptions, so callers get an empty list, a partial list
 * or null instead of a throw.
 */
package com.reyun.solar.engine.report;

import android.database.Cursor;

import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.core.SolarEngineEventTracker;
import com.reyun.solar.engine.core.SolarEngineLogReportTracker;
import com.reyun.solar.engine.core.SolarEngineTracker;
import com.reyun.solar.engine.core.SolarEngineUserSetTracker;
import com.reyun.solar.engine.tracker.EventType;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Utils {
    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    /**
     * Null counts as empty, so callers need no separate null check before the size test.
     */
    public static boolean isListEmpty(List<?> list) {
        return (list == null || list.isEmpty());
    }

    /**
     * Keeps the input order, one event per wrapper; a null or empty input yields a new empty list,
     * never null.
     */
    public static List<SolarEngineEvent> convertToEventList(List<SolarEngineEventTable> preTrackEvents) {
        List<SolarEngineEvent> eventList = new ArrayList<>();
        if (isListEmpty(preTrackEvents)) return eventList;

        for (SolarEngineEventTable eventTable : preTrackEvents) {
            eventList.add(eventTable.getEvent());
        }
        return eventList;
    }


    /**
     * Passes true for each row so parseEngineEventTable neither repeats the cursor checks nor
     * jumps back to the first row. Rows whose wrapper parse returns null are skipped. The cursor
     * is not closed here and stays with the caller.
     */
    public static List<SolarEngineEventTable> parseCursor(Cursor cursor) {
        List<SolarEngineEventTable> eventArray = new ArrayList<>();
        try {
            // A null, empty or closed cursor yields the empty list without reading any row.
            if (isNull(cursor) || cursor.getCount() <= 0 || cursor.isClosed()) {
                return eventArray;
            }

            // moveToFirst resets the position, so a cursor already moved by the caller is still
            // read from its first row.
            if (!cursor.moveToFirst()) {
                return eventArray;
            }

            do {
                SolarEngineEventTable event = Utils.parseEngineEventTable(cursor, true);
                if (event != null) {
                    eventArray.add(event);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            // An exception in the middle of the loop ends the walk, and the rows parsed before it
            // are still returned.
            SolarEngineLogger.error("", "parseCursor exception : ", e);
        }
        return eventArray;
    }

    /**
     * Same walk as parseCursor but without the wrapper; unlike parseCursor, a row whose parse
     * returns null is still added, so the list can hold null entries.
     */
    public static List<SolarEngineEvent> parseEngineEvents(Cursor cursor) {
        List<SolarEngineEvent> eventArray = new ArrayList<>();
        try {
            if (isNull(cursor) || cursor.getCount() <= 0 || cursor.isClosed()) {
                return eventArray;
            }

            if (!cursor.moveToFirst()) {
                return eventArray;
            }

            do {
                SolarEngineEvent event = Utils.parseEngineEvent(cursor);
                eventArray.add(event);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            SolarEngineLogger.error("", "parseEngineEvents exception : ", e);
        }
        return eventArray;
    }

    /**
     * Reads one row at the cursor's current position, which the caller must already have set.
     * Columns are looked up by name, so a missing column throws and the method returns null. The
     * tracker column picks the tracker: 1 gives SolarEngineEventTracker, 2 gives
     * SolarEngineLogReportTracker, and any other value, such as 0 or 3, gives
     * SolarEngineUserSetTracker.
     */
    public static SolarEngineEvent parseEngineEvent(Cursor cursor) {
        try {
            // 获取列索引
            String eventID = cursor.getString(cursor.getColumnIndexOrThrow("event_id"));
            String eventName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("time_stamp"));
            int state = cursor.getInt(cursor.getColumnIndexOrThrow("is_ready"));
            int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            int priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
            int count = cursor.getInt(cursor.getColumnIndexOrThrow("log_count"));
            String propJson = cursor.getString(cursor.getColumnIndexOrThrow("property"));
            String eventPropJson = cursor.getString(cursor.getColumnIndexOrThrow("event_property"));
            String customPropJson = cursor.getString(cursor.getColumnIndexOrThrow("custom_property"));
            String sessionID = cursor.getString(cursor.getColumnIndexOrThrow("session_id"));
            String processName = cursor.getString(cursor.getColumnIndexOrThrow("process_name"));
            int tracker = cursor.getInt(cursor.getColumnIndexOrThrow("tracker"));
            int type = cursor.getInt(cursor.getColumnIndexOrThrow("report_type"));
            // The type is derived from the stored name, and its getEventName result, not the raw
            // column, is the key for the dependency lookup further down.
            EventType eventType = EventType.getEventType(eventName);
            SolarEngineTracker eventTracker;
            if (tracker == 1) {
                eventTracker = new SolarEngineEventTracker();
            } else if (tracker == 2) {
                eventTracker = new SolarEngineLogReportTracker();
            } else {
                eventTracker = new SolarEngineUserSetTracker();
            }
            SolarEngineEvent event = new SolarEngineEvent(eventType, eventTracker);
            // Malformed text in any of the three JSON columns throws JSONException, which is
            // caught below, so one bad column loses the whole row.
            event.setProperty(new JSONObject(propJson));
            event.setEventID(eventID);
            event.setPropertyCustom(new JSONObject(customPropJson));
            event.setPropertyEvent(new JSONObject(eventPropJson));
            event.setSessionID(sessionID);
            event.setLogCount(count);
            event.setStatus(status);
            event.setPriority(priority);
            event.setEventName(eventName);
            // is_ready is stored as an integer; only 1 counts as ready, and 0 or any other value
            // gives false.
            event.setReady(state == 1);
            // Relies on the SolarEngine instance and its dependency manager being available; any
            // exception here is caught and the row returns null.
            event.setDependency(SolarEngine.getInstance().getDependencyManager().getDependencyProxy(eventType.getEventName()));
            event.setTimestamp(timestamp);

            return event;
        } catch (Exception e) {
            SolarEngineLogger.error("Utils", "parseEngineEvent exception : ", e);
        }

        return null;
    }

    /**
     * With isPositioned false this validates the cursor and parses only its first row. With true the
     * caller has already positioned it. A wrapper is returned even when the inner event parsed to
     * null.
     */
    public static SolarEngineEventTable parseEngineEventTable(Cursor cursor, boolean isPositioned) {
        try {
            if (!isPositioned) {
                if (isNull(cursor) || cursor.getCount() <= 0 || cursor.isClosed()) {
                    return null;
                }

                if (!cursor.moveToFirst()) {
                    return null;
                }
            }

            // 获取列索引

            String processName = cursor.getString(cursor.getColumnIndexOrThrow("process_name"));
            // report_count is a separate column from the log_count that parseEngineEvent puts into
            // the event.
            int count = cursor.getInt(cursor.getColumnIndexOrThrow("report_count"));
            // Reads the remaining columns from the same row; the cursor is not moved in between,
            // so both reads see one record.
            SolarEngineEvent event = Utils.parseEngineEvent(cursor);
            return new SolarEngineEventTable(event, processName, count);
        } catch (Exception e) {
            SolarEngineLogger.error("Utils", "parseEngineEventTable exception : ", e);
        }

        // Reached only after an exception, such as a missing process_name or report_count column.
        return null;
    }
}
