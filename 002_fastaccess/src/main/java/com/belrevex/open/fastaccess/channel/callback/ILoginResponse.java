/*
 * Receives a login result: the response on success, or a message on failure.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

public interface ILoginResponse {
	void success(UserLoginResponse response);
	void fail(String msg);
}
