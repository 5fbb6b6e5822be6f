/*
 * Receives the list of product details, or a failure message.
 */
package com.belrevex.open.fastaccess.channel.callback;

import java.util.List;

public interface ProductCallback {

	void onProductInfo(List<PayProduct> products);
	
	void onFail(String message);
}
