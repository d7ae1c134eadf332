/*
 * Holds fourteen string settings, each defaulting to empty, with plain getters and setters and no
 * parsing or validation of any value.
 */
package com.fz.gamesdk.model;

public class SdkConfigModel {
	/**
	 * Values stay in whatever string form a caller sets; flags and configuration text are not
	 * interpreted here, so they come back exactly as stored.
	 */
	String publicKey = "";
	String is_reg_guest = "";
	String ucerter_url = "";
	String sbind_url = "";
	String android_game_conf = "";
	String android_global_conf = "";
	String anti_addict = "";
	String game_prompt = "";
	String user_protocol = "";
	String guest_pay_allow = "";
	String game_logo_hide = "";
	String game_curfew = "";
	String game_curfew_err = "";
	String login_wait_conf = "";
	public String getAndroid_game_conf() {
		return android_game_conf;
	}
	public String getAndroid_global_conf() {
		return android_global_conf;
	}
	public String getAnti_addict() {
		return anti_addict;
	}
	public String getGame_curfew() {
		return game_curfew;
	}
	public String getGame_curfew_err() {
		return game_curfew_err;
	}
	
	public String getGame_logo_hide() {
		return game_logo_hide;
	}
	public String getGame_prompt() {
		return game_prompt;
	}
	public String getGuest_pay_allow() {
		return guest_pay_allow;
	}
	public String getIs_reg_guest() {
		return is_reg_guest;
	}
	public String getLogin_wait_conf() {
		return login_wait_conf;
	}
	public String getPublicKey() {
		return publicKey;
	}
	
	public String getSbind_url() {
		return sbind_url;
	}
	/**
	 * This is the only getter in the class that maps a null value to an empty string; every other
	 * getter returns null once a null has been set.
	 */
	public String getUcerter_url() {
		return ucerter_url==null ? "" : ucerter_url;
	}
	public String getUser_protocol() {
		return user_protocol;
	}
	public void setAndroid_game_conf(String android_game_conf) {
		this.android_game_conf = android_game_conf;
	}
	public void setAndroid_global_conf(String android_global_conf) {
		this.android_global_conf = android_global_conf;
	}
	public void setAnti_addict(String anti_addict) {
		this.anti_addict = anti_addict;
	}
	public void setGame_curfew(String game_curfew) {
		this.game_curfew = game_curfew;
	}
	public void setGame_curfew_err(String game_curfew_err) {
		this.game_curfew_err = game_curfew_err;
	}
	public void setGame_logo_hide(String game_logo_hide) {
		this.game_logo_hide = game_logo_hide;
	}
	public void setGame_prompt(String game_prompt) {
		this.game_prompt = game_prompt;
	}
	public void setGuest_pay_allow(String guest_pay_allow) {
		this.guest_pay_allow = guest_pay_allow;
	}
	public void setIs_reg_guest(String is_reg_guest) {
		this.is_reg_guest = is_reg_guest;
	}
	public void setLogin_wait_conf(String login_wait_conf) {
		this.login_wait_conf = login_wait_conf;
	}
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
	public void setSbind_url(String sbind_url) {
		this.sbind_url = sbind_url;
	}
	/**
	 * Storing null here is allowed, because getUcerter_url turns it into an empty string when
	 * read.
	 */
	public void setUcerter_url(String ucerter_url) {
		this.ucerter_url = ucerter_url;
	}
	public void setUser_protocol(String user_protocol) {
		this.user_protocol = user_protocol;
	}
	
}
