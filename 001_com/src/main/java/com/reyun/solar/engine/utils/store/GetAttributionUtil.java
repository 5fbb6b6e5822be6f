package com.reyun.solar.engine.utils.store;

import android.util.Pair;

public class GetAttributionUtil {
    public static Pair composeBody() {
        return null;
    }
}
