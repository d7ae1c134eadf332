/*
 * Holds the fields of a login response as strings that start empty; most getters and several
 * setters map null to an empty string.
 */
package com.fz.gamesdk.model;

public class LoginInfoModel {
	String userid = "";
	String phone = "";
	String autokey = "";
	String ticket = "";
	String isreg = "";
	String username = "";
	String userface = "";
	String islead = "";
	String istui = "";
	String ucode = "";

	public String getAutokey() {
		return autokey == null ? "" : autokey;
	}

	/**
	 * islead and isreg are the only getters without a null guard, so they return null after a null
	 * has been set.
	 */
	public String getIslead() {
		return islead;
	}

	public String getIsreg() {
		return isreg;
	}

	public String getIstui() {
		return istui == null ? "" : istui;
	}

	public String getPhone() {
		return phone == null ? "" : phone;
	}

	public String getTicket() {
		return ticket == null ? "" : ticket;
	}

	public String getUcode() {
		return ucode == null ? "" : ucode;
	}

	public String getUserface() {
		return userface == null ? "" : userface;
	}

	public String getUserid() {
		return userid == null ? "" : userid;
	}

	public String getUsername() {
		return username == null ? "" : username;
	}

	/**
	 * Setters for autokey, phone, ticket and userid store null as given, and their getters then
	 * substitute an empty string.
	 */
	public void setAutokey(String autokey) {
		this.autokey = autokey;
	}

	public void setIslead(String islead) {
		this.islead = islead;
	}

	public void setIsreg(String isreg) {
		this.isreg = isreg;
	}

	/**
	 * istui, ucode, userface and username are normalized on both set and get, so those fields
	 * never hold null.
	 */
	public void setIstui(String istui) {
		this.istui = istui == null ? "" : istui;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode == null ? "" : ucode;
	}

	public void setUserface(String userface) {
		this.userface = userface == null ? "" : userface;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username == null ? "" : username;
	}

}
