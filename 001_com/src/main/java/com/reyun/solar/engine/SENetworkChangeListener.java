package com.reyun.solar.engine;

import android.net.ConnectivityManager;

public class SENetworkChangeListener extends ConnectivityManager.NetworkCallback {
    public SENetworkChangeListener() {
    }
}
