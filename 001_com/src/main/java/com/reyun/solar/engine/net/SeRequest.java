/*
 * Holds the settings of one HTTP call, with defaults for timeout, method and content type. Each
 * fluent setter changes this same object and returns it. SeHttpClient reads the URL and timeout
 * before the request is loaded.
 */
package com.reyun.solar.engine.net;

import com.reyun.solar.engine.utils.Command;

/**
 * One HTTP request, built fluently: SeRequest.create().url(..).timeout(..).post(body). A request
 * is a GET until post() gives it a body.
 */
public class SeRequest {
    private String url;
    /**
     * This default applies when timeout() is never called. GetAttributionService also falls back
     * to it when attTimeout is 0 or less.
     */
    private int timeOutMillseconds = Command.Request.SE_REQUEST_TIMEOUT_MILLISECONDS;
    private String method = Command.METHOD.GET;
    private String body;
    private String contentType = Command.HTTPHEADER.DEFAULT_CONTENT_TYPE_JSON;
    // 为空时不发送 Accept-Encoding 头
    private String acceptEncoding = "";
    // 签名，作为 Sig 头发送
    private String headerInfo;
    private EventHeaderInfo eventHeaderInfo;

    public static SeRequest create() {
        return new SeRequest();
    }

    public SeRequest url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Milliseconds for both connect and read. SeHttpClient refuses a value of 0 or less.
     */
    public SeRequest timeout(int millis) {
        this.timeOutMillseconds = millis;
        return this;
    }

    /**
     * Sets the method and the body together. A second call replaces the body, and no setter
     * returns the request to GET.
     */
    public SeRequest post(String body) {
        this.method = Command.METHOD.POST;
        this.body = body;
        return this;
    }

    /**
     * Keeps a single value, so a second call replaces the earlier signature instead of adding
     * another.
     */
    public SeRequest addHeader(String sig) {
        this.headerInfo = sig;
        return this;
    }

    public SeRequest addEventHeaderInfo(EventHeaderInfo eventHeaderInfo) {
        this.eventHeaderInfo = eventHeaderInfo;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeOutMillseconds() {
        return timeOutMillseconds;
    }

    public String getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public String getAcceptEncoding() {
        return acceptEncoding;
    }

    public String getHeaderInfo() {
        return headerInfo;
    }

    public EventHeaderInfo getEventHeaderInfo() {
        return eventHeaderInfo;
    }
}
