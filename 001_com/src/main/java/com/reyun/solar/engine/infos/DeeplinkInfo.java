package com.reyun.solar.engine.infos;

import java.util.Map;

public class DeeplinkInfo {
    public String sedpLink;
    public String turlId;
    public Map customParams;
    public String from;
}
