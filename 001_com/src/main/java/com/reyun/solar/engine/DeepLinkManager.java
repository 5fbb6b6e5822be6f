package com.reyun.solar.engine;

import android.net.Uri;

public class DeepLinkManager {
    public void analysisUriAndReport(Uri arg0) {
    }
    public static DeepLinkManager getInstance() {
        return null;
    }
}
