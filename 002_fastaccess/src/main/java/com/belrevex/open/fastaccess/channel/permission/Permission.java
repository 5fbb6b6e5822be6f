/*
 * Holds permission state shared by all subclasses in static collections. A filtered map links each
 * dangerous permission to the detail text shown to the user. dangerPermissions decides which keys
 * the map and the manifest list accept. Each instance fills the shared map through
 * setPermissionsDetails while it is being built. It also keeps its own warning prefix, a denial
 * counter and a flag.
 */
package com.belrevex.open.fastaccess.channel.permission;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.common.RStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 权限基类
 */
@SuppressWarnings("serial")
public abstract class Permission {

	/**
	 * Shared by every Permission instance, so entries set by one subclass are seen by all.
	 */
	private static final Map<String, String> permissions = new HashMap<String, String>() {

		@Override
		public String put(String key, String value) {
			// Keys outside dangerPermissions are logged and dropped, and put returns null without
			// touching the map.
			if(dangerPermissions.indexOf(key) == -1){
				LogUtil.e("permission:"+key+",不是危险权限不需要申请");
				return null;
			}
			String old = get(key);
			// An empty value never replaces a non-empty one. After put(READ_CONTACTS, "x"),
			// put(READ_CONTACTS, "") leaves "x" in place.
			if(TextUtils.isEmpty(value) && !TextUtils.isEmpty(old)){
				return null;
			}
			return super.put(key, value);
		}
		
	};
	

	/**
	 * Adds the app's requested permissions to maniFestPermission, whose add keeps only those
	 * listed in dangerPermissions.
	 */
	public static final void maniFestPermission(Application app){
		try {
			PackageInfo pinfo = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
			String permissions[] = pinfo.requestedPermissions;//获取到所有的权限
			// An app that requests no permissions yields a null array, so nothing is added.
			if(permissions == null){
				return;
			}
			for(String permission : permissions){
				maniFestPermission.add(permission);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
		/**
		 * Refers to dangerPermissions only when add is called, after all static initializers have
		 * run.
		 */
		private static final List<String> maniFestPermission =  new ArrayList<String>(){
		public boolean add(String e) {
			if(dangerPermissions.indexOf(e) == -1){
				return false;
			}
			return super.add(e);
		}
	};


	/**
	 * 危险权限组，如果App的权限（AndroidManifest.xml中）在此列表中，则需要授权
	 */
	private static final List<String> dangerPermissions = new ArrayList<String>();
	
	static{
		// Group names and single permissions are both listed, so either form passes the filters.
		dangerPermissions.add("com.google.android.gms.permission.CAR_INFORMATION");
		dangerPermissions.add("com.google.android.gms.permission.CAR_VENDOR_EXTENSION");
		dangerPermissions.add("com.google.android.gms.permission.CAR_MILEAGE");
		dangerPermissions.add("com.google.android.gms.permission.CAR_FUEL");
		//联系人
		dangerPermissions.add("android.permission-group.CONTACTS");
		dangerPermissions.add("android.permission.WRITE_CONTACTS");
		dangerPermissions.add("android.permission.GET_ACCOUNTS");
		dangerPermissions.add("android.permission.READ_CONTACTS");
		//电话
		dangerPermissions.add("android.permission-group.PHONE");
		dangerPermissions.add("android.permission.READ_CALL_LOG");
		dangerPermissions.add("android.permission.READ_PHONE_STATE");
		dangerPermissions.add("android.permission.CALL_PHONE");
		dangerPermissions.add("android.permission.WRITE_CALL_LOG");
		dangerPermissions.add("android.permission.USE_SIP");
		dangerPermissions.add("android.permission.PROCESS_OUTGOING_CALLS");
		dangerPermissions.add("com.android.voicemail.permission.ADD_VOICEMAIL");
		//日历
		dangerPermissions.add("android.permission-group.CALENDAR");
		dangerPermissions.add("android.permission.READ_CALENDAR");
		dangerPermissions.add("android.permission.WRITE_CALENDAR");
		//相机
		dangerPermissions.add("android.permission-group.CAMERA");
		dangerPermissions.add("android.permission.CAMERA");
		//传感器
		dangerPermissions.add("android.permission-group.SENSORS");
		dangerPermissions.add("android.permission.BODY_SENSORS");
		//位置
		dangerPermissions.add("android.permission-group.LOCATION");
		dangerPermissions.add("android.permission.ACCESS_FINE_LOCATION");
		dangerPermissions.add("com.google.android.gms.permission.CAR_SPEED");
		dangerPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
		//存储
		dangerPermissions.add("android.permission-group.STORAGE");
		dangerPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
		dangerPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		//微博
		dangerPermissions.add("com.sina.weibo.permission-group");
		dangerPermissions.add("com.sina.weibo.permission.USER");
		//麦克风
		dangerPermissions.add("android.permission-group.MICROPHONE");
		dangerPermissions.add("android.permission.RECORD_AUDIO");
		//短信
		dangerPermissions.add("android.permission-group.SMS");
		dangerPermissions.add("android.permission.READ_SMS");
		dangerPermissions.add("android.permission.RECEIVE_WAP_PUSH");
		dangerPermissions.add("android.permission.RECEIVE_MMS");
		dangerPermissions.add("android.permission.RECEIVE_SMS");
		dangerPermissions.add("android.permission.SEND_SMS");
		dangerPermissions.add("android.permission.READ_CELL_BROADCASTS");
	}

	public abstract void callBack();


	protected abstract void setPermissionsDetails(Map<String, String> perms);

	private String deniedWarn;
	private int isDenied = 0;
	private int flag = 0;

	public Permission() {
		// Uses the localized prompt from RStrings as the text that starts getDetails.
		this(RStrings.get("Key_Permission_Prompt"));
	}

	public Permission(String deniedWarn) {
		this.deniedWarn = deniedWarn;
		// Gives a value from 0 to 999 taken from the current millisecond. For example, a time
		// ending in 123456 gives 456.
		flag = (int) (System.currentTimeMillis() % 1000);
		// This call runs before the subclass constructor body, so an override sees its own fields
		// at their default values.
		setPermissionsDetails(permissions);
	}

	public String[] getPermissions() {
		// Key order follows HashMap iteration and is not the order of insertion.
		return permissions.keySet().toArray(new String[] {});
	}
	
	/**
	 * 删除已申请过的权限
	 */
	public void removePermission(String permission){
		permissions.remove(permission);
	}
	
	public String getDetails(){
		StringBuilder sb = new StringBuilder();
		Set<String> keys = permissions.keySet();
		for(String key : keys){
			String v = permissions.get(key);
			if(!TextUtils.isEmpty(v)){
				sb.append("\n").append("•").append(v);
			}
		}
		// Each non-empty detail adds a newline and a bullet after the warning, so an empty map
		// returns just deniedWarn.
		return deniedWarn + sb;
	}

	public String getDetailsByPermission(String permission) {
		return permissions.get(permission);
	}

	public static final void setPermissions(String permission, String details) {
		permissions.put(permission, details);
	}

	public static Map<String, String> getPermission() {
		// Returns the live shared map; calls to put on it still pass through the danger-permission
		// filter.
		return permissions;
	}

	public boolean isDenied() {
		// Becomes true only after setDenied has been called at least twice on this instance.
		return isDenied >= 2;
	}

	public void setDenied() {
		this.isDenied++;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
