/*
 * Holds one stored login record whose account is a phone, an email or a guest string, each
 * defaulting to empty.
 */
package com.fz.gamesdk.model;

import com.fz.gamesdk.extend.util.StringUtils;

public class HistoryModel {
	String aid = "";
	String phone = "";
	String email = "";
	String guest = "";
	String passmd5 = "";
	String phone_flg = "";
	String dtime = "";

	/**
	 * Picks the first field that StringUtils.isNull does not reject, checking phone, then email,
	 * then guest, and falls back to an empty string when none qualifies.
	 */
	public String getAccount() {
		if (!StringUtils.isNull(phone))
			return phone;
		if (!StringUtils.isNull(email))
			return email;
		if (!StringUtils.isNull(guest))
			return guest;
		return "";
	}

	public String getAid() {
		return aid;
	}

	public String getDtime() {
		return dtime;
	}

	public String getEmail() {
		return email;
	}

	public String getGuest() {
		return guest;
	}

	public String getPassmd5() {
		return passmd5;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhone_flg() {
		return phone_flg;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGuest(String guest) {
		this.guest = guest;
	}

	public void setPassmd5(String passmd5) {
		this.passmd5 = passmd5;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhone_flg(String phone_flg) {
		this.phone_flg = phone_flg;
	}

}
