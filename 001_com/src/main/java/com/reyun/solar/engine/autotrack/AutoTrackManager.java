package com.reyun.solar.engine.autotrack;

import android.app.Activity;
import android.view.View;
import java.util.List;
import org.json.JSONObject;

public class AutoTrackManager {
    public void disableAutoTrack() {
    }
    public void disableAutoTrackApViewScreen() {
    }
    public void disableAutoTrackAppClick() {
    }
    public void enableAutoTrack() {
    }
    public void enableAutoTrackApViewScreen() {
    }
    public void enableAutoTrackAppClick() {
    }
    public static AutoTrackManager getInstance() {
        return null;
    }
    public void ignoreAutoTrackActivities(List arg0) {
    }
    public void ignoreAutoTrackActivity(Class arg0) {
    }
    public void ignoreView(View arg0) {
    }
    public void ignoreViewType(Class arg0) {
    }
    public boolean isActivityIgnored(Activity arg0) {
        return false;
    }
    public boolean isAutoTrackAppClick() {
        return false;
    }
    public boolean isAutoTrackAppViewScreen() {
        return false;
    }
    public boolean isEnableAutoTrack() {
        return false;
    }
    public void restoreAutoTrackActivities(List arg0) {
    }
    public void restoreAutoTrackActivity(Class arg0) {
    }
    public void restoreView(View arg0) {
    }
    public void restoreViewType(Class arg0) {
    }
    public void setEnableAutoTrackAppClick(boolean arg0) {
    }
    public void setEnableAutoTrackAppViewScreen(boolean arg0) {
    }
    public void setViewId(View arg0, String arg1) {
    }
    public void setViewProperties(View arg0, JSONObject arg1) {
    }
}
