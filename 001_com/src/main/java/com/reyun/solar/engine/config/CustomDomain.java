package com.reyun.solar.engine.config;

public class CustomDomain {
}
