/*
 * Holds one account's login fields as strings that start empty, and serializes a subset of them to
 * JSON through getJsonStr.
 */
package com.fz.gamesdk.model;

import org.json.JSONObject;

public class AccountModel {
	/**
	 * Only the getters for token, acc_type, game_acode_need and is_kid turn a null value into an
	 * empty string; the others return whatever was set.
	 */
	private String token = "";
	private String ag_id = "";
	private String account = "";
	private String pass = "";
	private String is_auth = "";
	private String acc_type = "";
	private String autokey = "";
	private String game_acode_need = "";
	private String is_kid = "";

	public String getAcc_type() {
		return acc_type == null ? "" : acc_type;
	}

	public String getAccount() {
		return account;
	}

	public String getAg_id() {
		return ag_id;
	}

	public String getAutokey() {
		return autokey;
	}

	public String getGame_acode_need() {
		return game_acode_need == null ? "" : game_acode_need;
	}

	public String getIs_auth() {
		return is_auth;
	}

	public String getIs_kid() {
		return is_kid == null ? "" : is_kid;
	}

	/**
	 * Builds the JSON from the getters, so guarded fields appear as empty strings, while an
	 * unguarded field set to null leaves its key out, since org.json put removes a key on null.
	 * pass and autokey are not written. On any exception the stack trace is printed and an empty
	 * string is returned.
	 */
	public String getJsonStr() {
		String result = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", getToken());
			jsonObject.put("ag_id", getAg_id());
			jsonObject.put("account", getAccount());
			jsonObject.put("is_auth", getIs_auth());
			jsonObject.put("acc_type", getAcc_type());
			jsonObject.put("game_acode_need", getGame_acode_need());
			jsonObject.put("is_kid", getIs_kid());
			result = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getPass() {
		return pass;
	}

	public String getToken() {
		return token == null ? "" : token;
	}

	public void setAcc_type(String acc_type) {
		this.acc_type = acc_type;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAg_id(String ag_id) {
		this.ag_id = ag_id;
	}

	public void setAutokey(String autokey) {
		this.autokey = autokey;
	}

	public void setGame_acode_need(String game_acode_need) {
		this.game_acode_need = game_acode_need;
	}

	public void setIs_auth(String is_auth) {
		this.is_auth = is_auth;
	}

	public void setIs_kid(String is_kid) {
		this.is_kid = is_kid;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
