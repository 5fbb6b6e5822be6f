/*
 * Serializable product record with item ID, price, local price, price tag and a consumable flag,
 * each with a getter and setter; the strings start null.
 */
package com.belrevex.open.fastaccess.channel.callback;

import java.io.Serializable;

public class PayProduct implements Serializable {

	private String itemId;
	
	private String price;
	
	private String priceLocal;
	
	private String priceTag;
	
	/**
	 * Stays false until setConsumable is called.
	 */
	private boolean isConsumable;
	
	public boolean isConsumable() {
		return isConsumable;
	}

	public void setConsumable(boolean isConsumable) {
		this.isConsumable = isConsumable;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceLocal() {
		return priceLocal;
	}

	public void setPriceLocal(String priceLocal) {
		this.priceLocal = priceLocal;
	}

	public String getPriceTag() {
		return priceTag;
	}

	public void setPriceTag(String priceTag) {
		this.priceTag = priceTag;
	}

	/**
	 * The consumable flag is left out of this text.
	 */
	@Override
	public String toString() {
		return "PayProduct{" +
				"itemId='" + itemId + '\'' +
				", price='" + price + '\'' +
				", priceLocal='" + priceLocal + '\'' +
				", priceTag='" + priceTag + '\'' +
				'}';
	}


}
