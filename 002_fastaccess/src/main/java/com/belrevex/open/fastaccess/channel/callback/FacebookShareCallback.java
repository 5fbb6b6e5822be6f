/*
 * Reports a share's outcome: success with a message, cancellation, or error.
 */
package com.belrevex.open.fastaccess.channel.callback;

public interface FacebookShareCallback {

	void onSuccess(String message );
	
	void onCancel();
	
	void onError(String error);
}
