/*
 * Holds build-wide constants: the package type code and name, dependency key names, and the
 * endpoint addresses grouped in Domain.
 */
package com.reyun.solar.engine;

public class Package {
    /**
     * These hold the same values as PACKAGE_TYPE_CODE and PACKAGE_TYPE_NAME in SolarEngineVersion,
     * so change both places together to keep them matching.
     */
    public static final int PACKAGE_TYPE_CODE = 1;
    public static final String PACKAGE_TYPE_NAME = "cn";
    
	/**
	 * Key names for the gaid and oaid dependencies and for their first-call entries.
	 */
	public static final String DEPENDENCY_NAME_GAID = "gaid";
	public static final String DEPENDENCY_NAME_OAID = "oaid";
	public static final String DEPENDENCY_NAME_GAID_FIRST_CALL = "gaid_first_call";
	public static final String DEPENDENCY_NAME_OAID_FIRST_CALL = "oaid_first_call";
	
    /**
     * The URL constants include a scheme and a trailing slash, while the TCP_ constants are bare
     * host names with neither.
     */
    public static class Domain {
    	// 数据传输链接
		public static final String SYS_OFFICIAL_DOMAIN = "https://api-receiver.analytics.example/";
    	public static final String SYS_IPV6_DOMAIN = "https://api-receiver-ipv6.analytics.example/";
		
		// 远程配置链接
		public static final String REMOTE_CONFIG_OFFICIAL_DOMAIN = "https://rule.analytics.example/";
    	public static final String REMOTE_CONFIG_AD_MANAGER_DOMAIN = "http://ad-manager-lb.analytics.example/";

		// 数据传输地址
    	public static final String TCP_RECEIVER_HOST = "tcp-receiver.analytics.example";
    	// 远程配置地址
    	public static final String TCP_RULE_HOST = "tcp-rule.analytics.example";
    	public static final String TCP_GATEWAY_HOST = "tcp-gateway.analytics.example";
    }
}
