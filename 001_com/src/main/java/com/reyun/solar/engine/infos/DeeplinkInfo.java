package com.reyun.solar.engine.infos;

import java.util.Map;

/**
 * An SDK deep link taken apart by DeepLinkManager: the query values turl_id, sedp_link and
 * se_from, and every other query parameter in customParams.
 */
public class DeeplinkInfo {
    public String sedpLink;
    public String turlId;
    public String from;
    public Map<String, String> customParams;
}
