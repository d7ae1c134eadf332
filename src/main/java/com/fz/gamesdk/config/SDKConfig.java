/*
 * Holds string constants shared across the SDK: keys for app, activation and user-account values,
 * a separator, intent action suffixes, payment-type identifiers and a broadcast action name. It
 * has only static finals, so callers read them directly, and changing a value changes the string
 * that every user of that constant sees.
 */
package com.fz.gamesdk.config;

public class SDKConfig {
	/**
	 * This value equals its own name, while the next two keys use a lowercase fzg_ prefix instead.
	 */
	public static final String KEY_C2C_ISTUI = "KEY_C2C_ISTUI";
	public static final String KEY_APK_MODIFIED_TIME = "fzg_apk_mtime";
	public static final String KEY_GAME_AREA= "fzg_game_area";
	
	public static final String FILE_SEPARATOR = "###";
	public static final String SHARE_ACCOUNT_FILENAME = "account";
	public static final String SP_KEY_DOWN_URL="SP_KEY_DOWN_URL";
	public static final String SP_KEY_DOWN_TOKEN="SP_KEY_DOWN_TOKEN";
	/**
	 * Both action strings begin with a dot, so they read as suffixes rather than complete action
	 * names.
	 */
	public static final String ACTION_WXPAY=".action.ACTION_WXPAY";
	public static final String ACTION_WXSHARE=".action.ACTION_WXSHARE";
	
	public static final String KEY_SDK_APPID = "KEY_SDK_APPID";
	public static final String KEY_SDK_GAMEID = "KEY_SDK_GAMEID";
	
	public static final String KEY_ACTIVATED = "KEY_ACTIVATED";
	public static final String KEY_IS_AUTO_LOGIN = "KEY_IS_AUTO_LOGIN";
	public static final String KEY_USER_LAST_ACCOUNT = "KEY_USER_LAST_ACCOUNT";
	public static final String KEY_SWITCH_FLAG = "KEY_SWITCH_FLAG";

	public static final String KEY_USER_ACCOUNT = "KEY_USER_ACCOUNT";
	public static final String KEY_USER_NAME = "KEY_USER_NAME";
	public static final String KEY_USER_AUTOKEY = "KEY_USER_AUTOKEY";
	public static final String KEY_USER_IS_AUTH = "KEY_USER_IS_AUTH";
	public static final String KEY_USER_DIGITAL = "KEY_USER_DIGITAL";
	public static final String KEY_USER_AG_ID = "KEY_USER_AG_ID";
	public static final String KEY_USER_IS_KID = "KEY_USER_IS_KID";
	public static final String KEY_USER_ACC_TYPE="KEY_USER_ACC_TYPE";
	public static final String KEY_USER_USER_GAME_ID="KEY_USER_USER_GAME_ID";
	public static final String KEY_USER_PHONE = "KEY_USER_PHONE";
	public static final String KEY_USER_FACE = "KEY_USER_FACE";
	public static final String KEY_USER_TOKEN = "KEY_USER_TOKEN";
	public static final String KEY_USER_GAME_ACODE_NEED = "KEY_USER_GAME_ACODE_NEED";
	
	/**
	 * Payment types are short lowercase identifiers, unlike the KEY_ constants whose values repeat
	 * their names.
	 */
	public static final String PAY_TYPE_PAYPAL="paypal";
	public static final String PAY_TYPE_ALI="alipay";
    public static final String PAY_TYPE_WX_WAP ="weixin_wap";//微信wap
    public static final String PAY_TYPE_WX ="wxpay";
    public static final String PAY_TYPE_UN ="union";
    public static final String PAY_TYPE_SZHB ="ecny";//数字人民币
    
    /**
     * Carries the fzg_ prefix like the apk time and game area keys.
     */
    public static final String BROADCAST_UPDATE_UI="fzg_BROADCAST_UPDATE_UI";
}
