package com.reyun.solar.engine.utils.store;

import java.util.List;

public class DataUtil {
    public static String getRawQueryArgs(List arg0) {
        return null;
    }
}
