package com.reyun.solar.engine.config;

/**
 * Private deployment hosts. When enabled with a receiverDomain, the SDK sends events, attribution
 * and deep-link requests there and fetches no settings. Domains are base URLs ending in "/".
 */
public class CustomDomain {
    public boolean enable;
    public String receiverDomain;
    public String ruleDomain;
    public String receiverTcpHost;
    public String ruleTcpHost;
    public String gatewayTcpHost;

    public CustomDomain(boolean enable, String receiverDomain, String ruleDomain) {
        this.enable = enable;
        this.receiverDomain = receiverDomain;
        this.ruleDomain = ruleDomain;
    }
}
