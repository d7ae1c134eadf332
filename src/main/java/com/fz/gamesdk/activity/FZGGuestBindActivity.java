/*
 * Lets a guest user bind a phone number with an SMS code and then, when the cached server config
 * requires it, submit a real-name certification, reporting the outcome through a static Callback.
 * Both forms live in one layout: setShowUI shows one panel, records it in currentViewTag, and can
 * push its tag onto backViewTags for back navigation. Requests run through doAsync with
 * PostRequest, and their handlers post message codes to onHandleMessage, which drives the flow:
 * bind success leads to MSG_CHECK_CERT, which leads to MSG_LOGIN_SUCCESS or the certification
 * panel. setCallBack must run before launch, since every result is delivered only through
 * mCallback.
 */
package com.fz.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.base.BaseActivity;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.callback.Callback;
import com.fz.gamesdk.extend.callback.CallbackConstant;
import com.fz.gamesdk.extend.network.PostRequest;
import com.fz.gamesdk.extend.util.JsonUtils;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.SPUtil;
import com.fz.gamesdk.extend.util.StringUtils;
import com.fz.gamesdk.model.SdkConfigModel;
import com.fz.gamesdk.network.RequestConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FZGGuestBindActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so they are shared by every instance; setCallBack fills them and onDestroy nulls
	 * them.
	 */
	private static Activity gameAct;
	private static Callback mCallback;
	
	/**
	 * A later call replaces both values, so only the most recent caller receives results.
	 */
	public static void setCallBack(Activity act, Callback callback){
		gameAct = act;
		mCallback = callback;
	}
	
	/**
	 * Tag passed to the latest setShowUI call; doBack and doClose check it to apply the
	 * certification exit rule.
	 */
	private String currentViewTag;

	private SdkConfigModel mSdkConfigModel;
	
	/**
	 * Message codes posted to this activity's handler and dispatched in onHandleMessage.
	 */
	final int MSG_LOGIN_SUCCESS = 1003;
	final int MSG_CHECK_CERT = 1015;
	final int MSG_UPDATE_GETCODE = 2000;
	final int MSG_LOGIN_FAIL = 2001;

	@Override
	protected void doBack() {
		// On the certification panel, back does not step back. auth_real_login comes from the
		// cached config JSON path android_global_conf → auth_real → auth_real_login and falls back
		// to 2 when it cannot be read. A value of 0 or 1 ends as success; 2 or more ends as
		// failure.
		if (VIEW_TAG_CERTIFICATION.equals(currentViewTag)) {
			String strAuth = JsonUtils.getValue(SPUtil.getSP(this, "fzg_sdk_configs_json", ""), "android_global_conf");
			int auth_real_login = StringUtils.str2Int(JsonUtils.getValue(JsonUtils.getValue(strAuth, "auth_real"), "auth_real_login"), 2);
			if (auth_real_login <= 1) {
				sendMessageDelayed(MSG_LOGIN_SUCCESS, 100);
				return;
			} else { // 登录后强制认证必须验证，否则不能返回
				sendMessageDelayed(MSG_LOGIN_FAIL, 100);
				return;
			}
		}

		// With a stack such as [A, B], this shows A without pushing it and then drops B, leaving
		// [A]. With one entry or none, the window closes with FAIL.
		if (backViewTags!=null && backViewTags.size()>1) {
			int backTag = backViewTags.size()-2;
			setShowUI(backViewTags.get(backTag),false);
			backViewTags.remove(backViewTags.size() - 1);
		}else{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mCallback != null)
						mCallback.callback(CallbackConstant.FAIL, "窗口关闭。", new HashMap<String, String>());
				}
			});
			finish();
		}
	}

	/**
	 * Both fields must be non-empty before anything is sent; the phone is checked first, so only
	 * one toast appears.
	 */
	protected void doBindPhone() {
		String phone = fzg_edit_bind_login_phone.getText().toString();
		String code = fzg_edit_bind_login_code.getText().toString();

		if (StringUtils.isNull(phone)) {
			showToast(getStringId("fzg_string_ps_input_phone"));
			return;
		} else if (StringUtils.isNull(code)) {
			showToast(getStringId("fzg_string_ps_input_code"));
			return;
		}
		// Taps are dropped while processingFlag is set, so a second request cannot start before
		// the first is answered.
		if (processingFlag)
			return;
		processingFlag = true;
		sendMessage(SHOW_PROGRESS);

		String postData = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("phone", phone);
			jo.put("vcode", code);
			jo.put("gameId", FZExtendSDKConfig.getGAMEID(this));
			jo.put("token", FZExtendSDKConfig.TOKEN);
			// Time in whole seconds as a string; for example, 1234567 ms gives "1234".
			jo.put("sysTime", System.currentTimeMillis() / 1000 + "");

			postData = jo.toString();
		} catch (Exception e) {
		}
		// 异步请求
		doAsync(new PostRequest(RequestConstant.getBindPhoneUrl(), "" + postData) {
			@Override
			protected void onSuccess(Map map) {
				FZGGuestBindActivity.this.sendMessage(REMOVE_PROGRESS);
				// After a successful bind the stored account type is set to "0", and
				// MSG_CHECK_CERT then decides whether certification is still needed.
				SPUtil.setSP(FZGGuestBindActivity.this, "KEY_USER_ACC_TYPE", "0");

				// 检查实名认证
				FZGGuestBindActivity.this.sendMessage(MSG_CHECK_CERT);

			}

			@Override
			protected void onFailure(Map map) {
				FZGGuestBindActivity.this.sendMessage(REMOVE_PROGRESS);
				String errMsg;
				// Shows the server's "msg" when it is present; otherwise it shows the generic
				// network error string.
				if (map == null || StringUtils.isNull((String) map.get("msg"))) {
					errMsg = mctx.getString(getStringId("fzg_string_networkerrorinfo"));
				} else {
					errMsg = (String) map.get("msg");
				}
				FZGGuestBindActivity.this.showToast(errMsg);
			}
		});
	}

	/**
	 * Checks the name and then the ID number, so only the first missing field gets a toast; it
	 * posts both with type "0" to the certification URL.
	 */
	void doCertSubmit() {
		String name = fzg_edit_cert_name.getText().toString();
		if (StringUtils.isNull(name)) {
			showToast(getStringId("fzg_str_ps_input_name"));
			return;
		}

		String code = fzg_edit_cert_code.getText().toString();
		if (StringUtils.isNull(code)) {
			showToast(getStringId("fzg_str_ps_input_cert_code"));
			return;
		}

		if (processingFlag)
			return;
		processingFlag = true;
		sendMessage(SHOW_PROGRESS);

		String postData = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("token", FZExtendSDKConfig.TOKEN);
			jo.put("name", name);
			jo.put("type", "0");
			jo.put("idnum", code);
			jo.put("sysTime", System.currentTimeMillis() / 1000 + "");

			postData = jo.toString();
		} catch (Exception e) {
		}
		// 异步请求
		doAsync(new PostRequest(RequestConstant.getCertUrl(), "" + postData) {
			@Override
			protected void onSuccess(Map map) {
				FZGGuestBindActivity.this.sendMessage(REMOVE_PROGRESS);
				// Stores the auth flag as "1" so that a later MSG_CHECK_CERT treats the user as
				// certified.
				SPUtil.setSP(FZGGuestBindActivity.this, "KEY_USER_IS_AUTH", "1");
				String data = (String) map.get("data");
				if (!StringUtils.isNull(data)) {
					String isKid = JsonUtils.getValue(data, "is_kid");
					// If "is_kid" cannot be read, the string concatenation stores the text "null"
					// rather than an empty value.
					SPUtil.setSP(FZGGuestBindActivity.this, "KEY_USER_IS_KID", "" + isKid);
				}

				FZGGuestBindActivity.this.sendMessage(MSG_LOGIN_SUCCESS);
			}

			@Override
			protected void onFailure(Map map) {
				FZGGuestBindActivity.this.sendMessage(REMOVE_PROGRESS);
				String errMsg;
				if (map == null || StringUtils.isNull((String) map.get("msg"))) {
					errMsg = mctx.getString(getStringId("fzg_string_networkerrorinfo"));
				} else {
					errMsg = (String) map.get("msg");
				}
				FZGGuestBindActivity.this.showToast(errMsg);
			}
		});
	}

	/**
	 * Applies the same certification rule as doBack. On any other panel it always ends with
	 * MSG_LOGIN_FAIL after 100 ms, so closing the bind form reports a failure.
	 */
	void doClose() {
		if (VIEW_TAG_CERTIFICATION.equals(currentViewTag)) {
			String strAuth = JsonUtils.getValue(SPUtil.getSP(this, "fzg_sdk_configs_json", ""), "android_global_conf");
			int auth_real_login = StringUtils.str2Int(JsonUtils.getValue(JsonUtils.getValue(strAuth, "auth_real"), "auth_real_login"), 2);
			if (auth_real_login <= 1) {
				sendMessageDelayed(MSG_LOGIN_SUCCESS, 100);
				return;
			} else { // 登录后强制认证必须验证，否则不能返回
				sendMessageDelayed(MSG_LOGIN_FAIL, 100);
				return;
			}
		}
		sendMessageDelayed(MSG_LOGIN_FAIL, 100);
	}

	/**
	 * Seconds left on the get-code countdown; 0 means no countdown is running and a new SMS may be
	 * requested.
	 */
	private int getCodeTime = 0;
	private int CODE_TIME_MAX = 60;

	protected void doSendSMS(String sendPhone, String urlPath) {
		// 发送验证短信

		// 获取验证码倒计时
		if (getCodeTime > 0) {
			// During a countdown a tap removes the pending tick and runs one at once, which also
			// lowers the count by one.
			removeMessages(MSG_UPDATE_GETCODE);
			sendMessage(MSG_UPDATE_GETCODE); // start
			return;
		} else if (StringUtils.isNull(sendPhone)) {
			// 提示
			showToast(getStringId("fzg_string_ps_input_phone"));
			return;
		}

		if (!processingFlag) {
			// The countdown is armed as the request is made. While it is above 0, later taps
			// never reach the request.
			getCodeTime = CODE_TIME_MAX;
			processingFlag = true;
			sendMessage(SHOW_PROGRESS);
			String postData = "";
			try {
				JSONObject jo = new JSONObject();
				jo.put("gameId", FZExtendSDKConfig.getGAMEID(this));
				jo.put("device_id", FZExtendSDKConfig.getDeviceId(this));
				jo.put("phone", sendPhone);
				jo.put("token", FZExtendSDKConfig.TOKEN);
				jo.put("sysTime", System.currentTimeMillis() / 1000 + "");

				postData = jo.toString();
			} catch (Exception e) {
			}
			// 异步请求
			doAsync(new PostRequest(urlPath, "" + postData) {
				@Override
				protected void onSuccess(final Map map) {
					FZGGuestBindActivity.this.sendMessage(REMOVE_PROGRESS);
					FZGGuestBindActivity.this.showToast(getStringId("fzg_string_code_sended"));
					LogDebugger.println("" + map);
				}

				@Override
				protected void onFailure(Map map) {
					FZGGuestBindActivity.this.sendMessage(REMOVE_PROGRESS);
					String errMsg;
					if (map == null || StringUtils.isNull((String) map.get("msg"))) {
						errMsg = mctx.getString(getStringId("fzg_string_networkerrorinfo"));
					} else {
						errMsg = (String) map.get("msg");
					}
					FZGGuestBindActivity.this.showToast(errMsg);
					// After a failed send the countdown drops to 5, so the next ticks re-enable
					// the button after a few seconds instead of 60.
					getCodeTime = 5;
				}
			});
			// Starts ticking at once: the first tick turns 60 into 59 and disables the button.
			sendMessage(MSG_UPDATE_GETCODE); // start
		}
	}

	void goCertificationUI(boolean isPush) {
		// Switches only when the layout contains the certification panel, and pushes its tag onto
		// the back stack.
		if (fzg_plate_input_cert!=null) {
			setShowUI(VIEW_TAG_CERTIFICATION, isPush);
		}
	}
	
	@Override
	protected void init() {
		super.init();
		
		// Config model for logo visibility and prompt text; a null model keeps the logo visible
		// and leaves the default tip.
		mSdkConfigModel = FZGSDK.getSdkConfig(mctx);
		
		// views

		fzg_plate_login_top = (FrameLayout) rootView.findViewById(getRId("fzg_plate_login_top"));
		fzg_topbar_txt_title = (TextView) rootView.findViewById(getRId("fzg_topbar_txt_title"));
		fzg_topbar_plate_left = (FrameLayout) rootView.findViewById(getRId("fzg_topbar_plate_left"));
		fzg_topbar_plate_right = (FrameLayout) rootView.findViewById(getRId("fzg_topbar_plate_right"));
		fzg_topbar_plate_left.setOnClickListener(this);
		fzg_topbar_plate_right.setOnClickListener(this);

		fzg_scroll_plate = (ScrollView) rootView.findViewById(getRId("fzg_scroll_plate"));
		
		fzg_img_login_top = (ImageView) rootView.findViewById(getRId("fzg_img_login_top"));
		fzg_divider_login_top = (FrameLayout) rootView.findViewById(getRId("fzg_divider_login_top"));
		if (fzg_img_login_top != null) {
			// The logo and its divider are hidden only when game_logo_hide is exactly "1".
			if (mSdkConfigModel!=null && "1".equals(mSdkConfigModel.getGame_logo_hide())) {
				fzg_img_login_top.setVisibility(View.GONE);
				fzg_divider_login_top.setVisibility(View.GONE);
			} else {
				fzg_img_login_top.setVisibility(View.VISIBLE);
				fzg_divider_login_top.setVisibility(View.VISIBLE);
			}
		}

		// 绑定提示
		fzg_txt_bind_tip = (TextView) rootView.findViewById(getRId("fzg_txt_bind_tip"));
		if (fzg_txt_bind_tip != null && mSdkConfigModel != null) {
			String showTips = JsonUtils.getValue(mSdkConfigModel.getGame_prompt(), "game_guest_bind_prompt");
			if (!StringUtils.isNull(showTips)) {
				fzg_txt_bind_tip.setText(showTips);
			}
		}
		fzg_plate_input_cert = (LinearLayout) rootView.findViewById(getRId("fzg_plate_input_cert"));
		fzg_plate_bind_phone = (LinearLayout) rootView.findViewById(getRId("fzg_plate_bind_phone"));
		// init ui
		initBindUI();
		initCertUI();
		// The bind panel is shown without a push, so the back stack starts empty and back from it
		// closes the window with FAIL.
		setShowUI(VIEW_TAG_BIND_PHONE, false);
	}

	/**
	 * 绑定游客界面
	 */
	void initBindUI() {
		fzg_edit_bind_login_phone = (EditText) rootView.findViewById(getRId("fzg_edit_bind_login_phone"));
		fzg_edit_bind_login_code = (EditText) rootView.findViewById(getRId("fzg_edit_bind_login_code"));
		fzg_btn_bind_login_get_code = (Button) rootView.findViewById(getRId("fzg_btn_bind_login_get_code"));
		fzg_btn_bind_phone_submit = (Button) rootView.findViewById(getRId("fzg_btn_bind_phone_submit"));
		fzg_btn_bind_phone_cancel = (Button) rootView.findViewById(getRId("fzg_btn_bind_phone_cancel"));
		fzg_img_bind_phone_phone_del = (ImageView) rootView.findViewById(getRId("fzg_img_bind_phone_phone_del"));
		fzg_img_bind_phone_code_del = (ImageView) rootView.findViewById(getRId("fzg_img_bind_phone_code_del"));
		// The submit and cancel listeners are attached only when the get-code button exists, so
		// the three buttons are expected to appear together.
		if (fzg_btn_bind_login_get_code != null) {
			fzg_btn_bind_login_get_code.setOnClickListener(this);
			fzg_btn_bind_phone_submit.setOnClickListener(this);
			fzg_btn_bind_phone_cancel.setOnClickListener(this);
		}

		// Each clear icon shows only while its field has text; a tap on it empties the field in
		// onClick.
		setDelImg(fzg_edit_bind_login_phone, fzg_img_bind_phone_phone_del);
		setDelImg(fzg_edit_bind_login_code, fzg_img_bind_phone_code_del);
		if (fzg_img_bind_phone_phone_del != null) {
			fzg_img_bind_phone_phone_del.setOnClickListener(this);
		}
		if (fzg_img_bind_phone_code_del != null) {
			fzg_img_bind_phone_code_del.setOnClickListener(this);
		}
	}

	/**
	 * 认证界面
	 */
	void initCertUI() {
		fzg_edit_cert_name = (EditText) rootView.findViewById(getRId("fzg_edit_cert_name"));
		fzg_img_cert_name_del = (ImageView) rootView.findViewById(getRId("fzg_img_cert_name_del"));
		fzg_edit_cert_code = (EditText) rootView.findViewById(getRId("fzg_edit_cert_code"));
		fzg_img_cert_code_del = (ImageView) rootView.findViewById(getRId("fzg_img_cert_code_del"));
		fzg_btn_cert_submit = (Button) rootView.findViewById(getRId("fzg_btn_cert_submit"));
		if (fzg_btn_cert_submit != null) {
			fzg_btn_cert_submit.setOnClickListener(this);
		}
		setDelImg(fzg_edit_cert_name, fzg_img_cert_name_del);
		setDelImg(fzg_edit_cert_code, fzg_img_cert_code_del);
		if (fzg_img_cert_name_del != null) {
			fzg_img_cert_name_del.setOnClickListener(this);
		}
		if (fzg_img_cert_code_del != null) {
			fzg_img_cert_code_del.setOnClickListener(this);
		}

	}

	TextView fzg_txt_bind_tip;

	private ScrollView fzg_scroll_plate;
	FrameLayout fzg_topbar_plate_left, fzg_topbar_plate_right;

	FrameLayout fzg_plate_login_top;
	TextView fzg_topbar_txt_title;
	LinearLayout fzg_plate_bind_phone, fzg_plate_input_cert;
	// 登录
	ImageView fzg_img_login_top, fzg_img_bind_phone_phone_del, fzg_img_bind_phone_code_del, fzg_img_cert_name_del, fzg_img_cert_code_del;
	FrameLayout fzg_divider_login_top;
	EditText fzg_edit_bind_login_phone, fzg_edit_bind_login_code, fzg_edit_cert_name, fzg_edit_cert_code;
	Button fzg_btn_bind_login_get_code, fzg_btn_bind_phone_submit, fzg_btn_bind_phone_cancel, fzg_btn_cert_submit;

	/**
	 * Panel identifiers compared with equals in setShowUI, doBack and doClose.
	 */
	private final String VIEW_TAG_CERTIFICATION = "VIEW_TAG_CERTIFICATION";
	private final String VIEW_TAG_BIND_PHONE = "VIEW_TAG_BIND_PHONE";

	@Override
	public void onClick(View v) {
		// IDs are looked up by resource name on each click, and the first match wins; the right
		// top-bar plate and the cancel button both close.
		if (v.getId() == getRId("fzg_btn_bind_phone_submit")) {
			doBindPhone();
		} else if (v.getId() == getRId("fzg_topbar_plate_left")) {
			doBack();
		} else if (v.getId() == getRId("fzg_topbar_plate_right") || v.getId() == getRId("fzg_btn_bind_phone_cancel")) {
			doClose();
		} else if (v.getId() == getRId("fzg_btn_bind_login_get_code")) {
			// Sends the current phone text to the bind-code URL; an empty number only shows a
			// toast when no countdown is running.
			doSendSMS(fzg_edit_bind_login_phone.getText().toString(), RequestConstant.getSendBindVcodeUrl());
			
		} else if (v.getId() == getRId("fzg_btn_cert_submit")) {
			doCertSubmit();
		} else if (v.getId() == getRId("fzg_img_bind_phone_phone_del")) {
			if (fzg_edit_bind_login_phone != null)
				fzg_edit_bind_login_phone.setText("");
		} else if (v.getId() == getRId("fzg_img_bind_phone_code_del")) {
			if (fzg_edit_bind_login_code != null)
				fzg_edit_bind_login_code.setText("");
		} else if (v.getId() == getRId("fzg_img_cert_name_del")) {
			if (fzg_edit_cert_name != null)
				fzg_edit_cert_name.setText("");

		} else if (v.getId() == getRId("fzg_img_cert_code_del")) {
			if (fzg_edit_cert_code != null)
				fzg_edit_cert_code.setText("");
		} 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts each created instance with an empty back stack.
		backViewTags = new ArrayList<>();
		backViewTags.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Nulls the static references so results are not delivered to a caller of an earlier
			// launch.
			if (gameAct != null) {
				gameAct = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (mCallback != null)
				mCallback = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {

		switch (msg.what) {

		// Reports SUCCESS with a null map and closes.
		case MSG_LOGIN_SUCCESS:
			if (mCallback != null)
				mCallback.callback(CallbackConstant.SUCCESS, "", null);
			finish();
			break;
		case MSG_CHECK_CERT: // CHECK
			String strAuth = JsonUtils.getValue(SPUtil.getSP(this, "fzg_sdk_configs_json", ""), "android_global_conf");
			int auth_real_login = StringUtils.str2Int(JsonUtils.getValue(JsonUtils.getValue(strAuth, "auth_real"), "auth_real_login"), 2);
			String isLoginAuth = SPUtil.getSP(this, "KEY_USER_IS_AUTH", "0");
			// Proceeds when the user is already certified or auth_real_login is 0 or less;
			// otherwise the certification panel is pushed. For example, with a config value of 1
			// and no auth flag, the panel appears, and back on it then gives success because 1 ≤
			// 1.
			if ("1".equals(isLoginAuth) || auth_real_login <= 0) { // 已认证
				sendMessage(MSG_LOGIN_SUCCESS);
				return;
			} else { // 显示登录后强制认证

				goCertificationUI(true);
			}
			break;

		case MSG_UPDATE_GETCODE:
			// Each tick lowers the count and reposts itself one second later; the button stays
			// unclickable and shows the number padded with spaces.
			getCodeTime--;
			if (getCodeTime > 0) {

				if (fzg_btn_bind_login_get_code != null) {
					fzg_btn_bind_login_get_code.setClickable(false);
					fzg_btn_bind_login_get_code.setText("    " + getCodeTime + "    ");
				}
				sendMessageDelayed(MSG_UPDATE_GETCODE, 1000);
			} else {
				// Clamps the count to 0, for example after several fast taps, and restores the
				// get-code label.
				getCodeTime = 0;
				if (fzg_btn_bind_login_get_code != null) {
					fzg_btn_bind_login_get_code.setClickable(true);
					fzg_btn_bind_login_get_code.setText(ResourceUtil.getStringId(mctx, "fzg_string_get_code"));
				}
			}
			break;
		
		case MSG_LOGIN_FAIL:
			// A String in obj is passed on as FAIL_MSG; with no obj, the result is FAIL with the
			// fixed exit text.
			if (msg.obj != null) {
				String str = (String) msg.obj;
				if (mCallback != null)
					mCallback.callback(CallbackConstant.FAIL_MSG, str, new HashMap<String, String>());
			} else {
				if (mCallback != null)
					mCallback.callback(CallbackConstant.FAIL, "退出", new HashMap<String, String>());
			}

			finish();
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Stack of pushed panel tags with the newest last; doBack reads the second-to-last entry and
	 * removes the last.
	 */
	private ArrayList<String> backViewTags = new ArrayList<>();

	/**
	 * Moves a tag to the top instead of storing it twice: pushing B onto [A, B, C] gives [A, C,
	 * B]. Null or empty tags are ignored.
	 */
	void setBackViewTags(String strID) {
		if (!StringUtils.isNull(strID)) {
			int len = backViewTags.size();
			for (int i = 0; i < len; i++) {
				if (strID.equals(backViewTags.get(i))) {
					backViewTags.remove(i);
					break;
				}
			}
			backViewTags.add(strID);
		}
	}

	protected void setContentViewFullSize(){
		// When both layout sizes equal 200, initLayoutWH is called before they are used.
		if (FZGSDK.layoutW == 200 && FZGSDK.layoutH == 200) {
			FZGSDK.initLayoutWH(this);
		}
		fzg_plate_content = (LinearLayout) this.findViewById(getRId("fzg_plate_content"));
		if (fzg_plate_content != null) {

			fzg_plate_content.setVisibility(View.VISIBLE);
			// Fixed width and height, centred; setContentViewSize differs only in using a
			// wrap_content height.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FZGSDK.layoutW, FZGSDK.layoutH);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			fzg_plate_content.setLayoutParams(layoutParams);
		}
	}

	@Override
	protected void setContentViewSize() {
		if (FZGSDK.layoutW == 200 && FZGSDK.layoutH == 200) {
			FZGSDK.initLayoutWH(this);
		}
		fzg_plate_content = (LinearLayout) this.findViewById(getRId("fzg_plate_content"));
		if (fzg_plate_content != null) {

			fzg_plate_content.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FZGSDK.layoutW, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			fzg_plate_content.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 设置删除图标
	 * 
	 * @param et
	 * @param imgV
	 */
	void setDelImg(TextView et, final ImageView imgV) {
		// Ties the clear icon to the field's text: the icon is visible when there is at least one
		// character and gone when the field is empty. A null field gets no watcher.
		if (et != null) {
			et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String str = s.toString();
					if (imgV != null) {
						if (str != null && str.length() > 0) {
							imgV.setVisibility(View.VISIBLE);
						} else {
							imgV.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}
	
	void setShowUI(String tag,boolean isPush) {
		// Shows the login-top plate by default.
		setShowUI(tag, isPush, true);
	}
	
	void setShowUI(String tag,boolean isPush,boolean isShowLoginTop) {
		this.currentViewTag = tag;
		if (fzg_scroll_plate != null)
			fzg_scroll_plate.scrollTo(0, 0);
		// Makes the content plate visible when it has been laid out but hidden.
		if (fzg_plate_content != null && fzg_plate_content.getVisibility()!=View.VISIBLE)
			fzg_plate_content.setVisibility(View.VISIBLE);
		// The left top-bar plate is hidden on every panel this method shows.
		fzg_topbar_plate_left.setVisibility(View.INVISIBLE);
		if (isShowLoginTop) {
			fzg_plate_login_top.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_login_top.setVisibility(View.GONE);
		}

		// The two panels are toggled on their own, so an unknown tag hides both; the bind tip
		// appears with the bind panel and is hidden on the certification panel.
		if (VIEW_TAG_BIND_PHONE.equals(tag)) {
			fzg_topbar_txt_title.setText(getStringId("fzg_str_bind_phone"));
			fzg_plate_bind_phone.setVisibility(View.VISIBLE);
			fzg_txt_bind_tip.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_bind_phone.setVisibility(View.GONE);
		}
		
		if (VIEW_TAG_CERTIFICATION.equals(tag)) {
			fzg_topbar_txt_title.setText(getStringId("fzg_str_cert_title"));
			fzg_plate_input_cert.setVisibility(View.VISIBLE);
			fzg_txt_bind_tip.setVisibility(View.GONE);
		} else {
			fzg_plate_input_cert.setVisibility(View.GONE);
		}

		// Only pushed calls change the back stack; doBack passes false so that stepping back does
		// not push again.
		if (isPush) {
			setBackViewTags(tag);
		}
	}
}
