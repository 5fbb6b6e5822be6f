/*
 * Wraps another response callback: getMsg forwards code and message to it, and if that callback
 * throws, shows a long network-error toast and logs the exception. Separately, a code equal to
 * STATUS_ILLEGAL_HOST shows a second toast with the code appended.
 */
package com.belrevex.open.fastaccess.channel.callback;

import android.content.Context;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.common.RStrings;

public class DefaultHttpResponse implements AsyncHttpResponse{

	private Context context;

	private AsyncHttpResponse response;

	public DefaultHttpResponse(Context context, AsyncHttpResponse response){

		// Only the application context is kept, so the wrapper holds no Activity; a null context
		// fails here.
		this.context = context.getApplicationContext();

		this.response = response;

	}

	@Override
	public void getMsg(int code, String msg) {

		if (response != null) {

			try {

				response.getMsg(code, msg);

			} catch (Exception e) {
				Toast.makeText(context, RStrings.get("Key_Network_Error"), Toast.LENGTH_LONG).show();
				LogUtil.e(e.getMessage(), e);

			}

		}

		if(context!=null){

			if(code==STATUS_ILLEGAL_HOST){

				Toast.makeText(context, RStrings.get("Key_Network_Error")+"code:"+code, Toast.LENGTH_LONG).show();

			}

		}

	}

}
