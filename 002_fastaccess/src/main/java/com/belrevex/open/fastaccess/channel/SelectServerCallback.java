/*
 * Receives the result of server selection: success, or failure with a code and description.
 */
package com.belrevex.open.fastaccess.channel;

public interface SelectServerCallback {
    /**
      *选服回调函数
      */
    public void onSuccess();

    public void onFail(String error_code, String description);

}
