/*
 * Holds one pay option's type, name, url and icon, exposing only type and icon.
 */
package com.fz.gamesdk.model;

/**
 * 支付方式配置：type 为 wxpay、alipay、paypal、ecny、union 等
 */
public class PayConfigModel {
	String type = "";
	String name = "";
	String url = "";
	String icon = "";

	public String getType() {
		return type;
	}

	public String getIcon() {
		return icon;
	}
}
