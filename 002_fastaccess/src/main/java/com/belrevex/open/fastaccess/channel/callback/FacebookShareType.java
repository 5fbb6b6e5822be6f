/*
 * Share kinds with numeric codes 1 to 3; valueOfType scans them and returns null for any other
 * code.
 */
package com.belrevex.open.fastaccess.channel.callback;

public enum FacebookShareType {
	
	LINK(1),IMAGE(2),VIDEO(3);
	
	private int type ;
	
	private FacebookShareType(int type) {
		this.type=type;
	}
	
	public static FacebookShareType valueOfType(int type){
		for(FacebookShareType s : values()){
			if(s.type==type){
				return s;
			}
		}
		return null;
	}
}
