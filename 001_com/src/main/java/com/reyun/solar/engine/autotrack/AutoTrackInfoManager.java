/*
 * Keeps one process-wide pair of values, the title and screen URL of the page tracked before the
 * current one, for the next page view to read.
 */
package com.reyun.solar.engine.autotrack;

/**
 * 记录上一个页面的标题和 screenUrl，用作 _referrer_title / _referrer_name
 */
public class AutoTrackInfoManager {

    /**
     * Each field is volatile on its own; title and URL are set by separate calls, so a reader may
     * see one new and one old value.
     */
    public volatile String lastTitle;
    public volatile String lastUrl;

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe without a lock.
     */
    public static final class ClassHolder {
        public static final AutoTrackInfoManager INSTANCE = new AutoTrackInfoManager();
    }

    public static AutoTrackInfoManager getInstance() {
        return ClassHolder.INSTANCE;
    }

    public String getLastTitle() {
        return lastTitle;
    }

    public void setLastTitle(String lastTitle) {
        this.lastTitle = lastTitle;
    }

    public String getLastUrl() {
        return lastUrl;
    }

    public void setLastUrl(String lastUrl) {
        this.lastUrl = lastUrl;
    }
}
