/*
 * Turns a batch of EventInfo rows into short log text.
 */
package com.reyun.solar.engine.utils.store;

import com.reyun.solar.engine.db.EventInfo;
import com.reyun.solar.engine.utils.Objects;

import java.util.List;

public class DataUtil {

    /**
     * Log text of a batch: "[name:eventId, ...]".
     */
    public static String getRawQueryArgs(List<EventInfo> eventInfos) {
        if (Objects.isNull(eventInfos)) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder("[");
        for (EventInfo eventInfo : eventInfos) {
            // Null entries are skipped, so [a, null, b] gives "[a:1, b:2]".
            if (Objects.isNull(eventInfo)) {
                continue;
            }
            // A length above 1 means an entry follows the opening "[", so a separator is needed.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(eventInfo.trackEventName).append(":").append(eventInfo.eventId);
        }
        return sb.append("]").toString();
    }
}
