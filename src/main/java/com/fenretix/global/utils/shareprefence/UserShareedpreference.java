/*
 * Persists login credentials and a per-version first-run flag. saveUser encrypts the name and
 * password with DES and writes them to the "user" file. getUser walks every entry in that file and
 * decrypts the two known keys. Both create the shared DES instance on first use. The first-run
 * flag lives in a separate settings file under a key that includes the app version, so each new
 * version starts out reporting a first run.
 */
package com.fenretix.global.utils.shareprefence;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.model.UserItem;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.utils.encryption.DES;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class UserShareedpreference {

	private static final String IS_FIRST_RUN_APP = "is_first_run_app";
	public static String fileName = "user";
	public static String Setting_fileName = "setting_system";
	public static String IS_SUCCESS_LOGIN_IN="is_sucess_login_in";
	public static String USER_NAME="username";
	public static String PASSWORD="password";
	private static DES des = null;
	
	
	public static void saveUser(Context context,UserItem item) {
		if(des == null){
			des = new DES();
		}
		Map<String, String> userInfoMap = new HashMap<String,String>();
		try {
			// If encryption of the name throws, neither key is added, yet the possibly empty map
			// is still saved below.
			userInfoMap.put(USER_NAME,des.encryptDES(item.getName(),"12345678"));
			userInfoMap.put(PASSWORD,des.encryptDES(item.getPassword(),"12345678"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferencesUtil.save(context, fileName, userInfoMap);
	}
	
	public static UserItem getUser (Context context) {
		if(des == null){
			des = new DES();
		}
		UserItem userInfo = new UserItem();
		Map<String, ?> userInfoMap = SharedPreferencesUtil.getAll(context, fileName);
		if(userInfoMap != null && userInfoMap.size() > 0){
			Iterator<?> it = userInfoMap.entrySet().iterator();
			while (it.hasNext()) {
				// Entries other than the name and password keys are ignored.
				Entry<?,?> entry = (Entry<?, ?>) it.next();
				String key = (String) entry.getKey();
				// toString() is used because stored values come back typed as Object.
				String value = entry.getValue().toString();
				if(USER_NAME.equals(key)){
					try {
						// If decryption fails, the trace is printed and the field on the returned
						// item stays unset.
						userInfo.setName(des.decryptDES(value,"12345678"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
				if(PASSWORD.equals(key)){
					try {
						userInfo.setPassword(des.decryptDES(value,"12345678"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
			}
		}
		return userInfo;
	}
	
	public static boolean isFirstRunApp () {
		// Defaults to true when the preferences are null or the key for this version is absent.
		boolean isFirstRunApp = true;
		Context mContext = ZhaiGlobalApplication.getInstance();
		SharedPreferences preferences = SharedPreferencesUtil.getSharedPreferences(mContext, Setting_fileName);
		if(preferences != null){
			isFirstRunApp = preferences.getBoolean(IS_FIRST_RUN_APP+Utils.getVersion(mContext), true);
		}
		return isFirstRunApp;
	}
	
	public static void saveFirstRunApp (boolean isFirstRunApp) {
		Context mContext = ZhaiGlobalApplication.getInstance();
		// Writes the flag only under the current version's key. Keys for earlier versions stay as
		// they were.
		SharedPreferencesUtil.save(mContext, Setting_fileName, IS_FIRST_RUN_APP+Utils.getVersion(mContext), isFirstRunApp);
	}
}
