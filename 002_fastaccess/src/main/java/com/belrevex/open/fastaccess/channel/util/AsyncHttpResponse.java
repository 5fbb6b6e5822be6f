/*
 * Callback contract for asynchronous HTTP requests: getMsg receives one of the status codes below,
 * from 1 to 5, together with a message.
 */
package com.belrevex.open.fastaccess.channel.util;

public interface AsyncHttpResponse {

	public final static int STATUS_SUCCESS = 1;
	public final static int STATUS_CONNECT_TIMEOUT = 2;
	public final static int STATUS_READ_TIMEOUT = 3;
	public final static int STATUS_OTHER_ERRORS = 4;
	public final static int STATUS_ILLEGAL_HOST = 5;
	
	public void getMsg(int status,String msg);
	
}
