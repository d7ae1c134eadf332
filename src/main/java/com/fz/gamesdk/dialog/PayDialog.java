/*
 * Shows a payment dialog that sends the player to one of three screens: a web page for binding a
 * guest account, a form for real-name certification, or a picker for the payment method. onCreate
 * builds payConfigs from the SDK config. onAttachedToWindow runs checkState, which posts a
 * message. onHandleMessage then inflates the chosen layout through goContentView, which swaps the
 * content, may push it on a back stack, and calls init to bind that layout's views. The pay button
 * passes the order to an FZGSDK pay method and dismisses. Close paths report -1 through
 * PayCallback. The static hasShowDialog flag decides whether show and message handling do
 * anything.
 */
package com.fz.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.activity.FZGPayWebActivity;
import com.fz.gamesdk.activity.FZGWebActivity;
import com.fz.gamesdk.base.BaseDialog;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.callback.PayCallback;
import com.fz.gamesdk.extend.network.PostRequest;
import com.fz.gamesdk.extend.network.RequestExecutor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fz.gamesdk.extend.util.JsonUtils;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.SPUtil;
import com.fz.gamesdk.extend.util.StringUtils;
import com.fz.gamesdk.model.AccountModel;
import com.fz.gamesdk.model.PayConfigModel;
import com.fz.gamesdk.model.SdkConfigModel;
import com.fz.gamesdk.network.RequestConstant;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * Four slots for up to four payment methods. init fills them from payConfigs in list order and
	 * tags each plate with its PayConfigModel. updateUI later switches each icon between its "_c"
	 * (selected) and "_n" (normal) drawable.
	 */
	View fzg_plate_pay_item1;
	ImageView fzg_img_pay_item1;
	TextView fzg_txt_pay_item1;
	View fzg_plate_pay_item2;
	ImageView fzg_img_pay_item2;
	TextView fzg_txt_pay_item2;
	View fzg_plate_pay_item3;
	ImageView fzg_img_pay_item3;
	TextView fzg_txt_pay_item3;
	View fzg_plate_pay_item4;
	ImageView fzg_img_pay_item4;
	TextView fzg_txt_pay_item4;
	FrameLayout fzg_plate_go_pay;
	TextView fzg_txt_pay_submit;

	/**
	 * Views that exist only in the certification layout. When another layout is current,
	 * findViewById returns null and init skips them.
	 */
	EditText fzg_edit_cert_name;
	ImageView fzg_img_cert_name_del;
	EditText fzg_edit_cert_code;
	ImageView fzg_img_cert_code_del;
	Button fzg_btn_cert_submit;
	Button fzg_btn_cert_cancel;

	MyWebViewClient mMyWebViewClient;
	MyWebChromeClient mMyWebChromeClient;
	DisplayImageOptions imgOptions;
	DisplayImageOptions titleOptions;
	/**
	 * The payment method the pay button acts on. init sets it to the first payConfigs entry, and a
	 * slot click replaces it with that slot's tag.
	 */
	PayConfigModel selectPayModel;
	private Activity act;
	/**
	 * Order data from the constructor. It is passed unchanged to the FZGSDK pay calls and is
	 * packed into the create-order request in doWebPay.
	 */
	private String orderId = "";
	private String pId = "";
	private String pName = "";
	private String money = "";
	private String extInfo = "";
	private String gameNotifyUrl = "";
	/**
	 * Price shown as the current price. onAttachedToWindow sets it equal to money. init shows a
	 * struck-through original price only when this is non-empty and differs from money.
	 */
	String discount_price = "";

	private LinearLayout fzg_plate_pay;
	private WebView mWebView;
	private ScrollView fzg_scroll_plate;
	private TextView fzg_txt_order_name;
	private TextView fzg_txt_order_money;
	private TextView fzg_txt_order_money_discount;
	private TextView fzg_txt_order_money_tip;
	private TextView fzg_txt_pay_title;
	private FrameLayout fzg_plate_pay_left;
	private FrameLayout fzg_plate_pay_right;

	private static final String TAG = "PayDialog ";
	/**
	 * Codes that sendMessage posts and onHandleMessage dispatches. Each code maps to one screen
	 * switch or UI action.
	 */
	final int MESSAGE_DISMISS = 2002;
	final int MESSAGE_LOAD_URL = 2003;
	final int MSG_GETDISCOUNT_F = 2005;
	final int MSG_GO_BIND = 2008;
	final int MSG_GO_CERT = 2006;
	final int MSG_GO_PAY = 2007;

	final int MSG_UPDATE_PAY_UI = 2010;
	private PayCallback mPayCallback;
	/**
	 * Last URL the WebView started loading, written in onPageStarted. isBindPage reads it from the
	 * JavaScript interface methods, which the WebView calls on its own thread, so volatile makes
	 * the newest value visible there.
	 */
	private volatile String mPageUrl;

	/**
	 * Only stores the order fields and the callback. Layouts are inflated later, once onCreate and
	 * onAttachedToWindow have run.
	 */
	public PayDialog(Activity act, int theme, String orderId, String pId, String pName, String money, String extInfo, String gameNotifyUrl, PayCallback callback) {
		super(act, theme);
		this.act = act;
		this.orderId = orderId;
		this.pId = pId;
		this.pName = pName;
		this.money = money;
		this.extInfo = extInfo;
		this.gameNotifyUrl = gameNotifyUrl;
		setOwnerActivity(act);
		mPayCallback = callback;
	}

	/**
	 * Binds whatever views the layout just set by goContentView contains, so most lookups are
	 * null-checked. It relies on currentViewTag already naming the new screen, because the title
	 * and header plates branch on it.
	 */
	@SuppressLint("WrongConstant")
	private void init(View view) {
		fzg_txt_pay_title = view.findViewById(getRId("fzg_txt_pay_title"));
		fzg_plate_pay_left = view.findViewById(getRId("fzg_plate_pay_left"));
		fzg_plate_pay_right = view.findViewById(getRId("fzg_plate_pay_right"));
		if(fzg_plate_pay_left!=null){
			fzg_plate_pay_left.setOnClickListener(this);
		}
		if(fzg_plate_pay_right!=null){
			fzg_plate_pay_right.setOnClickListener(this);
		}
		// The first pay screen and the cert screen hide the left (back) plate but keep it in place
		// with INVISIBLE. The web screen shows both plates. The right plate closes the dialog
		// through onClick.
		if(VIEW_TAG_PAY_FIRST.equals(currentViewTag)){
			if(fzg_plate_pay_left!=null){
				fzg_plate_pay_left.setVisibility(View.INVISIBLE);
			}
			if(fzg_plate_pay_right!=null){
				fzg_plate_pay_right.setVisibility(View.VISIBLE);
			}
			if(fzg_txt_pay_title!=null){
				fzg_txt_pay_title.setText(getStringId("fzg_string_pay_title"));
			}
		}else if(VIEW_TAG_PAY_WEB.equals(currentViewTag)){
			if(fzg_txt_pay_title!=null){
				fzg_txt_pay_title.setText(getStringId("fzg_str_bind_phone"));
			}
			if(fzg_plate_pay_left!=null){
				fzg_plate_pay_left.setVisibility(View.VISIBLE);
			}
			if(fzg_plate_pay_right!=null){
				fzg_plate_pay_right.setVisibility(View.VISIBLE);
			}
		}else if(VIEW_TAG_PAY_CERT.equals(currentViewTag)){
			if(fzg_plate_pay_left!=null){
				fzg_plate_pay_left.setVisibility(View.INVISIBLE);
			}
			if(fzg_plate_pay_right!=null){
				fzg_plate_pay_right.setVisibility(View.VISIBLE);
			}
			if(fzg_txt_pay_title!=null){
				fzg_txt_pay_title.setText(getStringId("fzg_str_cert_title"));
			}
		}
		fzg_txt_order_money = view.findViewById(getRId("fzg_txt_order_money"));
		fzg_txt_order_money_discount = view.findViewById(getRId("fzg_txt_order_money_discount"));
		fzg_txt_order_money_tip = view.findViewById(getRId("fzg_txt_order_money_tip"));
		if(fzg_txt_order_money_discount!=null){
			// setFlags replaces every paint flag with strike-through only, which is how the
			// original price is drawn crossed out next to a discounted price.
			fzg_txt_order_money_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		fzg_plate_go_pay = view.findViewById(getRId("fzg_plate_go_pay"));
		fzg_txt_pay_submit = view.findViewById(getRId("fzg_txt_pay_submit"));
		fzg_txt_order_name = view.findViewById(getRId("fzg_txt_order_name"));
		fzg_plate_pay = view.findViewById(getRId("fzg_plate_pay"));
		if (fzg_plate_pay != null) {
			// Clears the container first, so running init again does not stack a second row of
			// payment slots.
			fzg_plate_pay.removeAllViews();
			if (payConfigs != null) {
				// One fzg_pay_item row holds all four slots. It is inflated fresh on each init,
				// and its views replace the slot fields.
				View v = factory.inflate(getLayoutId("fzg_pay_item"), null, false);
				fzg_plate_pay_item1 = v.findViewById(getRId("fzg_plate_pay_item1"));
				fzg_img_pay_item1 = v.findViewById(getRId("fzg_img_pay_item1"));
				fzg_txt_pay_item1 = v.findViewById(getRId("fzg_txt_pay_item1"));
				fzg_plate_pay_item2 = v.findViewById(getRId("fzg_plate_pay_item2"));
				fzg_img_pay_item2 = v.findViewById(getRId("fzg_img_pay_item2"));
				fzg_txt_pay_item2 = v.findViewById(getRId("fzg_txt_pay_item2"));

				fzg_plate_pay_item3 = v.findViewById(getRId("fzg_plate_pay_item3"));
				fzg_img_pay_item3 = v.findViewById(getRId("fzg_img_pay_item3"));
				fzg_txt_pay_item3 = v.findViewById(getRId("fzg_txt_pay_item3"));

				fzg_plate_pay_item4 = v.findViewById(getRId("fzg_plate_pay_item4"));
				fzg_img_pay_item4 = v.findViewById(getRId("fzg_img_pay_item4"));
				fzg_txt_pay_item4 = v.findViewById(getRId("fzg_txt_pay_item4"));
				int size = payConfigs.size();

				// Shows one slot per config entry, up to four. For example, size 3 leaves item2
				// and item3 VISIBLE and item4 GONE. Slot 1 is never hidden here. With size 0 it
				// stays as inflated, with no tag or listener.
				if (size < 2) {
					fzg_plate_pay_item2.setVisibility(View.GONE);
					fzg_plate_pay_item3.setVisibility(View.GONE);
					fzg_plate_pay_item4.setVisibility(View.GONE);
				}else if (size < 3){
					fzg_plate_pay_item2.setVisibility(View.VISIBLE);
					fzg_plate_pay_item3.setVisibility(View.GONE);
					fzg_plate_pay_item4.setVisibility(View.GONE);
				}else if (size < 4){
					fzg_plate_pay_item2.setVisibility(View.VISIBLE);
					fzg_plate_pay_item3.setVisibility(View.VISIBLE);
					fzg_plate_pay_item4.setVisibility(View.GONE);
				}else if (size >= 4){
					fzg_plate_pay_item2.setVisibility(View.VISIBLE);
					fzg_plate_pay_item3.setVisibility(View.VISIBLE);
					fzg_plate_pay_item4.setVisibility(View.VISIBLE);
				}

				// The first entry gets the "_c" drawable and becomes selectPayModel, so the pay
				// button works without a click. An unrecognised type makes its plate INVISIBLE,
				// which keeps its space in the row.
				if (size > 0) {
					PayConfigModel model = payConfigs.get(0);
					selectPayModel = model;
					if ("wxpay".equals(model.getType())) {
						fzg_img_pay_item1.setImageResource(getDrawableId("fzg_icon_pay_wx_c"));
						fzg_txt_pay_item1.setText(getStringId("fzg_str_pay_wx"));
					} else if ("alipay".equals(model.getType())) {
						fzg_img_pay_item1.setImageResource(getDrawableId("fzg_icon_pay_ali_c"));
						fzg_txt_pay_item1.setText(getStringId("fzg_str_pay_ali"));
					} else if ("paypal".equals(model.getType())) {
						fzg_img_pay_item1.setImageResource(getDrawableId("fzg_icon_pay_paypal_c"));
						fzg_txt_pay_item1.setText(getStringId("fzg_str_pay_paypal"));
					} else if ("ecny".equals(model.getType())) {
						fzg_img_pay_item1.setImageResource(getDrawableId("fzg_icon_pay_szhb_c"));
						fzg_txt_pay_item1.setText(getStringId("fzg_str_pay_szhb"));
					}else {
						fzg_plate_pay_item1.setVisibility(View.INVISIBLE);
					}
					fzg_plate_pay_item1.setTag(model);
					fzg_plate_pay_item1.setOnClickListener(this);
				}

				// Slots 2 to 4 repeat the first slot's mapping but start with the "_n" drawables,
				// because only the first entry is selected at first.
				if (size > 1) {
					PayConfigModel model = payConfigs.get(1);
					if ("wxpay".equals(model.getType())) {
						fzg_img_pay_item2.setImageResource(getDrawableId("fzg_icon_pay_wx_n"));
						fzg_txt_pay_item2.setText(getStringId("fzg_str_pay_wx"));
					} else if ("alipay".equals(model.getType())) {
						fzg_img_pay_item2.setImageResource(getDrawableId("fzg_icon_pay_ali_n"));
						fzg_txt_pay_item2.setText(getStringId("fzg_str_pay_ali"));
					} else if ("paypal".equals(model.getType())) {
						fzg_img_pay_item2.setImageResource(getDrawableId("fzg_icon_pay_paypal_n"));
						fzg_txt_pay_item2.setText(getStringId("fzg_str_pay_paypal"));
					} else if ("ecny".equals(model.getType())) {
						fzg_img_pay_item2.setImageResource(getDrawableId("fzg_icon_pay_szhb_n"));
						fzg_txt_pay_item2.setText(getStringId("fzg_str_pay_szhb"));
					}else {
						fzg_plate_pay_item2.setVisibility(View.INVISIBLE);
					}
					fzg_plate_pay_item2.setTag(model);
					fzg_plate_pay_item2.setOnClickListener(this);
				}

				if (size > 2) {
					PayConfigModel model = payConfigs.get(2);
					if ("wxpay".equals(model.getType())) {
						fzg_img_pay_item3.setImageResource(getDrawableId("fzg_icon_pay_wx_n"));
						fzg_txt_pay_item3.setText(getStringId("fzg_str_pay_wx"));
					} else if ("alipay".equals(model.getType())) {
						fzg_img_pay_item3.setImageResource(getDrawableId("fzg_icon_pay_ali_n"));
						fzg_txt_pay_item3.setText(getStringId("fzg_str_pay_ali"));
					} else if ("paypal".equals(model.getType())) {
						fzg_img_pay_item3.setImageResource(getDrawableId("fzg_icon_pay_paypal_n"));
						fzg_txt_pay_item3.setText(getStringId("fzg_str_pay_paypal"));
					} else if ("ecny".equals(model.getType())) {
						fzg_img_pay_item3.setImageResource(getDrawableId("fzg_icon_pay_szhb_n"));
						fzg_txt_pay_item3.setText(getStringId("fzg_str_pay_szhb"));
					}else {
						fzg_plate_pay_item3.setVisibility(View.INVISIBLE);
					}
					fzg_plate_pay_item3.setTag(model);
					fzg_plate_pay_item3.setOnClickListener(this);
				}

				if (size > 3) {
					PayConfigModel model = payConfigs.get(3);
					if ("wxpay".equals(model.getType())) {
						fzg_img_pay_item4.setImageResource(getDrawableId("fzg_icon_pay_wx_n"));
						fzg_txt_pay_item4.setText(getStringId("fzg_str_pay_wx"));
					} else if ("alipay".equals(model.getType())) {
						fzg_img_pay_item4.setImageResource(getDrawableId("fzg_icon_pay_ali_n"));
						fzg_txt_pay_item4.setText(getStringId("fzg_str_pay_ali"));
					} else if ("paypal".equals(model.getType())) {
						fzg_img_pay_item4.setImageResource(getDrawableId("fzg_icon_pay_paypal_n"));
						fzg_txt_pay_item4.setText(getStringId("fzg_str_pay_paypal"));
					} else if ("ecny".equals(model.getType())) {
						fzg_img_pay_item4.setImageResource(getDrawableId("fzg_icon_pay_szhb_n"));
						fzg_txt_pay_item4.setText(getStringId("fzg_str_pay_szhb"));
					}else {
						fzg_plate_pay_item4.setVisibility(View.INVISIBLE);
					}
					fzg_plate_pay_item4.setTag(model);
					fzg_plate_pay_item4.setOnClickListener(this);
				}
				fzg_plate_pay.addView(v);
			}
		}
		// Formats money into the fzg_string_money resource. If the lookup or formatting throws,
		// the raw money string is shown instead.
		if (fzg_txt_order_money != null) {
			String txt = money;
			try {
				txt = act.getString(getStringId("fzg_string_money"));
				txt = String.format(txt, "" + money);
			} catch (Exception e) {
			}
			fzg_txt_order_money.setText(txt);
		}
		if (fzg_txt_pay_submit != null) {
			String txt = money;
			try {
				txt = act.getString(getStringId("fzg_str_pay_submit"));
				txt = String.format(txt, "" + money);
			} catch (Exception e) {
			}
			// The submit text is run through Html.fromHtml, so markup in the string resource is
			// rendered, not shown as text.
			fzg_txt_pay_submit.setText(Html.fromHtml(txt));
		}
		if (fzg_plate_go_pay != null) {
			fzg_plate_go_pay.setOnClickListener(this);
		}
		if (fzg_txt_order_name != null) {
			// The product name is formatted into fzg_str_pay_select and rendered as HTML, the same
			// way as the submit button.
			String txt = String.format(act.getString(getStringId("fzg_str_pay_select")),""+pName);
			fzg_txt_order_name.setText(Html.fromHtml(txt));
		}

		fzg_edit_cert_name = view.findViewById(getRId("fzg_edit_cert_name"));
		fzg_img_cert_name_del = view.findViewById(getRId("fzg_img_cert_name_del"));
		fzg_edit_cert_code = view.findViewById(getRId("fzg_edit_cert_code"));
		fzg_img_cert_code_del = view.findViewById(getRId("fzg_img_cert_code_del"));
		fzg_btn_cert_submit = view.findViewById(getRId("fzg_btn_cert_submit"));
		if(fzg_btn_cert_submit!=null){
			fzg_btn_cert_submit.setOnClickListener(this);
		}
		fzg_btn_cert_cancel = view.findViewById(getRId("fzg_btn_cert_cancel"));
		if(fzg_btn_cert_cancel!=null){
			fzg_btn_cert_cancel.setOnClickListener(this);
		}

		if(fzg_edit_cert_name!=null){
			// Shows the clear icon only while the name field holds text. onClick wires the icon to
			// empty the field.
			fzg_edit_cert_name.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String str = s.toString();
					if(fzg_img_cert_name_del!=null){
						if(str!=null && str.length()>0){
							fzg_img_cert_name_del.setVisibility(View.VISIBLE);
						}else{
							fzg_img_cert_name_del.setVisibility(View.GONE);
						}
					}
				}
			});
		}

		// Same as the name field: the code field's clear icon is visible only while the field is
		// non-empty.
		if(fzg_edit_cert_code!=null){
			fzg_edit_cert_code.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String str = s.toString();
					if(fzg_img_cert_code_del!=null){
						if(str!=null && str.length()>0){
							fzg_img_cert_code_del.setVisibility(View.VISIBLE);
						}else{
							fzg_img_cert_code_del.setVisibility(View.GONE);
						}
					}
				}
			});
		}

		if(fzg_img_cert_name_del!=null){
			fzg_img_cert_name_del.setOnClickListener(this);
		}
		if(fzg_img_cert_code_del!=null){
			fzg_img_cert_code_del.setOnClickListener(this);
		}

		// Only the web layout has this WebView. Every init of that layout reloads sbind_url with
		// the token added by FZExtendSDKConfig.addToken2Url.
		mWebView = view.findViewById(getRId("fzg_web_show_url"));
		fzg_scroll_plate = view.findViewById(getRId("fzg_scroll_plate"));
		if (mWebView != null) {
			WebSettings settings = mWebView.getSettings();
			// Form and password saving are turned off, and JavaScript is turned on so the bind
			// page can call the fzgamejs interface.
			settings.setSavePassword(false);
			settings.setSaveFormData(false);
			settings.setSupportZoom(false);
			settings.setJavaScriptEnabled(true);

			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			// The page's default font size is taken from the SDK's fzg_edit_text_size dimension,
			// in pixels.
			settings.setDefaultFontSize(act.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(act, "fzg_edit_text_size")));
			settings.setTextSize(WebSettings.TextSize.NORMAL);

			// Exposes this dialog's @JavascriptInterface methods to page scripts as
			// window.fzgamejs. Each of those methods checks isBindPage before it acts.
			mWebView.addJavascriptInterface(this, "fzgamejs");

			String userAgent = settings.getUserAgentString();
			// Appends an SDK marker to the WebView's user agent, so the server can tell these
			// requests apart.
			userAgent = userAgent + "; fzgamesdk/1.7.5;";
			settings.setUserAgentString(userAgent);

			mMyWebViewClient = new MyWebViewClient();
			mWebView.setWebViewClient(mMyWebViewClient);
			mMyWebChromeClient = new MyWebChromeClient();
			mWebView.setWebChromeClient(mMyWebChromeClient);

			//去掉滚动条
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			mWebView.setScrollbarFadingEnabled(false);

			// The "" + prefix turns a null sbind_url into the literal string "null" rather than
			// throwing.
			String url = "" + FZGSDK.getSdkConfig(act).getSbind_url();
			url = FZExtendSDKConfig.addToken2Url(url);
			mWebView.loadUrl(url);
		}

		// Sets the price again for the first pay screen. With money "6" and discount_price "6",
		// the else branch shows only "6" and hides the struck view. With discount_price "5", the
		// main view shows "5" and the struck view shows "6".
		if(VIEW_TAG_PAY_FIRST.equals(currentViewTag)){
			if (!StringUtils.isNull(discount_price) && !money.equals(discount_price)){
				if (fzg_txt_order_money != null) {
					String txt = "";
					try {
						txt = act.getString(getStringId("fzg_string_money"));
						txt = String.format(txt, "" + discount_price);
					} catch (Exception e) {
					}
					fzg_txt_order_money.setText(txt);
					try {
						txt = act.getString(getStringId("fzg_string_money_discount"));
						txt = String.format(txt, "" + money);
					} catch (Exception e) {
					}
					fzg_txt_order_money_discount.setText(txt);
					fzg_txt_order_money_discount.setVisibility(View.VISIBLE);
				}
			}else {
				if (fzg_txt_order_money != null) {
					String txt = money;
					try {
						txt = act.getString(getStringId("fzg_string_money"));
						txt = String.format(txt, "" + money);
					} catch (Exception e) {
					}
					fzg_txt_order_money.setText(txt);
					fzg_txt_order_money_discount.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Parallel back stack of content views and their tags. goContentView pushes only when isBack
	 * is true, and goBackView pops from the top.
	 */
	private ArrayList backLayouts = new ArrayList();
	private ArrayList backViewTags = new ArrayList();
	/**
	 * Tags for the three screens. currentViewTag holds one of them and drives init, doBackAction,
	 * goBackView and onKeyDown.
	 */
	private final String VIEW_TAG_PAY_FIRST = "VIEW_TAG_PAY_FIRST";
	private final String VIEW_TAG_PAY_WEB = "VIEW_TAG_PAY_WEB";
	private final String VIEW_TAG_PAY_CERT = "VIEW_TAG_PAY_CERT";
	private String currentViewTag;

	/**
	 * Static, so every PayDialog instance shares it. show sets it and doClose clears it. While it
	 * is false, onHandleMessage drops every message.
	 */
	public static boolean hasShowDialog = false;

	/**
	 * Scans the installed packages one by one for an exact package-name match. It returns false
	 * when the list is null or holds no match.
	 */
	public static boolean isApplicationAvilible(Context context, String appPackageName) {
		PackageManager pm = context.getPackageManager();
		boolean flag = false;
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (appPackageName.equals(pn)) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 根据配置和用户状态决定进入绑定、实名认证或支付页面
	 */
	void checkState() {
		// Nothing happens when there is no account. Otherwise exactly one of MSG_GO_BIND,
		// MSG_GO_CERT or MSG_GO_PAY is posted, and onHandleMessage does the layout switch.
		SdkConfigModel config = FZGSDK.getSdkConfig(getContext());
		AccountModel acc = FZGSDK.getAccount(getContext());
		if (acc != null) {
			//游客账号不允许游客充值
			if ("1".equals(acc.getAcc_type()) && config != null && !"1".equals(config.getGuest_pay_allow())) {
				showToast(act, getStringId("fzg_str_pls_bind"));
				sendMessage(MSG_GO_BIND);
				return;
			}
			String auth_pay = "";
			if(config != null) {
				String android_global_conf = config.getAndroid_global_conf();
				// Nested lookup: android_global_conf JSON, then its auth_real object, then
				// auth_real_pay. Certification is required only when that value is "1" and the
				// account's is_auth is not "1".
				String auth_real = JsonUtils.getValue(android_global_conf,"auth_real");
				auth_pay = JsonUtils.getValue(auth_real,"auth_real_pay");
			}
			if(!"1".equals(acc.getIs_auth()) && "1".equals(auth_pay)){
				sendMessage(MSG_GO_CERT);
				return;
			}
			sendMessage(MSG_GO_PAY);
		}
	}

	/**
	 * On the web screen, the WebView's own history is used first. Once it has nothing to go back
	 * to, or on any other screen, the dialog's view stack is popped.
	 */
	public void doBackAction() {
		if (VIEW_TAG_PAY_WEB.equals(currentViewTag) && mWebView != null && mWebView.canGoBack()) {
			mWebView.scrollTo(0, 0);
			mWebView.goBack();
		} else {
			goBackView();
		}
	}

	/**
	 * The name is validated before the code, so only the first empty field is reported.
	 * sendMessage(SHOW_PROGRESS) here is matched by sendMessage(REMOVE_PROGRESS) in both request callbacks.
	 */
	void doCertSubmit(){
		if(fzg_edit_cert_name!=null){
			String name = fzg_edit_cert_name.getText().toString();
			if(StringUtils.isNull(name)){
				showToast(act,getStringId("fzg_str_ps_input_name"));
				return;
			}
			String code = fzg_edit_cert_code.getText().toString();
			if(StringUtils.isNull(code)){
				showToast(act,getStringId("fzg_str_ps_input_cert_code"));
				return;
			}
			// processingFlag blocks a second request while one is running. The fields are checked
			// first, so an empty field shows its toast even when a request is pending.
			if (processingFlag) {
				return;
			}
			processingFlag = true;
			sendMessage(SHOW_PROGRESS);
			String url = RequestConstant.getCertUrl();

			String params = "";
			try {
				JSONObject obj = new JSONObject();
				obj.put("token", FZExtendSDKConfig.TOKEN);
				obj.put("name", "" + name);
				obj.put("type", "0");
				obj.put("idnum", "" + code);
				// sysTime is sent in whole seconds since the epoch.
				obj.put("sysTime", "" + System.currentTimeMillis() / 1000);
				params = obj.toString();
			} catch (Exception e) {

			}

			// On success the auth flag "1" and the returned is_kid are stored, then MSG_GO_PAY is
			// posted. The cert screen was shown with isBack false, so backing out of the pay
			// screen never returns to it.
			RequestExecutor.doAsync(new PostRequest(url, "" + params) {
				@Override
				protected void onFailure(Map res) {
					sendMessage(REMOVE_PROGRESS);
					String msg = act.getString(getStringId("fzg_string_networkerrorinfo"));
					// A non-empty "msg" from the server replaces the generic network-error text.
					if (res != null && !StringUtils.isNull((String) res.get("msg"))) {
						msg = (String) res.get("msg");
					}
					showToast(act, msg);
				}

				@Override
				protected void onSuccess(Map res) {
					sendMessage(REMOVE_PROGRESS);
					SPUtil.setSP(act, "KEY_USER_IS_AUTH", "1");
					String data = (String) res.get("data");
					if(!StringUtils.isNull(data)) {
						String is_kid = JsonUtils.getValue(data, "is_kid");
						SPUtil.setSP(act, "KEY_USER_IS_KID", "" + is_kid);
					}
					sendMessage(MSG_GO_PAY);
				}
			});
		}
	}

	/**
	 * 关闭窗口
	 */
	public void doClose() {
		doClose("");
	}

	/**
	 * Clears the static show flag, reports result -1 to the callback, then dismisses. An empty
	 * message is replaced by a fixed cancel text. Back, the right plate and the cert cancel button
	 * all end here.
	 */
	public void doClose(String msg) {
		hasShowDialog = false;
		if (mPayCallback != null) {
			msg = StringUtils.isNull(msg) ? "用户取消" : msg;
			mPayCallback.onPayFinish(act, -1, "" + msg, "");
		}
		dismiss();
	}

	/**
	 * Creates a server-side order for a method that has no FZGSDK call and opens the returned pay
	 * URL. Nothing happens for a null model or while another request holds processingFlag.
	 */
	public void doWebPay(PayConfigModel model) {
		if(model==null){
			return;
		}
		if (processingFlag) {
			return;
		}
		processingFlag = true;
		sendMessage(SHOW_PROGRESS);
		String url = RequestConstant.getCreateOrderUrl();

		// The order details are serialized to a JSON string first. That string is then placed as
		// the "gdata" field inside the outer params object, so it travels as nested text, not as a
		// nested object.
		String gdata = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("gorderNo", orderId);
			obj.put("gorderPid", pId);
			obj.put("gorderName", pName);
			obj.put("gorderAmt", money);
			obj.put("gorderExt", extInfo);
			obj.put("gameNotifyUrl", gameNotifyUrl);
			obj.put("sysTime", "" + System.currentTimeMillis() / 1000);
			gdata = obj.toString();
		} catch (Exception e) {

		}

		String params = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("token", FZExtendSDKConfig.TOKEN);
			obj.put("pay_type", model.getType());
			obj.put("gdata", gdata);
			params = obj.toString();
		} catch (Exception e) {

		}

		RequestExecutor.doAsync(new PostRequest(url, "" + params) {
			@Override
			protected void onFailure(Map res) {
				sendMessage(REMOVE_PROGRESS);
				String msg = act.getString(getStringId("fzg_string_networkerrorinfo"));
				if (res != null && !StringUtils.isNull((String) res.get("msg"))) {
					msg = (String) res.get("msg");
				}
				showToast(act, msg);
			}

			@Override
			protected void onSuccess(Map res) {
				sendMessage(REMOVE_PROGRESS);
				String data = (String) res.get("data");
				// Returns without a toast or screen change when the response has no data or no
				// order_info.
				if(StringUtils.isNull(data)||StringUtils.isNull(JsonUtils.getValue(data,"order_info"))){
					return;
				}
				String pay_url = JsonUtils.getValue(data, "order_info");
				String order_data = JsonUtils.getValue(data, "order_data");

				// Only an order_info containing "http" opens FZGPayWebActivity. The callback is
				// handed over through a static setter before the start. The dialog is then
				// dismissed directly rather than through doClose, so no -1 result is reported.
				if ((pay_url != null && pay_url.indexOf("http") > -1) || (pay_url != null && pay_url.indexOf("https") > -1)) {
					Intent intent = new Intent(act, FZGPayWebActivity.class);
					FZGPayWebActivity.setPayCallback(mPayCallback);
					intent.putExtra("url", pay_url);
					intent.putExtra("orderData", order_data);
					act.startActivity(intent);
					dismiss();
				} else {
					showToast(act, "支付配置异常");
				}
			}
		});
	}

	/**
	 * Thin wrappers over ResourceUtil that look up resources by name against the owning activity.
	 * The "" + prefix turns a null name into "null".
	 */
	protected int getColorId(String colorName) {
		return ResourceUtil.getColorId(act, "" + colorName);
	}

	protected int getDrawableId(String drawableName) {
		return ResourceUtil.getDrawableId(act, "" + drawableName);
	}

	protected int getLayoutId(String layoutName) {
		return ResourceUtil.getLayoutId(act, "" + layoutName);
	}

	protected int getRId(String idName) {
		return ResourceUtil.getId(act, "" + idName);
	}

	protected int getStringId(String stringName) {
		return ResourceUtil.getStringId(act, "" + stringName);
	}

	protected int getStyleId(String stringName) {
		return ResourceUtil.getStyleId(act, "" + stringName);
	}

	/**
	 * Example: with tags [WEB, FIRST] and current FIRST, the top is popped, index becomes 0, and
	 * WEB is shown again with isBack false, so it is not pushed twice. With [FIRST] alone, index
	 * becomes -1 and the dialog closes. An empty stack also closes. It returns true whenever the
	 * stack was non-empty.
	 */
	public boolean goBackView() {
		boolean ishandler = false;
		if (backLayouts != null && backLayouts.size() > 0 && backViewTags != null && backViewTags.size() > 0) {
			int size = backLayouts.size();
			int index =  size - 1;
			String tag = (String) backViewTags.get(index);
			// The top is popped only if it is the current screen. With [WEB] while the cert screen
			// is shown, nothing is popped and WEB is redisplayed.
			if (currentViewTag.equals(tag)) {
				backViewTags.remove(index);
				backLayouts.remove(index);
				index--;
			}
			if (index < 0) {
				doClose();
			} else {
				View view = (View) backLayouts.get(index);
				String backViewTag = (String) backViewTags.get(index);
				goContentView(view, false, backViewTag);
			}
			ishandler = true;
		} else {
			doClose();
		}
		return ishandler;
	}

	/**
	 * Replaces the dialog content, pushes the view when isBack is true and the view and tag are
	 * present, then records the tag before init. init reads currentViewTag, so this order matters.
	 */
	public void goContentView(View view, boolean isBack, String viewTag) {
		super.setContentView(view);
		if(isBack){
			if (view != null && !StringUtils.isNull(viewTag)) {
				backLayouts.add(view);
				backViewTags.add(viewTag);
			}
		}
		currentViewTag = viewTag;
		init(view);
	}

	/**
	 * Hides the soft keyboard for the window that holds v. Nothing happens without an activity, a
	 * view or an active input method.
	 */
	protected void hideKeyboard(View v) {
		if (act != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (v != null && mInputMethodManager != null && mInputMethodManager.isActive()) {
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}

	/**
	 * True only when the last started page has the same host as sbind_url, compared without case.
	 * For example, any path on that host matches. It is false before any page has started or
	 * without an SDK config.
	 */
	private boolean isBindPage() {
		String page = mPageUrl;
		SdkConfigModel config = FZGSDK.getSdkConfig(act);
		if (page == null || config == null) {
			return false;
		}
		String host = Uri.parse("" + config.getSbind_url()).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(page).getHost());
	}

	/**
	 * Called by page script. A true value marks the local account type as "0", then runs
	 * checkState again, which posts the next screen through the handler.
	 */
	@JavascriptInterface
	public void isBindGuest(boolean isBind) {
		LogDebugger.println("isBindGuest " + isBind);
		if (!isBindPage()) {
			return;
		}
		if (isBind) {
			SPUtil.setSP(act, "KEY_USER_ACC_TYPE", "0");
			checkState();
		}
	}

	/**
	 * discount_price is set before checkState, so the first pay screen takes the no-discount
	 * branch in init.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		discount_price = money;
		checkState();
	}

	/**
	 * Ids are resolved by name on each click and compared in order. A slot click only stores its
	 * tag and posts MSG_UPDATE_PAY_UI, so the icons are refreshed on the handler.
	 */
	@Override
	public void onClick(View view) {
		int id =view.getId();
		if (id == getRId("fzg_plate_pay_item1") || id == getRId("fzg_plate_pay_item2")
				||id == getRId("fzg_plate_pay_item3")||id == getRId("fzg_plate_pay_item4")) {
			selectPayModel = (PayConfigModel) view.getTag();
			sendMessage(MSG_UPDATE_PAY_UI);
		} else if (id == getRId("fzg_plate_go_pay")) {
				// Passes the order to the FZGSDK method for the selected type and dismisses
				// without reporting -1. A type that matches none of these leaves the dialog open.
				if(selectPayModel!=null) {
					if("alipay".equals(selectPayModel.getType())){
						FZGSDK.fzg_payByAli(act, orderId, pId, pName, money, extInfo, gameNotifyUrl, mPayCallback);
						dismiss();
					}else if("wxpay".equals(selectPayModel.getType())){
						FZGSDK.fzg_payByWX(act, orderId, pId, pName, money, extInfo, gameNotifyUrl, mPayCallback);
						dismiss();
					}else if("union".equals(selectPayModel.getType())){
						FZGSDK.fzg_payByUN(act, orderId, pId, pName, money, extInfo, gameNotifyUrl, mPayCallback);
						dismiss();
					}else if("paypal".equals(selectPayModel.getType())){
						FZGSDK.fzg_payByPaypal(act, orderId, pId, pName, money, extInfo, gameNotifyUrl, mPayCallback);
						dismiss();
					}else if("ecny".equals(selectPayModel.getType())){
						FZGSDK.fzg_payBySZHB(act, orderId, pId, pName, money, extInfo, gameNotifyUrl, mPayCallback);
						dismiss();
					}
				}
		}else if (id == getRId("fzg_btn_manage")){
			View view1 = factory.inflate(ResourceUtil.getLayoutId(act, "fzg_pay_web_layout"), null);
			goContentView(view1, true, VIEW_TAG_PAY_WEB);
		}else if (id == getRId("fzg_plate_pay_right")){
			doClose();
		}else if (id == getRId("fzg_plate_pay_left")){
			doBackAction();
		}else if (id == getRId("fzg_btn_cert_submit")){
			doCertSubmit();
		}else if (id == getRId("fzg_btn_cert_cancel")){
			doClose();
		}else if (id == getRId("fzg_img_cert_name_del")){
			if(fzg_edit_cert_name!=null){
				fzg_edit_cert_name.setText("");
			}
		}else if (id == getRId("fzg_img_cert_code_del")){
			if(fzg_edit_cert_code!=null){
				fzg_edit_cert_code.setText("");
			}
		}
	}

	/**
	 * Starts empty and is replaced in onCreate when an SDK config exists. init reads it each time
	 * it builds the slot row.
	 */
	private ArrayList<PayConfigModel> payConfigs = new ArrayList<>(1);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWarpWH(act);
		setCanceledOnTouchOutside(false);
		// Each creation starts with empty back stacks, so views from an earlier session are not
		// reused.
		backLayouts = new ArrayList();
		backLayouts.clear();
		backViewTags = new ArrayList();
		backViewTags.clear();

		// Builds image options with the fzg_icon_pay stub used for loading, empty and failed
		// images. setImg passes them to ImageLoader for remote icons.
		imgOptions = new DisplayImageOptions.Builder().showStubImage(ResourceUtil.getDrawableId(act, "fzg_icon_pay"))
				.showImageForEmptyUri(ResourceUtil.getDrawableId(act, "fzg_icon_pay"))
				.showImageOnFail(ResourceUtil.getDrawableId(act, "fzg_icon_pay"))
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.resetViewBeforeLoading().build();
		titleOptions = new DisplayImageOptions.Builder().showStubImage(ResourceUtil.getDrawableId(act, "fzg_icon_logo"))
				.showImageForEmptyUri(ResourceUtil.getDrawableId(act, "fzg_icon_logo"))
				.showImageOnFail(ResourceUtil.getDrawableId(act, "fzg_icon_logo"))
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.resetViewBeforeLoading().build();

		SdkConfigModel md = FZGSDK.getSdkConfig(act);

		if (md != null) {
			// Built-in list of three methods. It is replaced by the "payconfig" entry of
			// android_global_conf only when the package named in the check is installed.
			String payConfig = "[{'type':'wxpay','name':'微信支付','url':'','icon':''},{'type':'alipay','name':'支付宝','url':'','icon':''},{'type':'paypal','name':'Paypal','url':'','icon':''}]";
			if(isApplicationAvilible(act, "cn.gov.pbc.dcep")){
				payConfig = JsonUtils.getValue(md.getAndroid_global_conf(),"payconfig");
			}
			payConfigs = (ArrayList<PayConfigModel>) JsonUtils.bindDataList(payConfig, PayConfigModel.class);
		}
	}

	/**
	 * Every message is ignored once hasShowDialog is false, so late network callbacks after a
	 * close do not switch screens. The cert screen is not pushed; the pay and bind screens are.
	 */
	@Override
	protected void onHandleMessage(Message msg) {
		if(!hasShowDialog){
			return;
		}
		switch (msg.what) {
			case MESSAGE_DISMISS:
				// MESSAGE_DISMISS comes from MyWebChromeClient.onCloseWindow. It hides the
				// progress, then closes with a -1 result.
				sendMessage(REMOVE_PROGRESS);
				doClose();
				break;
			case MSG_GETDISCOUNT_F:
				doClose((String) msg.obj);
				break;
			case MSG_GO_CERT:
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "fzg_pay_cert_layout"), null), false, VIEW_TAG_PAY_CERT);
				break;
			case MSG_GO_PAY:
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "fzg_pay_layout"), null), true, VIEW_TAG_PAY_FIRST);
				break;
			case MSG_GO_BIND:
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "fzg_pay_web_layout"), null), true, VIEW_TAG_PAY_WEB);
				break;
			case MSG_UPDATE_PAY_UI:
				updateUI();
				break;
		}
	}

	/**
	 * For each slot, the tag's type is compared with selectPayModel's type. A match gets the "_c"
	 * drawable, anything else gets "_n". For example, choosing an "alipay" slot 2 while slot 1 is
	 * "wxpay" turns slot 1 to wx_n and slot 2 to ali_c.
	 */
	void updateUI() {
		if (selectPayModel != null && fzg_plate_pay_item1 != null) {
			PayConfigModel model = (PayConfigModel) fzg_plate_pay_item1.getTag();
			if (model != null && selectPayModel.getType().equals(model.getType())) {
				if ("wxpay".equals(model.getType())) {
					fzg_img_pay_item1.setImageResource(getDrawableId("fzg_icon_pay_wx_c"));
				} else if ("alipay".equals(model.getType())) {
					fzg_img_pay_item1.setImageResource(getDrawableId("fzg_icon_pay_ali_c"));
				} else if ("paypal".equals(model.getType())) {
					fzg_img_pay_item1.setImageResource(getDrawableId("fzg_icon_pay_paypal_c"));
				} else if ("ecny".equals(model.getType())) {
					fzg_img_pay_item1.setImageResource(getDrawableId("fzg_icon_pay_szhb_c"));
				}
			}else{
				if(model!=null){
					if ("wxpay".equals(model.getType())) {
						fzg_img_pay_item1.setImageResource(getDrawableId("fzg_icon_pay_wx_n"));
					} else if ("alipay".equals(model.getType())) {
						fzg_img_pay_item1.setImageResource(getDrawableId("fzg_icon_pay_ali_n"));
					} else if ("paypal".equals(model.getType())) {
						fzg_img_pay_item1.setImageResource(getDrawableId("fzg_icon_pay_paypal_n"));
					} else if ("ecny".equals(model.getType())) {
						fzg_img_pay_item1.setImageResource(getDrawableId("fzg_icon_pay_szhb_n"));
					}
				}
			}

			// Slots 2 to 4 apply the same match rule. A slot with no tag is left untouched.
			model = (PayConfigModel) fzg_plate_pay_item2.getTag();
			if (model != null && selectPayModel.getType().equals(model.getType())) {
				if ("wxpay".equals(model.getType())) {
					fzg_img_pay_item2.setImageResource(getDrawableId("fzg_icon_pay_wx_c"));
				} else if ("alipay".equals(model.getType())) {
					fzg_img_pay_item2.setImageResource(getDrawableId("fzg_icon_pay_ali_c"));
				}else if ("paypal".equals(model.getType())) {
					fzg_img_pay_item2.setImageResource(getDrawableId("fzg_icon_pay_paypal_c"));
				}else if ("ecny".equals(model.getType())) {
					fzg_img_pay_item2.setImageResource(getDrawableId("fzg_icon_pay_szhb_c"));
				}
			}else{
				if(model!=null){
					if ("wxpay".equals(model.getType())) {
						fzg_img_pay_item2.setImageResource(getDrawableId("fzg_icon_pay_wx_n"));
					} else if ("alipay".equals(model.getType())) {
						fzg_img_pay_item2.setImageResource(getDrawableId("fzg_icon_pay_ali_n"));
					} else if ("paypal".equals(model.getType())) {
						fzg_img_pay_item2.setImageResource(getDrawableId("fzg_icon_pay_paypal_n"));
					} else if ("ecny".equals(model.getType())) {
						fzg_img_pay_item2.setImageResource(getDrawableId("fzg_icon_pay_szhb_n"));
					}
				}
			}

			model = (PayConfigModel) fzg_plate_pay_item3.getTag();
			if (model != null && selectPayModel.getType().equals(model.getType())) {
				if ("wxpay".equals(model.getType())) {
					fzg_img_pay_item3.setImageResource(getDrawableId("fzg_icon_pay_wx_c"));
				} else if ("alipay".equals(model.getType())) {
					fzg_img_pay_item3.setImageResource(getDrawableId("fzg_icon_pay_ali_c"));
				}else if ("paypal".equals(model.getType())) {
					fzg_img_pay_item3.setImageResource(getDrawableId("fzg_icon_pay_paypal_c"));
				}else if ("ecny".equals(model.getType())) {
					fzg_img_pay_item3.setImageResource(getDrawableId("fzg_icon_pay_szhb_c"));
				}
			}else{
				if(model!=null){
					if ("wxpay".equals(model.getType())) {
						fzg_img_pay_item3.setImageResource(getDrawableId("fzg_icon_pay_wx_n"));
					} else if ("alipay".equals(model.getType())) {
						fzg_img_pay_item3.setImageResource(getDrawableId("fzg_icon_pay_ali_n"));
					} else if ("paypal".equals(model.getType())) {
						fzg_img_pay_item3.setImageResource(getDrawableId("fzg_icon_pay_paypal_n"));
					} else if ("ecny".equals(model.getType())) {
						fzg_img_pay_item3.setImageResource(getDrawableId("fzg_icon_pay_szhb_n"));
					}
				}
			}

			model = (PayConfigModel) fzg_plate_pay_item4.getTag();
			if (model != null && selectPayModel.getType().equals(model.getType())) {
				if ("wxpay".equals(model.getType())) {
					fzg_img_pay_item4.setImageResource(getDrawableId("fzg_icon_pay_wx_c"));
				} else if ("alipay".equals(model.getType())) {
					fzg_img_pay_item4.setImageResource(getDrawableId("fzg_icon_pay_ali_c"));
				}else if ("paypal".equals(model.getType())) {
					fzg_img_pay_item4.setImageResource(getDrawableId("fzg_icon_pay_paypal_c"));
				}else if ("ecny".equals(model.getType())) {
					fzg_img_pay_item4.setImageResource(getDrawableId("fzg_icon_pay_szhb_c"));
				}
			}else{
				if(model!=null){
					if ("wxpay".equals(model.getType())) {
						fzg_img_pay_item4.setImageResource(getDrawableId("fzg_icon_pay_wx_n"));
					} else if ("alipay".equals(model.getType())) {
						fzg_img_pay_item4.setImageResource(getDrawableId("fzg_icon_pay_ali_n"));
					} else if ("paypal".equals(model.getType())) {
						fzg_img_pay_item4.setImageResource(getDrawableId("fzg_icon_pay_paypal_n"));
					} else if ("ecny".equals(model.getType())) {
						fzg_img_pay_item4.setImageResource(getDrawableId("fzg_icon_pay_szhb_n"));
					}
				}
			}
		}
	}

	/**
	 * Back on the web screen steps back through doBackAction. On any other screen it closes with a
	 * -1 result. The key is reported as consumed in both cases, and other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (VIEW_TAG_PAY_WEB.equals(currentViewTag)) {
				doBackAction();
			} else {
				doClose();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Called by page script. It opens the given URL in FZGWebActivity, and a failure to start is
	 * only printed.
	 */
	@JavascriptInterface
	public void openWeb(String url) {
		if (!isBindPage()) {
			return;
		}
		try {
			Intent intent = new Intent(act, FZGWebActivity.class);
			intent.putExtra("url", "" + url);
			act.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Called by page script to store the auth and kid flags locally. null arguments are stored as
	 * the string "null".
	 */
	@JavascriptInterface
	public void setAuthKid(String auth,String kid) {
		LogDebugger.println("setAuthKid auth " + auth + " kid "+kid);
		if (!isBindPage()) {
			return;
		}
		SPUtil.setSP(act, "KEY_USER_IS_AUTH", ""+auth);
		SPUtil.setSP(act, "KEY_USER_IS_KID", ""+kid);
	}

	/**
	 * Shows a bundled icon for known types and loads model.getIcon() through ImageLoader for the
	 * rest. A click passes the order to the matching FZGSDK method, and any other type goes
	 * through doWebPay.
	 */
	void setImg(ImageView view, PayConfigModel model) {
		if ("alipay".equals(model.getType())) {
			view.setImageResource(getDrawableId("fzg_icon_pay1"));
		} else if ("wxpay".equals(model.getType())) {
			view.setImageResource(getDrawableId("fzg_icon_pay2"));
		} else if ("union".equals(model.getType())) {
			view.setImageResource(getDrawableId("fzg_icon_pay3"));
		} else if ("weixin_wap".equals(model.getType())) {
			view.setImageResource(getDrawableId("fzg_icon_pay2"));
		} else {
			ImageLoader.getInstance().displayImage(model.getIcon(), view, imgOptions);
		}
		view.setTag(model);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				PayConfigModel model = (PayConfigModel) clicked.getTag();
				if ("alipay".equals(model.getType())) {
					FZGSDK.fzg_payByAli(act, orderId, pId, pName, money, extInfo, gameNotifyUrl, mPayCallback);
					dismiss();
				} else if ("wxpay".equals(model.getType())) {
					FZGSDK.fzg_payByWX(act, orderId, pId, pName, money, extInfo, gameNotifyUrl, mPayCallback);
					dismiss();
				} else if ("union".equals(model.getType())) {
					FZGSDK.fzg_payByUN(act, orderId, pId, pName, money, extInfo, gameNotifyUrl, mPayCallback);
					dismiss();
				} else if ("ecny".equals(model.getType())) {
					FZGSDK.fzg_payBySZHB(act, orderId, pId, pName, money, extInfo, gameNotifyUrl, mPayCallback);
					dismiss();
				} else {
					doWebPay(model);
				}
			}
		});
	}

	/**
	 * Only one PayDialog shows at a time. While hasShowDialog is already true, a new instance
	 * calls dismiss instead of showing.
	 */
	@Override
	public void show() {
		LogDebugger.println(TAG + " hasShowDialog=" + hasShowDialog);
		if (!hasShowDialog) {
			hasShowDialog = true;
			super.show();
		} else {
			dismiss();
		}
	}

	/**
	 * Maps WebView window and JavaScript dialog events onto this dialog: toasts, a native confirm
	 * box, and closing.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		/**
		 * A script calling window.close() closes the whole dialog as a cancel.
		 */
		public void onCloseWindow(final WebView window) {
			PayDialog.this.sendMessage(MESSAGE_DISMISS);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			if (message != null) {
				showToast(act, message);
			}
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle(ResourceUtil.getStringId(act, "fzg_string_pls_confirm")).setMessage(message).
					setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setNeutralButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			b.show();

			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Matches the sendMessage(SHOW_PROGRESS) in onPageStarted. The surrounding scroll view is reset to
			// the top after each page loads.
			sendMessage(REMOVE_PROGRESS);
			if (fzg_scroll_plate != null) {
				fzg_scroll_plate.scrollTo(0, 0);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mPageUrl = url;
			LogDebugger.info(TAG, "onPageStarted " + url);
			sendMessage(SHOW_PROGRESS);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			PayDialog.this.mWebView.loadData("<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head>" + "<body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>", "text/html; charset=UTF-8", "UTF-8");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if (!(url.startsWith("http:") || url.startsWith("https:"))) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// For an sms link with a body, the part before "?body=" becomes the SENDTO
					// target and the rest is URL-decoded into sms_body. For example,
					// "sms:123?body=a%20b" sends to "sms:123" with the body "a b".
					String[] splitUrls = url.split("\\?body=");
					if (scheme.equalsIgnoreCase("sms") && splitUrls.length > 1) {
						Uri smsUri = Uri.parse(splitUrls[0]);
						intent = new Intent(Intent.ACTION_SENDTO, smsUri);
						intent.putExtra("sms_body", URLDecoder.decode(splitUrls[1]));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					view.getContext().startActivity(intent);
				} catch (Exception e) {
				}
			} else {
				view.loadUrl(url);
			}
			return true;
		}
	}


}
