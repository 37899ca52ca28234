package cn.com.solnenor.app.model;

import android.content.Context;
import android.content.SharedPreferences;

public class DialSettingModel {
	
	static DialSettingModel mInstance;
	
	final String GT_DIAL_SETTING_PREF = "GT_DIAL_SETTING_PREF";
	
	final String GT_PREF_KEY_FLASH_TIME = "GT_PREF_KEY_FLASH_TIME";
	
	final String GT_PREF_KEY_DIAL_PREFIX = "GT_PREF_KEY_DIAL_PREFIX";
	final String GT_PREF_KEY_DIAL_PREFIX_ENABLED = "GT_PREF_KEY_DIAL_PREFIX_ENABLED";
	final String GT_PREF_KEY_DIAL_PREFIX_IGNORE_4_DIGITS = "GT_PREF_KEY_DIAL_PREFIX_IGNORE_4_DIGITS";
	final String GT_PREF_KEY_AUTO_REMOVE_LOCAL_DISTRICT_NUMBER = "GT_PREF_KEY_AUTO_REMOVE_LOCAL_DISTRICT_NUMBER";
	
	Byte flashTime = (byte)52;
	

	String dialPrefix;
	boolean dialPrefixEnabled;
	boolean dialPrefixIgnoreLessThan4digits;
	boolean autoRemoveLocalDistrictNumber;
	
	Context mContext;
	
	public DialSettingModel(){
	}
	
	public static DialSettingModel getInstance(){
		if (mInstance == null) {
			mInstance = new DialSettingModel();
		}
		return mInstance;
	}
	
	public void setContext(Context context){
		mContext = context;
		loadFlashTime();
	}
	
	public void setFlashTime(Byte time){
		flashTime = time;
		
		SharedPreferences sharedPref = mContext.getSharedPreferences(GT_DIAL_SETTING_PREF, 0);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		editor.putInt(GT_PREF_KEY_FLASH_TIME, (int)(byte)time);
		editor.commit();
	}
	
	void loadFlashTime(){
		SharedPreferences sharedPref = mContext.getSharedPreferences(GT_DIAL_SETTING_PREF, 0);
		int time = sharedPref.getInt(GT_PREF_KEY_FLASH_TIME, 52);	//默认为1000ms
		
		flashTime = (byte)time;
	}
	
	public Byte getFlashTime(){
		return flashTime;
	}
	
	
	public String getDialPrefix(){
		if (dialPrefix == null) {
			SharedPreferences sharedPref = mContext.getSharedPreferences(GT_DIAL_SETTING_PREF, 0);
			dialPrefix = sharedPref.getString(GT_PREF_KEY_DIAL_PREFIX, "");
		}
		return dialPrefix;
	}
	
	public void setDialPrefix(String prefix){
		SharedPreferences sharedPref = mContext.getSharedPreferences(GT_DIAL_SETTING_PREF, 0);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(GT_PREF_KEY_DIAL_PREFIX, prefix);
		
		editor.commit();		
		dialPrefix = prefix;
	}
	
	public boolean isDialPrefixEnabled(){
		SharedPreferences sharedPref = mContext.getSharedPreferences(GT_DIAL_SETTING_PREF, 0);
		dialPrefixEnabled = sharedPref.getBoolean(GT_PREF_KEY_DIAL_PREFIX_ENABLED, false);

		return dialPrefixEnabled;
	}
	
	public void setDialPrefixEnabled(boolean enabled){
		SharedPreferences sharedPref = mContext.getSharedPreferences(GT_DIAL_SETTING_PREF, 0);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(GT_PREF_KEY_DIAL_PREFIX_ENABLED, enabled);
		
		editor.commit();		
		dialPrefixEnabled = enabled;
	}
	
	public boolean isDialPrefixIgnoreLessThan4digits(){
		SharedPreferences sharedPref = mContext.getSharedPreferences(GT_DIAL_SETTING_PREF, 0);
		dialPrefixIgnoreLessThan4digits = sharedPref.getBoolean(GT_PREF_KEY_DIAL_PREFIX_IGNORE_4_DIGITS, false);

		return dialPrefixIgnoreLessThan4digits;
	}
	
	public void setDialPrefixIgnoreLessThan4digits(boolean enabled){
		SharedPreferences sharedPref = mContext.getSharedPreferences(GT_DIAL_SETTING_PREF, 0);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		editor.putBoolean(GT_PREF_KEY_DIAL_PREFIX_IGNORE_4_DIGITS, enabled);
		editor.commit();		
		dialPrefixIgnoreLessThan4digits = enabled;
	}

	public boolean isAutoRemoveLocalDistrictNumber(){
		SharedPreferences sharedPref = mContext.getSharedPreferences(GT_DIAL_SETTING_PREF, 0);
		autoRemoveLocalDistrictNumber = sharedPref.getBoolean(GT_PREF_KEY_AUTO_REMOVE_LOCAL_DISTRICT_NUMBER, false);

		return autoRemoveLocalDistrictNumber;
	}
	
	public void setAutoRemoveLocalDistrictNumber(boolean enabled){
		SharedPreferences sharedPref = mContext.getSharedPreferences(GT_DIAL_SETTING_PREF, 0);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		editor.putBoolean(GT_PREF_KEY_AUTO_REMOVE_LOCAL_DISTRICT_NUMBER, enabled);
		editor.commit();
		autoRemoveLocalDistrictNumber = enabled;
	}
}
