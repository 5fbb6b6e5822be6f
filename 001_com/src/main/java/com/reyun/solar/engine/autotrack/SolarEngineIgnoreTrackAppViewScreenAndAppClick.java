package com.reyun.solar.engine.autotrack;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在 Activity 上，该页面的浏览和控件点击都不采集
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SolarEngineIgnoreTrackAppViewScreenAndAppClick {
}
