/*
 * Runs the SDK's login window as one activity that swaps panels by tag and keeps a back stack of
 * visited tags. The panels cover auto login, account and password, SMS login, phone and email
 * registration, password reset, the guest result, activation code, real-name certification,
 * agreement pages, a server message and a waiting screen. User clicks and network results are
 * turned into handler messages, and onHandleMessage moves every login along a fixed chain. That
 * chain runs a bound AccountModel through the activation-code check, the certification check, the
 * curfew check, an optional random wait and a survey lookup, ending in the success callback. State
 * shared across these steps is mAccount, processingFlag, the static game activity and callback
 * supplied through setCallBack, and the SDK configuration cached in preferences.
 */
package com.fz.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.chuanglan.shanyan_sdk.a_2;
import com.chuanglan.shanyan_sdk.c.d;
import com.chuanglan.shanyan_sdk.c.e;
import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.base.BaseActivity;
import com.fz.gamesdk.dialog.BulletinDialog;
import com.fz.gamesdk.extend.FZExtendSDK;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.callback.CallbackConstant;
import com.fz.gamesdk.extend.callback.LoginCallback;
import com.fz.gamesdk.extend.floating.FloatManager;
import com.fz.gamesdk.extend.network.HttpConnecter;
import com.fz.gamesdk.extend.network.PostRequest;
import com.fz.gamesdk.extend.network.RequestExecutor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.fz.gamesdk.extend.util.DateFormatUtils;
import com.fz.gamesdk.extend.util.DensityUtil;
import com.fz.gamesdk.extend.util.IMEIUtil;
import com.fz.gamesdk.extend.util.JsonUtils;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ManifestUtil;
import com.fz.gamesdk.extend.util.PhoneUtils;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.SPUtil;
import com.fz.gamesdk.extend.util.ScreenShot;
import com.fz.gamesdk.extend.util.StringUtils;
import com.fz.gamesdk.mi.MIViewManager;
import com.fz.gamesdk.model.AccountModel;
import com.fz.gamesdk.model.HistoryModel;
import com.fz.gamesdk.model.SdkConfigModel;
import com.fz.gamesdk.network.RequestConstant;
import com.fz.gamesdk.util.SYConfigUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class FZGLoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Handler message codes. The 1001–1018 group moves a login through its post-login checks, and
	 * the 2000s drive countdowns, failures and panel switches. Each code is posted with
	 * sendMessage or sendMessageDelayed and consumed in onHandleMessage.
	 */
	final int MSG_LOGIN_SUCCESS_CHECK_WAIT = 1001;
	final int MSG_LOGIN_SUCCESS_PRE = 1002;
	final int MSG_LOGIN_SUCCESS = 1003;
	final int MSG_AUTO_LOGIN = 1004;
	final int MSG_AUTO_LOGIN_FAILURE = 1005;
	final int MSG_APP_LOGIN = 1006;
	final int MSG_GET_HISTORY_FAILURE = 1011;
	final int MSG_GET_HISTORY_SUCCESS = 1012;
	final int MSG_DEL_HISTORY_SUCCESS = 1013;
	final int MSG_FAST_LOGIN_SUCCESS = 1014;
	final int MSG_LOGIN_SUCCESS_CHECK_CERT = 1015;
	final int MSG_REGISTER_CHECK_VCODE_SUCCESS = 1016;
	final int MSG_LOGIN_SUCCESS_CHECK_ACTIVATION_CODE = 1017;
	final int MSG_LOGIN_SUCCESS_CHECK_CURFEW = 1018;

	final int MSG_UPDATE_GETCODE = 2000;
	final int MSG_LOGIN_FAIL = 2001;
	final int MSG_ONEKEY_LOGIN_FAILURE = 2002;
	final int MSG_GO_PHONE_SMS = 2003;
	final int MSG_GO_SHOW_MSG = 2004;
	final int MSG_GO_WAITING = 2005;
	final int MSG_UPDATE_LOGIN_WAITING_TIME = 2006;

	/**
	 * Step sent after the activation-code check passes, or after doAcodeSubmit succeeds. Password,
	 * SMS, one-key, registration, reset and auto login set it to MSG_LOGIN_SUCCESS_CHECK_CERT, so
	 * certification runs next. The guest confirm button sets MSG_LOGIN_SUCCESS_CHECK_WAIT instead,
	 * which skips the certification and curfew checks.
	 */
	private int checkActivationCodeNextMsg = MSG_LOGIN_SUCCESS_CHECK_WAIT;


	/**
	 * Read from the KEY_USER_LAST_ACCOUNT preference in checkAutoLogin and written back by
	 * MSG_LOGIN_SUCCESS. The auto-login tip uses it when the stored account carries no account
	 * name.
	 */
	private String lastAccount = "";
	/**
	 * Account being logged in. Each successful login request replaces it with the bound response
	 * data, and the check messages read it. MSG_LOGIN_SUCCESS persists it through
	 * FZGSDK.setAccount, and MSG_AUTO_LOGIN_FAILURE clears it.
	 */
	private AccountModel mAccount;

	/**
	 * Static so that setCallBack can supply both before this activity exists; onDestroy drops
	 * them. gameAct hosts the maintenance bulletin and the views opened after login, and
	 * mLoginCallback receives the final outcome.
	 */
	private static Activity gameAct;
	private static LoginCallback mLoginCallback;

	/**
	 * When non-empty, goAccountLoginUI prefills the account field with this value.
	 */
	private String appaccount = "";
	/**
	 * Set by the logout button on the auto-login panel. MSG_AUTO_LOGIN and doAutoLogin both check
	 * it, so a pending auto login is dropped even when its request has already succeeded.
	 */
	boolean autoLoginOut = false;
	boolean autoLoginFlag = true;
	/**
	 * When true, checkAutoLogin skips the silent login and goes straight to the manual path.
	 * MSG_LOGIN_SUCCESS resets it to false.
	 */
	public boolean switchLoginFlag = false;

	/**
	 * Seconds shown on the get-code buttons. getCodeTime is 0 when idle; doSendSMS and doSendEmail
	 * set it to CODE_TIME_MAX, and MSG_UPDATE_GETCODE lowers it by one per tick.
	 */
	private int CODE_TIME_MAX = 60;
	private int getCodeTime = 0;
	/**
	 * Values carried between two-step screens. tempAccount holds the phone after doRegisterNext
	 * succeeds, the address after the email form validates, or the lost-password account;
	 * tempVcode holds the checked phone code, and tempPw the email password.
	 */
	String tempAccount = "";
	String tempVcode = "";
	String tempPw = "";
	/**
	 * Show-password state for the three password fields that have a toggle icon. Each click in
	 * onClick flips the flag together with the field's input type and icon.
	 */
	boolean isShowRegisterPw = false;
	boolean isShowRegisterEmailPw = false;
	boolean isShowLostPwPw = false;

	/**
	 * Loaded first in init. It supplies logo hiding, the guest switch, prompt texts, curfew
	 * settings and agreement URLs, and every reader tolerates null.
	 */
	private SdkConfigModel mSdkConfigModel;

	/**
	 * Seconds left on the waiting screen. MSG_LOGIN_SUCCESS_CHECK_WAIT picks the value, and
	 * MSG_UPDATE_LOGIN_WAITING_TIME counts it down.
	 */
	int loginWaitTime = 0;

	/**
	 * historys is the login history bound from the server. hViews holds the inflated popup rows in
	 * the same order, each tagged with its HistoryModel so that click handlers can read the entry
	 * back.
	 */
	ArrayList<HistoryModel> historys = new ArrayList<HistoryModel>(1);
	ArrayList<View> hViews = new ArrayList<View>(1);
	/**
	 * History entry whose account is in the account field. While it is set and the password field
	 * equals its passmd5, the stored hash is sent instead of a typed password.
	 */
	private HistoryModel mHistoryModel;

	/**
	 * Built lazily by troggleHistorysPop. It is set back to null after a deletion, so the next
	 * open rebuilds it from the changed list.
	 */
	private PopupWindow historysWindow = null;

	/**
	 * Runs on MSG_DEL_HISTORY_SUCCESS once the server has accepted the deletion. It closes and
	 * discards the popup, removes the entry with the given aid and hides the dropdown arrow when
	 * no history remains. It then empties hViews, whose rows belonged to the discarded window.
	 */
	private void delItemView(String aid) {
		if (historysWindow != null) {
			historysWindow.dismiss();
			historysWindow = null;
		}
		if (historys != null) {
			int count = historys.size();
			for (int k = 0; k < count; k++) {
				HistoryModel hm = historys.get(k);
				// Only the first match is removed, and the loop stops right after it. The index
				// shift caused by remove therefore never skips an element.
				if (aid.equals(hm.getAid())) {
					historys.remove(k);
					break;
				}
			}
		}
		if (historys != null && historys.size() > 0) {
			if (fzg_img_login_pop != null) {
				fzg_img_login_pop.setVisibility(View.VISIBLE);
			}
		} else {
			if (fzg_img_login_pop != null) {
				fzg_img_login_pop.setVisibility(View.GONE);
			}
		}
		if (hViews != null) {
			hViews.clear();
		}
	}

	/**
	 * Deletes one history entry on the server after its close icon is tapped. The local list
	 * changes only on success, through MSG_DEL_HISTORY_SUCCESS carrying the aid. The whole action
	 * is ignored while processingFlag is set.
	 */
	private void deletePopItem(HistoryModel model) {
		if (model != null) {
			final String id = model.getAid();
			if (!processingFlag) {
				processingFlag = true;
				if (historysWindow != null) {
					historysWindow.dismiss();
				}
				// If the deleted entry is the one filled into the form, both fields are cleared.
				// Its stored hash can then no longer be submitted.
				if (mHistoryModel != null
						&& mHistoryModel.getAid().equals(model.getAid())) {
					mHistoryModel = null;
					fzg_edit_login_account.setText("");
					fzg_edit_login_pw.setText("");
				}
				sendMessage(SHOW_PROGRESS);
				String postData = "";
				try {
					JSONObject jobj = new JSONObject();
					jobj.put("aid", "" + id);
					// sysTime is whole Unix seconds as a string; for example 12345678 ms gives
					// "12345". Every request body in this class carries it.
					jobj.put("sysTime", ""
							+ (System.currentTimeMillis() / 1000));
					postData = jobj.toString();
				} catch (Exception ex) {
				}
				doAsync(new PostRequest(RequestConstant.getDelLoginhistoryUrl(),
						"" + postData) {

					@Override
					protected void onFailure(Map<String, String> resultMap) {
						sendMessage(REMOVE_PROGRESS);
						String msg = mctx.getString(getStringId("fzg_string_networkerrorinfo"));
						if (resultMap != null
								&& !StringUtils.isNull(resultMap.get("msg"))) {
							msg = resultMap.get("msg");
						}
						showToast(msg);
					}

					@Override
					protected void onSuccess(Map<String, String> resultMap) {
						sendMessage(REMOVE_PROGRESS);
						showToast("删除成功");
						sendMessage(MSG_DEL_HISTORY_SUCCESS, id);
					}
				});
			}
		}
	}

	/**
	 * Exchanges the body built in onActivityResult for an account through the auto-login URL.
	 * Success goes straight to MSG_LOGIN_SUCCESS_CHECK_WAIT, so this path bypasses the
	 * activation-code, certification and curfew checks. Failure only shows the server message or
	 * the network error.
	 */
	private void doAppLogin(String param) {
		if (!processingFlag) {
			processingFlag = true;
			sendMessage(SHOW_PROGRESS);
			doAsync(new PostRequest(RequestConstant.getAutoLoginUrl(), ""
					+ param) {

				@Override
				protected void onFailure(Map<String, String> resultMap) {
					sendMessage(REMOVE_PROGRESS);
					String msg = mctx.getString(getStringId("fzg_string_networkerrorinfo"));
					if (resultMap != null && !StringUtils.isNull(resultMap.get("msg"))) {
						msg = resultMap.get("msg");
					}
					showToast(msg);
				}

				@Override
				protected void onSuccess(Map<String, String> resultMap) {
					sendMessage(REMOVE_PROGRESS);
					final String data = resultMap.get("data");
					// An empty data field leaves the window as it is, with no further message
					// sent.
					if (!StringUtils.isNull(data)) {
						mAccount = JsonUtils.bindData(data, AccountModel.class);
						sendMessage(MSG_LOGIN_SUCCESS_CHECK_WAIT);
					}
				}
			});
		}

	}

	/**
	 * Posts the autokey and token body prepared by checkAutoLogin. It runs only while
	 * processingFlag is clear and logout has not been pressed, and it does not set processingFlag
	 * itself.
	 */
	private void doAutoLogin(String param) {
		if (!processingFlag && !autoLoginOut) {
			doAsync(new PostRequest(RequestConstant.getAutoLoginUrl(), ""
					+ param) {

				@Override
				protected void onFailure(Map<String, String> resultMap) {
					// Maintenance (4003) and server-message (20001) codes are fully handled inside
					// checkLoginFail. Any other failure falls back to the manual login path.
					if (!checkLoginFail(resultMap)) {
						sendMessage(MSG_AUTO_LOGIN_FAILURE);
					}
				}

				@Override
				protected void onSuccess(Map<String, String> resultMap) {
					sendMessage(REMOVE_PROGRESS);
					// Logout may be pressed while the request is in flight. In that case the
					// successful result is discarded and the manual path is taken.
					if (autoLoginOut) {
						sendMessage(MSG_AUTO_LOGIN_FAILURE);
					} else {
						final String data = resultMap.get("data");
						if (!StringUtils.isNull(data)) {
							mAccount = JsonUtils.bindData(data,
									AccountModel.class);
							checkActivationCodeNextMsg = MSG_LOGIN_SUCCESS_CHECK_CERT;
							sendMessage(MSG_LOGIN_SUCCESS_CHECK_ACTIVATION_CODE);
						}
					}

				}
			});
		}
	}

	/**
	 * Fetches this device's login history for the game. Both outcomes end in the same
	 * MSG_GET_HISTORY_* case: success passes the raw data string, and failure passes nothing,
	 * which empties the list.
	 */
	private void doGetHistory() {
		if (!processingFlag) {
			processingFlag = true;
			sendMessage(SHOW_PROGRESS);
			String postData = "";
			try {
				JSONObject jobj = new JSONObject();
				jobj.put("game_id", FZExtendSDKConfig.getGAMEID(this));
				jobj.put("device_id", FZExtendSDKConfig.getDeviceId(this));

				jobj.put("sysTime", "" + (System.currentTimeMillis() / 1000));
				postData = jobj.toString();
			} catch (Exception ex) {
			}
			doAsync(new PostRequest(RequestConstant.getLoginhistoryUrl(), ""
					+ postData) {

				@Override
				protected void onFailure(Map<String, String> resultMap) {
					sendMessage(REMOVE_PROGRESS);
					String msg = mctx.getString(getStringId("fzg_string_networkerrorinfo"));
					if (resultMap != null
							&& !StringUtils.isNull(resultMap.get("msg"))) {
						msg = resultMap.get("msg");
					}
					showToast(msg);
					sendMessage(MSG_GET_HISTORY_FAILURE);
				}

				@Override
				protected void onSuccess(Map<String, String> resultMap) {
					sendMessage(REMOVE_PROGRESS);
					final String data = resultMap.get("data");
					sendMessage(MSG_GET_HISTORY_SUCCESS, data);
				}
			});
		}
	}

	/**
	 * Builds the dropdown from lh with one row per entry, each tagged with its model and also
	 * collected in hViews for updatePopItem to fill. A null list leaves historysWindow null, so
	 * troggleHistorysPop then shows nothing.
	 */
	private void initHistorysWindow(ArrayList<HistoryModel> lh) {
		if (lh == null) {
			historysWindow = null;
		} else {
			if (historysWindow != null) {
				historysWindow.dismiss();
			}
			View view = mLayoutInflater.inflate(
					ResourceUtil.getLayoutId(this, "fzg_popup_layout"), null,
					false);
			LinearLayout plate = (LinearLayout) view.findViewById(ResourceUtil
					.getId(this, "fzg_plate_pop"));
			plate.removeAllViews();
			hViews.clear();
			int count = lh.size();
			for (int i = 0; i < count; i++) {
				HistoryModel model = lh.get(i);
				View itemView = mLayoutInflater.inflate(
						getLayoutId("fzg_popup_item"), null, false);
				itemView.setTag(model);
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HistoryModel mh = (HistoryModel) v.getTag();
						selectHistory(mh);
						// Choosing a row fills the form from that entry and closes the popup.
						historysWindow.dismiss();
					}
				});
				plate.addView(itemView);
				hViews.add(itemView);
			}

			// Width is the anchor width plus 4, and troggleHistorysPop shows the popup at x offset
			// -2, so it overhangs the anchor by 2 pixels on each side. For example, a 300-pixel
			// anchor gives a 304-pixel popup starting 2 pixels to its left. Before layout the
			// anchor width is 0, and the popup then wraps its content.
			int width = 0;
			if (fzg_plate_pop_anchor != null) {
				width = fzg_plate_pop_anchor.getWidth() + 4;
			}

			if (width > 0) {
				historysWindow = new PopupWindow(view, width,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
			} else {
				historysWindow = new PopupWindow(view,
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
						true);
			}
			historysWindow.setOutsideTouchable(true);
			// PopupWindow reacts to outside touches only when it has a background drawable, so an
			// empty BitmapDrawable is set here.
			historysWindow.setBackgroundDrawable(new BitmapDrawable());
			String account = fzg_edit_login_account.getText().toString();
			updatePopItem(hViews, account);
		}
	}

	/**
	 * Makes mh the active history entry and fills the form from it. The password field receives
	 * the stored passmd5 only when isNeedPW is true; otherwise it is emptied and a typed password
	 * will go as plain pass, since it cannot equal passmd5 in onClick.
	 */
	private void selectHistory(HistoryModel mh) {
		if (mh != null) {
			mHistoryModel = mh;
			if (fzg_edit_login_account != null) {
				fzg_edit_login_account.setText(mHistoryModel.getAccount());
			}
			if (fzg_edit_login_pw != null) {
				if (isNeedPW) {
					fzg_edit_login_pw.setText(mh.getPassmd5());
				} else {
					fzg_edit_login_pw.setText("");
				}
			}
		}
	}

	/**
	 * Fire-and-forget report sent off the main thread after a successful login. IMEI and MAC are
	 * each passed through md5 before being put into the query string with a fixed client id and
	 * event_type 1. Any exception is only printed and never affects the login.
	 */
	private void sendOCPC() {
		RequestExecutor.doAsync(new Runnable() {
			@Override
			public void run() {
				try {
					String imeiMD5 = "";
					String macMD5 = "";
					String imei = "";
					String mac = "";
					imei = TextUtils.isEmpty(IMEIUtil.getImei(FZGLoginActivity.this)) ? "" : IMEIUtil.getImei();
					mac = TextUtils.isEmpty(PhoneUtils.getMacAddressFromIp(FZGLoginActivity.this)) ? "" : PhoneUtils
							.getMacAddressFromIp(FZGLoginActivity.this);
					imeiMD5 = md5(imei);
					macMD5 = md5(mac);
					String clientid = "YOUR_OCPC_CLIENT_ID";
					String idfa = "";
					String eventtype = "1";
					String params = "idfa=" + idfa + "&imei=" + imeiMD5
							+ "&mac=" + macMD5 + "&clientid=" + clientid
							+ "&event_type=" + eventtype;
					String url = "https://ocpc.example/api/v1/cp"
							+ "?" + params;
					LogDebugger.info("url:", url);
					HttpConnecter.get(url);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
	}

	/**
	 * Must be called before the window opens. checkLoginFail shows the maintenance bulletin on
	 * gameAct, and every outcome is reported through mLoginCallback. Both fields are static, so a
	 * later call replaces the earlier pair.
	 */
	public static void setCallBack(Activity act, LoginCallback loginCallback) {
		gameAct = act;
		mLoginCallback = loginCallback;
	}

	/**
	 * Shows or hides the history dropdown under fzg_plate_pop_anchor, building it on first use.
	 * Before it is shown, the rows are refreshed so that the entry matching the current account
	 * text is marked.
	 */
	private void troggleHistorysPop() {
		if (historysWindow == null) {
			initHistorysWindow(historys);
		}
		if (historysWindow != null && fzg_plate_pop_anchor != null) {
			if (historysWindow.isShowing()) {
				historysWindow.dismiss();
			} else {
				String account = fzg_edit_login_account.getText().toString();
				updatePopItem(hViews, account);
				historysWindow.showAsDropDown(fzg_plate_pop_anchor, -2, 0);
			}
		}
	}

	/**
	 * Fills every row from its tagged HistoryModel: account name, last login time, divider and
	 * selection icon. It also wires each row's close icon to deletePopItem.
	 */
	private void updatePopItem(ArrayList<View> hViews, String account) {
		if (hViews != null && hViews.size() > 0) {
			int len = hViews.size();
			for (int i = 0; i < len; i++) {
				View item = hViews.get(i);
				final HistoryModel model = (HistoryModel) (item.getTag());
				ImageView img_tag = (ImageView) item.findViewById(getRId("fzg_img_item_tag"));
				TextView txt_account = (TextView) item
						.findViewById(getRId("fzg_txt_item_account"));
				ImageView img_ptag = (ImageView) item
						.findViewById(getRId("fzg_img_item_ptag"));
				TextView txt_game = (TextView) item
						.findViewById(getRId("fzg_txt_item_game"));
				FrameLayout frame_divider = (FrameLayout) item
						.findViewById(getRId("fzg_frame_item_divider"));
				txt_account.setText(model.getAccount());
				// dtime is in seconds and is scaled to milliseconds for formatting. A missing or
				// non-numeric value becomes 0 and therefore formats as the start of the epoch.
				String timeStr = DateFormatUtils.getDateStr("yyyy-MM-dd HH:mm",
						StringUtils.str2Long(model.getDtime(), 0L) * 1000L);
				txt_game.setText(timeStr);
				// Every row except the last shows a divider. With three rows, for example, rows 0
				// and 1 show it and row 2 keeps it invisible, so its space stays reserved.
				if (i < len - 1) {
					frame_divider.setVisibility(View.VISIBLE);
				} else {
					frame_divider.setVisibility(View.INVISIBLE);
				}
				// The row whose account equals the text in the account field gets the checked tag
				// icon, and every other row gets the plain one.
				if (!StringUtils.isNull(account) &&
						account.equals(model.getAccount())) {
					img_tag.setImageResource(getDrawableId("fzg_icon_tag_c"));
				} else {
					img_tag.setImageResource(getDrawableId("fzg_icon_tag_n"));
				}
				ImageView img_close = (ImageView) item
						.findViewById(getRId("fzg_img_item_close"));
				img_close.setTag(model);
				img_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HistoryModel mh = (HistoryModel) v.getTag();
						deletePopItem(mh);
					}
				});
			}
		}
	}

	/**
	 * Decides at startup whether to try a silent login. That needs the KEY_IS_AUTO_LOGIN
	 * preference (default true) and a stored account with both autokey and token. The auto-login
	 * panel is then shown and MSG_AUTO_LOGIN is posted one second later, leaving time for the
	 * logout button. Without these, or with switchLoginFlag set, MSG_AUTO_LOGIN_FAILURE leads to
	 * the manual screens.
	 */
	public void checkAutoLogin() {
		mAccount = FZGSDK.getAccount(mctx);
		autoLoginOut = false;
		lastAccount = SPUtil.getSP(mctx, "KEY_USER_LAST_ACCOUNT", "");
		autoLoginFlag = SPUtil.getSP(mctx, "KEY_IS_AUTO_LOGIN", true);
		String autokey = "";
		String token = "";
		if (mAccount != null) {
			autokey = mAccount.getAutokey();
			token = mAccount.getToken();
		}
		if (autoLoginFlag && !StringUtils.isNull(autokey)
				&& !StringUtils.isNull(token)) {
			fzg_plate_auto_login.setVisibility(View.VISIBLE);
			fzg_plate_login_top.setVisibility(View.GONE);
			fzg_plate_input_acount.setVisibility(View.GONE);
			// The tip format takes one argument. The stored account name replaces lastAccount when
			// present, and the result is rendered as HTML.
			String temp = getString(getStringId("fzg_string_auto_login_tip"));
			String tip = String.format(temp, "" + lastAccount);
			if (mAccount != null && mAccount.getAccount() != null) {
				tip = String.format(temp, "" + mAccount.getAccount());
			}
			fzg_txt_auto_account.setText(Html.fromHtml(tip));
			String postData = "";
			try {
				JSONObject jobj = new JSONObject();
				jobj.put("autokey", autokey);
				jobj.put("token", token);
				jobj.put("sysTime", "" + (System.currentTimeMillis() / 1000));
				postData = jobj.toString();
			} catch (Exception ex) {
			}
			if (!switchLoginFlag) {
				sendMessageDelayed(MSG_AUTO_LOGIN, postData, 1000L);
			} else {
				sendMessage(MSG_AUTO_LOGIN_FAILURE);
			}
		} else {
			sendMessage(MSG_AUTO_LOGIN_FAILURE);
		}
	}

	/**
	 * Common failure handler for login-type requests, which always removes the progress indicator
	 * first. It returns true for code 4003, where it shows the maintenance notice from the stored
	 * config on gameAct and ends the window through MSG_LOGIN_FAIL with the server text. It also
	 * returns true for 20001, which opens the message panel. For any other code or a null map it
	 * shows the server message or the network error and returns false, so callers can add a
	 * fallback.
	 */
	boolean checkLoginFail(Map<String, String> resultMap) {
		sendMessage(REMOVE_PROGRESS);
		if (resultMap != null && !StringUtils.isNull(resultMap.get("code"))) {
			final String code = resultMap.get("code");
			if ("4003".equals(code)) {
				final FZExtendSDK mFZExtendSDK = FZExtendSDK.getInstance();
				String maintenance = mFZExtendSDK.getMaintenanceConfig(this);
				final String notice = JsonUtils.getValue(maintenance, "notice");
				// Runs on gameAct's UI thread, so setCallBack must have supplied gameAct.
				// Exceptions while building the dialog are only printed.
				gameAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							int dialogStyle = ResourceUtil.getStyleId(gameAct, "fzg_style_dialog_login");
							BulletinDialog bdialog = new BulletinDialog(gameAct, dialogStyle, notice);
							bdialog.show();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				sendMessage(MSG_LOGIN_FAIL, resultMap.get("msg"));
				return true;
			} else if ("20001".equals(code)) {
				String msg = "";
				if (!StringUtils.isNull(resultMap.get("msg"))) {
					msg = resultMap.get("msg");
				}
				sendMessage(MSG_GO_SHOW_MSG, msg);
				return true;
			}
		}
		String msg = mctx.getString(getStringId("fzg_string_networkerrorinfo"));
		if (resultMap != null && !StringUtils.isNull(resultMap.get("msg"))) {
			msg = resultMap.get("msg");
		}
		showToast(msg);
		return false;
	}

	/**
	 * Sends the typed activation code together with the account token. On success game_acode_need
	 * is cleared, so the activation-code check would not reopen the panel. The stored next step,
	 * certification or wait, is then sent.
	 */
	void doAcodeSubmit() {
		final String acode = fzg_edit_acode.getText().toString();
		if (StringUtils.isNull(acode)) {
			showToast(getStringId("fzg_str_pls_acode"));
		} else if (!processingFlag) {
			processingFlag = true;
			sendMessage(SHOW_PROGRESS);
			if (mAccount != null) {
				// The global TOKEN is refreshed from mAccount because this request runs before
				// MSG_LOGIN_SUCCESS_PRE would otherwise set it.
				FZExtendSDKConfig.TOKEN = mAccount.getToken();
			}
			String postData = "";
			try {
				JSONObject jobj = new JSONObject();
				jobj.put("token", FZExtendSDKConfig.TOKEN);
				jobj.put("acode", acode);
				jobj.put("sysTime", "" + (System.currentTimeMillis() / 1000));
				postData = jobj.toString();
			} catch (Exception e) {
			}
			doAsync(new PostRequest(RequestConstant.getAcodeUrl(), ""
					+ postData) {

				@Override
				protected void onFailure(Map<String, String> resultMap) {
					checkLoginFail(resultMap);
				}

				@Override
				protected void onSuccess(Map<String, String> resultMap) {
					sendMessage(REMOVE_PROGRESS);
					if (mAccount != null) {
						mAccount.setGame_acode_need("");
					}
					sendMessage(checkActivationCodeNextMsg);
				}

			});
		}
	}

	protected void doAppEnter() {
		if (!processingFlag) {
			processingFlag = true;
			sendMessage(SHOW_PROGRESS);
		}
		sendMessage(REMOVE_PROGRESS);
	}

	/**
	 * Back navigation driven by currentViewTag and backViewTags. The waiting screen ignores back,
	 * the message and SMS panels return to account login, and the certification panel follows the
	 * same rules as doClose. Otherwise the previous tag on the stack is shown; with nothing to
	 * return to, the window closes with a FAIL callback.
	 */
	@Override
	protected void doBack() {
		if (VIEW_TAG_WAITING.equals(currentViewTag)) {
		} else if (VIEW_TAG_SHOW_MSG.equals(currentViewTag)) {
			goAccountLoginUI(true);
		} else if (VIEW_TAG_CERTIFICATION.equals(currentViewTag)) {
			// auth_real_login from the cached config defaults to 2 when absent. Above 1, leaving
			// the panel fails the login after 100 ms. At 1 or below, leaving skips certification,
			// unless the account is a kid under an active curfew, which fails after one second
			// following the toast.
			String jsonSdkConfigs = SPUtil.getSP(this, "fzg_sdk_configs_json", "");
			String android_global_conf = JsonUtils
					.getValue(jsonSdkConfigs, "android_global_conf");
			String jsonAuth = JsonUtils
					.getValue(android_global_conf, "auth_real");
			int authFlag = StringUtils.str2Int(JsonUtils.getValue(jsonAuth,
					"auth_real_login"), 2);
			if (authFlag > 1) {
				sendMessageDelayed(MSG_LOGIN_FAIL, 100L);
			} else {
				String game_curfew = "";
				String game_curfew_err = "";
				if (mSdkConfigModel != null) {
					game_curfew = mSdkConfigModel.getGame_curfew();
					game_curfew_err = mSdkConfigModel.getGame_curfew_err();
				}
				if (mAccount != null
						&& "1".equals(mAccount.getIs_kid())
						&& "1".equals(game_curfew)) {
					showToast(game_curfew_err);
					sendMessageDelayed(MSG_LOGIN_FAIL, 1000L);
				} else {
					sendMessage(MSG_LOGIN_SUCCESS_CHECK_WAIT);
				}
			}
		}
		else if (VIEW_TAG_PHONE_SMS.equals(currentViewTag)) {
				goAccountLoginUI(true);
		} else if (backViewTags != null && backViewTags.size() > 1) {
			int index = backViewTags.size() - 2;
			setShowUI(backViewTags.get(index), false);
			backViewTags.remove(backViewTags.size() - 1);
		} else {
			// The callback runs on the UI thread and reports that the window closed without a
			// login, then the activity finishes.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (null != mLoginCallback) {
						mLoginCallback.callback(CallbackConstant.FAIL, "登录窗口关闭。", new HashMap<String, String>());
					}
				}
			});

			finish();
		}
	}

	/**
	 * Submits the name and ID number with type 0 for the current account. Success marks the
	 * account as authenticated and reads is_kid from the response; a kid under an active curfew
	 * gets the curfew message and doClose, and any other result continues to the wait step.
	 * Failures only show a message and leave the panel open.
	 */
	void doCertSubmit() {
		String name = fzg_edit_cert_name.getText().toString();
		if (StringUtils.isNull(name)) {
			showToast(getStringId("fzg_str_ps_input_name"));
		} else {
			String code = fzg_edit_cert_code.getText().toString();
			if (StringUtils.isNull(code)) {
				showToast(getStringId("fzg_str_ps_input_cert_code"));
			} else if (!processingFlag) {
				processingFlag = true;
				sendMessage(SHOW_PROGRESS);
				if (mAccount != null) {
					FZExtendSDKConfig.TOKEN = mAccount.getToken();
				}
				String postData = "";
				try {
					JSONObject jobj = new JSONObject();
					jobj.put("token", FZExtendSDKConfig.TOKEN);
					jobj.put("name", name);
					jobj.put("type", "0");
					jobj.put("idnum", code);
					jobj.put("sysTime", ""
							+ (System.currentTimeMillis() / 1000));
					postData = jobj.toString();
				} catch (Exception e) {
				}
				doAsync(new PostRequest(RequestConstant.getCertUrl(), ""
						+ postData) {

					@Override
					protected void onFailure(Map<String, String> resultMap) {
						sendMessage(REMOVE_PROGRESS);
						String msg = mctx
								.getString(getStringId("fzg_string_networkerrorinfo"));
						if (resultMap != null
								&& !StringUtils.isNull(resultMap.get("msg"))) {
							msg = resultMap.get("msg");
						}
						showToast(msg);
					}

					@Override
					protected void onSuccess(Map<String, String> resultMap) {
						sendMessage(REMOVE_PROGRESS);
						if (mAccount != null) {
							mAccount.setIs_auth("1");
						}
						final String data = resultMap.get("data");
						if (!StringUtils.isNull(data)) {

							String isKid = JsonUtils.getValue(data, "is_kid");
							mAccount.setIs_kid(isKid);
							String game_curfew = "";
							String game_curfew_err = "";
							if (mSdkConfigModel != null) {
								game_curfew = mSdkConfigModel.getGame_curfew();
								game_curfew_err = mSdkConfigModel
										.getGame_curfew_err();
							}
							// doClose still sees the certification tag at this point. With is_kid
							// now "1" and curfew on, both of its branches end in MSG_LOGIN_FAIL,
							// after either 100 ms or one second.
							if ("1".equals(isKid) && "1".equals(game_curfew)) {
								showToast(game_curfew_err);
								doClose();
							} else {
								sendMessage(MSG_LOGIN_SUCCESS_CHECK_WAIT);
							}
						} else {
							sendMessage(MSG_LOGIN_SUCCESS_CHECK_WAIT);
						}
					}
				});
			}
		}
	}

	/**
	 * Handles the top-right close button. Outside the certification panel the login always fails
	 * with the window-closed callback after 100 ms. On that panel, an optional certification
	 * (auth_real_login 1 or below) is skipped and login continues at the wait step, unless a kid
	 * account meets an active curfew. For example, auth_real_login "1" with is_kid "0" sends
	 * MSG_LOGIN_SUCCESS_CHECK_WAIT.
	 */
	void doClose() {
		if (VIEW_TAG_CERTIFICATION.equals(currentViewTag)) {
			String jsonSdkConfigs = SPUtil.getSP(this,
					"fzg_sdk_configs_json", "");
			String android_global_conf = JsonUtils.getValue(jsonSdkConfigs,
					"android_global_conf");
			String jsonAuth = JsonUtils
					.getValue(android_global_conf, "auth_real");
			int authFlag = StringUtils.str2Int(JsonUtils.getValue(jsonAuth,
					"auth_real_login"), 2);
			if (authFlag > 1) {
				sendMessageDelayed(MSG_LOGIN_FAIL, 100L);
				return;
			} else {
				String game_curfew = "";
				String game_curfew_err = "";
				if (mSdkConfigModel != null) {
					game_curfew = mSdkConfigModel.getGame_curfew();
					game_curfew_err = mSdkConfigModel.getGame_curfew_err();
				}
				if (mAccount != null
						&& "1".equals(mAccount.getIs_kid())
						&& "1".equals(game_curfew)) {
					showToast(game_curfew_err);
					sendMessageDelayed(MSG_LOGIN_FAIL, 1000L);
					return;
				} else {
					sendMessage(MSG_LOGIN_SUCCESS_CHECK_WAIT);
					return;
				}
			}
		}
		sendMessageDelayed(MSG_LOGIN_FAIL, 100L);
	}

	/**
	 * Account and password login. The parameter decides what is sent: with a history entry its
	 * passmd5 goes as passmd5, otherwise the typed text goes as pass, and onClick passes the entry
	 * only when both fields still equal it. Success binds the account and starts the check chain,
	 * with certification after the activation code.
	 */
	protected void doEnter(final HistoryModel mHistoryModel) {
		String account = fzg_edit_login_account.getText().toString();
		if (StringUtils.isNull(account)) {
			showToast(getStringId("fzg_string_ps_input_account"));
		} else {
			String pw = fzg_edit_login_pw.getText().toString();
			if (StringUtils.isNull(pw)) {
				showToast(getStringId("fzg_string_ps_input_pw"));
			} else if (!processingFlag) {
				processingFlag = true;
				sendMessage(SHOW_PROGRESS);
				String postData = "";
				try {
					JSONObject jobj = new JSONObject();
					jobj.put("game_id", FZExtendSDKConfig.getGAMEID(this));
					jobj.put("device_id", FZExtendSDKConfig.getDeviceId(this));

					jobj.put("account", account);

					if (mHistoryModel != null) {
						jobj.put("passmd5", "" + mHistoryModel.getPassmd5());
					} else {
						jobj.put("pass", pw);
					}

					jobj.put("status", "0");
					jobj.put("sysTime", ""
							+ (System.currentTimeMillis() / 1000));
					postData = jobj.toString();
				} catch (Exception ex) {
				}

				doAsync(new PostRequest(RequestConstant.getLoginUrl(), ""
						+ postData) {

					@Override
					protected void onFailure(Map<String, String> resultMap) {
						checkLoginFail(resultMap);
					}

					@Override
					protected void onSuccess(Map<String, String> resultMap) {
						sendMessage(REMOVE_PROGRESS);
						final String data = resultMap.get("data");
						if (!StringUtils.isNull(data)) {
							mAccount = JsonUtils.bindData(data,
									AccountModel.class);
							checkActivationCodeNextMsg = MSG_LOGIN_SUCCESS_CHECK_CERT;
							sendMessage(MSG_LOGIN_SUCCESS_CHECK_ACTIVATION_CODE);
						}
					}
				});
			}
		}
	}

	/**
	 * Registers a guest account for this game and device. Success shows the result panel with the
	 * new credentials, and the check chain continues only when that panel's confirm button is
	 * pressed.
	 */
	protected void doFastEnter() {
		if (!processingFlag) {
			processingFlag = true;
			sendMessage(SHOW_PROGRESS);
			String postData = "";
			try {
				JSONObject jobj = new JSONObject();
				jobj.put("game_id", FZExtendSDKConfig.getGAMEID(this));
				jobj.put("device_id", FZExtendSDKConfig.getDeviceId(this));
				jobj.put("sysTime", "" + (System.currentTimeMillis() / 1000));
				postData = jobj.toString();
			} catch (Exception ex) {
			}

			doAsync(new PostRequest(RequestConstant.getRegGuestUrl(), ""
					+ postData) {

				@Override
				protected void onFailure(Map<String, String> resultMap) {
					checkLoginFail(resultMap);
				}

				@Override
				protected void onSuccess(Map<String, String> resultMap) {
					sendMessage(REMOVE_PROGRESS);
					final String data = resultMap.get("data");
					if (!StringUtils.isNull(data)) {
						mAccount = JsonUtils.bindData(data, AccountModel.class);
						sendMessage(MSG_FAST_LOGIN_SUCCESS);
					}
				}
			});
		}
	}

	/**
	 * Logs in with a phone number and the code requested through fzg_btn_phone_sms_get_code.
	 * Success enters the same check chain as password login.
	 */
	protected void doLoginBySms() {
		String phone = fzg_edit_phone_sms.getText().toString();
		String code = fzg_edit_phone_sms_code.getText().toString();
		if (StringUtils.isNull(phone)) {
			showToast(getStringId("fzg_string_ps_input_phone"));
		} else if (StringUtils.isNull(code)) {
			showToast(getStringId("fzg_string_ps_input_code"));
		} else if (!processingFlag) {
			processingFlag = true;
			sendMessage(SHOW_PROGRESS);
			String postData = "";
			try {
				JSONObject jobj = new JSONObject();
				jobj.put("phone", phone);
				jobj.put("vcode", code);
				jobj.put("sysTime", "" + (System.currentTimeMillis() / 1000));
				postData = jobj.toString();
			} catch (Exception ex) {
			}
			doAsync(new PostRequest(RequestConstant.getQuickLoginUrl(), ""
					+ postData) {

				@Override
				protected void onFailure(Map<String, String> resultMap) {
					checkLoginFail(resultMap);
				}

				@Override
				protected void onSuccess(Map<String, String> resultMap) {
					sendMessage(REMOVE_PROGRESS);
					final String data = resultMap.get("data");
					if (!StringUtils.isNull(data)) {
						mAccount = JsonUtils.bindData(data, AccountModel.class);
						checkActivationCodeNextMsg = MSG_LOGIN_SUCCESS_CHECK_CERT;
						sendMessage(MSG_LOGIN_SUCCESS_CHECK_ACTIVATION_CODE);
					}
				}
			});
		}
	}

	/**
	 * Posts the result string delivered to the listener in goOneKeyLogin as the whole request
	 * body. A failure that checkLoginFail does not handle falls back to the account login screen.
	 */
	void doOneKeyLogin(String token) {
		if (!processingFlag) {
			processingFlag = true;
			sendMessage(SHOW_PROGRESS);
			LogDebugger.println("doOneKeyLogin");
			String postData = "" + token;

			doAsync(new PostRequest(RequestConstant.getFlashUrl(), ""
					+ postData) {

				@Override
				protected void onFailure(Map<String, String> resultMap) {
					if (!checkLoginFail(resultMap)) {
						sendMessage(MSG_ONEKEY_LOGIN_FAILURE);
					}
				}

				@Override
				protected void onSuccess(Map<String, String> resultMap) {
					sendMessage(REMOVE_PROGRESS);
					final String data = resultMap.get("data");
					if (!StringUtils.isNull(data)) {
						mAccount = JsonUtils.bindData(data, AccountModel.class);
						checkActivationCodeNextMsg = MSG_LOGIN_SUCCESS_CHECK_CERT;
						sendMessage(MSG_LOGIN_SUCCESS_CHECK_ACTIVATION_CODE);
					}
				}
			});
		}
	}

	/**
	 * Second step of phone registration. The phone and code come from tempAccount and tempVcode,
	 * which doRegisterNext stored only after the server accepted the code; the password comes from
	 * the field. Success records a registration event through GameReportHelper and then enters the
	 * check chain.
	 */
	protected void doRegister() {
		String phone = tempAccount;
		if (StringUtils.isNull(phone)) {
			showToast(getStringId("fzg_string_ps_input_account"));
		} else {
			String pw = fzg_edit_register_pw.getText().toString();
			if (StringUtils.isNull(pw)) {
				showToast(getStringId("fzg_string_ps_input_pw"));
			} else if (!processingFlag) {
				processingFlag = true;
				sendMessage(SHOW_PROGRESS);
				String postData = "";
				try {
					JSONObject jobj = new JSONObject();
					jobj.put("game_id", FZExtendSDKConfig.getGAMEID(this));
					jobj.put("device_id", FZExtendSDKConfig.getDeviceId(this));
					jobj.put("phone", phone);
					jobj.put("pass", pw);
					jobj.put("vcode", "" + tempVcode);
					jobj.put("sysTime", ""
							+ (System.currentTimeMillis() / 1000));
					postData = jobj.toString();
				} catch (Exception ex) {
				}
				doAsync(new PostRequest(RequestConstant.getRegisterPhoneUrl(),
						"" + postData) {

					@Override
					protected void onFailure(Map<String, String> resultMap) {
						checkLoginFail(resultMap);
					}

					@Override
					protected void onSuccess(Map<String, String> resultMap) {
						sendMessage(REMOVE_PROGRESS);
						GameReportHelper.onEventRegister("phone", true);
						final String data = resultMap.get("data");
						if (!StringUtils.isNull(data)) {
							mAccount = JsonUtils.bindData(data,
									AccountModel.class);
							checkActivationCodeNextMsg = MSG_LOGIN_SUCCESS_CHECK_CERT;
							sendMessage(MSG_LOGIN_SUCCESS_CHECK_ACTIVATION_CODE);
						}
					}
				});
			}
		}
	}

	/**
	 * Confirms email registration from the confirm panel. It uses the tempAccount and tempPw kept
	 * when onClick validated the email form, and no code is needed.
	 */
	protected void doRegisterEmail() {
		final String email = tempAccount;
		if (StringUtils.isNull(email)) {
			showToast(getStringId("fzg_string_hint_email"));
		} else {
			String pw = tempPw;
			if (StringUtils.isNull(pw)) {
				showToast(getStringId("fzg_string_ps_input_pw"));
			} else if (!processingFlag) {
				processingFlag = true;
				sendMessage(SHOW_PROGRESS);
				String postData = "";
				try {
					JSONObject jobj = new JSONObject();
					jobj.put("game_id", FZExtendSDKConfig.getGAMEID(this));
					jobj.put("device_id", FZExtendSDKConfig.getDeviceId(this));
					jobj.put("email", email);
					jobj.put("pass", pw);
					jobj.put("sysTime", ""
							+ (System.currentTimeMillis() / 1000));
					postData = jobj.toString();
				} catch (Exception ex) {
				}
				doAsync(new PostRequest(RequestConstant.getRegisterEmailUrl(), ""
						+ postData) {

					@Override
					protected void onFailure(Map<String, String> resultMap) {
						checkLoginFail(resultMap);
					}

					@Override
					protected void onSuccess(Map<String, String> resultMap) {
						sendMessage(REMOVE_PROGRESS);
						final String data = resultMap.get("data");
						if (!StringUtils.isNull(data)) {
							mAccount = JsonUtils.bindData(data,
									AccountModel.class);
							checkActivationCodeNextMsg = MSG_LOGIN_SUCCESS_CHECK_CERT;
							sendMessage(MSG_LOGIN_SUCCESS_CHECK_ACTIVATION_CODE);
						}
					}
				});
			}
		}
	}

	/**
	 * First step of phone registration, which checks the code with the server. The locals shadow
	 * the fields of the same names. The fields are set only on success, so doRegister never sees
	 * an unchecked pair, and a failure clears them.
	 */
	void doRegisterNext() {
		String tempAccount = fzg_edit_register_phone.getText().toString();
		String tempVcode = fzg_edit_register_code.getText().toString();
		if (StringUtils.isNull(tempAccount)) {
			showToast(getStringId("fzg_string_ps_input_phone"));
		} else if (StringUtils.isNull(tempVcode)) {
			showToast(getStringId("fzg_string_ps_input_code"));
		} else if (!processingFlag) {
			processingFlag = true;
			sendMessage(SHOW_PROGRESS);
			String postData = "";
			try {
				JSONObject jobj = new JSONObject();
				jobj.put("phone", tempAccount);
				jobj.put("vcode", tempVcode);
				jobj.put("sysTime", "" + (System.currentTimeMillis() / 1000));
				postData = jobj.toString();
			} catch (Exception ex) {
			}
			doAsync(new PostRequest(RequestConstant.getCheckRegVcodeUrl(), ""
					+ postData) {

				@Override
				protected void onFailure(Map<String, String> resultMap) {
					sendMessage(REMOVE_PROGRESS);
					FZGLoginActivity.this.tempAccount = "";
					FZGLoginActivity.this.tempVcode = "";
					String msg = mctx
							.getString(getStringId("fzg_string_networkerrorinfo"));
					if (resultMap != null
							&& !StringUtils.isNull(resultMap.get("msg"))) {
						msg = resultMap.get("msg");
					}
					showToast(msg);
				}

				@Override
				protected void onSuccess(Map<String, String> resultMap) {
					sendMessage(REMOVE_PROGRESS);
					// FZGLoginActivity.this is needed to reach the fields, because the captured
					// locals of the same name shadow them.
					FZGLoginActivity.this.tempAccount = "" + tempAccount;
					FZGLoginActivity.this.tempVcode = "" + tempVcode;
					sendMessage(MSG_REGISTER_CHECK_VCODE_SUCCESS);
				}
			});
		}
	}

	/**
	 * Resets the password for the account stored by the lost-password first step. An all-digit
	 * tempAccount is sent as phone with an empty email, and anything else as email with an empty
	 * phone. Success logs the user in through the normal check chain.
	 */
	protected void doResetPw() {
		String phone = tempAccount;
		if (StringUtils.isNull(phone)) {
			showToast(getStringId("fzg_string_ps_input_account"));
		} else {
			String code = fzg_edit_lostpw_code.getText().toString();
			if (StringUtils.isNull(code)) {
				showToast(getStringId("fzg_string_hint_code"));
			} else {
				String pw = fzg_edit_lostpw_pw.getText().toString();
				if (StringUtils.isNull(pw)) {
					showToast(getStringId("fzg_string_ps_input_pw"));
				} else if (!processingFlag) {
					processingFlag = true;
					sendMessage(SHOW_PROGRESS);
					String postData = "";
					try {
						JSONObject jobj = new JSONObject();
						jobj.put("game_id", FZExtendSDKConfig.getGAMEID(this));
						jobj.put("device_id", FZExtendSDKConfig.getDeviceId(this));
						if (StringUtils.isNumber(tempAccount)) {
							jobj.put("phone", "" + phone);
							jobj.put("email", "");
						} else {
							jobj.put("phone", "");
							jobj.put("email", "" + phone);
						}
						jobj.put("vcode", "" + code);
						jobj.put("pass", pw);
						jobj.put("sysTime", ""
								+ (System.currentTimeMillis() / 1000));
						postData = jobj.toString();
					} catch (Exception ex) {
					}
					doAsync(new PostRequest(RequestConstant.getResetPwUrl(), ""
							+ postData) {

						@Override
						protected void onFailure(Map<String, String> resultMap) {
							checkLoginFail(resultMap);
						}

						@Override
						protected void onSuccess(Map<String, String> resultMap) {
							sendMessage(REMOVE_PROGRESS);
							final String data = resultMap.get("data");
							if (!StringUtils.isNull(data)) {
								mAccount = JsonUtils.bindData(data,
										AccountModel.class);
								checkActivationCodeNextMsg = MSG_LOGIN_SUCCESS_CHECK_CERT;
								sendMessage(MSG_LOGIN_SUCCESS_CHECK_ACTIVATION_CODE);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Requests an email code for password reset. While a countdown runs, it only cancels the
	 * pending tick and runs one at once. Otherwise it starts the countdown before the request
	 * returns; a failure cuts the remaining time to 5, so the button returns after about five
	 * seconds.
	 */
	protected void doSendEmail(String email) {
		if (getCodeTime > 0) {
			removeMessages(MSG_UPDATE_GETCODE);
			sendMessage(MSG_UPDATE_GETCODE);
		} else {
			if (StringUtils.isNull(email)) {
				showToast(getStringId("fzg_string_hint_email"));
			} else {
				// 开始请求发送
				if (!processingFlag) {
					getCodeTime = CODE_TIME_MAX;
					processingFlag = true;
					sendMessage(SHOW_PROGRESS);
					String postData = "";
					try {
						JSONObject jobj = new JSONObject();
						jobj.put("game_id", FZExtendSDKConfig.getGAMEID(this));
						jobj.put("device_id", FZExtendSDKConfig.getDeviceId(this));
						jobj.put("email", email);
						jobj.put("sysTime", ""
								+ (System.currentTimeMillis() / 1000));
						postData = jobj.toString();
					} catch (Exception ex) {
					}
					doAsync(new PostRequest(RequestConstant.getSendECodeUrl(),
							"" + postData) {

						@Override
						protected void onFailure(Map<String, String> resultMap) {
							sendMessage(REMOVE_PROGRESS);
							String msg = mctx
									.getString(getStringId("fzg_string_networkerrorinfo"));
							if (resultMap != null
									&& !StringUtils.isNull(resultMap.get("msg"))) {
								msg = resultMap.get("msg");
							}
							showToast(msg);
							getCodeTime = 5;
						}

						@Override
						protected void onSuccess(Map<String, String> resultMap) {
							sendMessage(REMOVE_PROGRESS);
							showToast(getStringId("fzg_string_ecode_sended"));
							LogDebugger.println("" + resultMap);
						}
					});
					// The first tick runs at once, so the buttons show 59 right after the click,
					// since CODE_TIME_MAX is 60.
					sendMessage(MSG_UPDATE_GETCODE);
				}
			}
		}
	}

	/**
	 * Same countdown logic as doSendEmail, for phone codes. urlPath picks the purpose chosen by
	 * onClick: registration, password reset or SMS login.
	 */
	protected void doSendSMS(final String phone, String urlPath) {
		if (getCodeTime > 0) {
			removeMessages(MSG_UPDATE_GETCODE);
			sendMessage(MSG_UPDATE_GETCODE);
		} else {
			if (StringUtils.isNull(phone)) {
				showToast(getStringId("fzg_string_ps_input_phone"));
			} else {
				// 开始请求发送
				if (!processingFlag) {
					getCodeTime = CODE_TIME_MAX;
					processingFlag = true;
					sendMessage(SHOW_PROGRESS);
					String postData = "";
					try {
						JSONObject jobj = new JSONObject();
						jobj.put("game_id", FZExtendSDKConfig.getGAMEID(this));
						jobj.put("device_id", FZExtendSDKConfig.getDeviceId(this));
						jobj.put("phone", phone);
						jobj.put("sysTime", ""
								+ (System.currentTimeMillis() / 1000));
						postData = jobj.toString();
					} catch (Exception ex) {
					}
					doAsync(new PostRequest(urlPath, "" + postData) {

						@Override
						protected void onFailure(Map<String, String> resultMap) {
							sendMessage(REMOVE_PROGRESS);
							String msg = mctx
									.getString(getStringId("fzg_string_networkerrorinfo"));
							if (resultMap != null
									&& !StringUtils.isNull(resultMap.get("msg"))) {
								msg = resultMap.get("msg");
							}
							showToast(msg);
							getCodeTime = 5;
						}

						@Override
						protected void onSuccess(Map<String, String> resultMap) {
							sendMessage(REMOVE_PROGRESS);
							showToast(getStringId("fzg_string_code_sended"));
							LogDebugger.println("" + resultMap);
						}
					});
					sendMessage(MSG_UPDATE_GETCODE);
				}
			}
		}
	}

	/**
	 * Only shows msg; code and map are not used here.
	 */
	public void doToastAndCallback(int code, String msg, Map<String, String> map) {
		showToast(msg);
	}

	/**
	 * Called from MSG_LOGIN_SUCCESS with the final token when uploadOneKey is set. Both outcomes
	 * are ignored, so the report never delays the login.
	 */
	protected void doUploadOneKey(String token) {
		if (!StringUtils.isNull(token)) {
			String postData = "";
			try {
				JSONObject jobj = new JSONObject();
				jobj.put("game_id", FZExtendSDKConfig.getGAMEID(this));
				jobj.put("device_id", FZExtendSDKConfig.getDeviceId(this));
				jobj.put("token", token);
				jobj.put("sysTime", "" + (System.currentTimeMillis() / 1000));
				postData = jobj.toString();
			} catch (Exception ex) {
			}

			doAsync(new PostRequest(RequestConstant.getUnusedFlashUrl(), ""
					+ postData) {

				@Override
				protected void onFailure(Map<String, String> resultMap) {
				}

				@Override
				protected void onSuccess(Map<String, String> resultMap) {
				}
			});
		}
	}

	/**
	 * Shows the account login panel and prefills appaccount when it is set. It reloads the history
	 * every time, and that reload fills the form with the first entry returned.
	 */
	void goAccountLoginUI(boolean isBack) {
		if (fzg_plate_auto_login != null) {
			setShowUI(VIEW_TAG_INPUT_ACCOUNT, isBack);
			if (!StringUtils.isNull(appaccount)) {
				fzg_edit_login_account.setText(appaccount);
			}
			doGetHistory();
		}
	}

	/**
	 * Shows the activation-code panel with an empty input.
	 */
	void goAcodeUI(boolean isBack) {
		if (fzg_plate_input_acode != null) {
			setShowUI(VIEW_TAG_INPUT_ACODE, isBack);
			fzg_edit_acode.setText("");
		}
	}

	void goAgreementUI(boolean isBack) {
		if (fzg_plate_agreement != null) {
			setShowUI(VIEW_TAG_INPUT_AGREEMENT, isBack);
		}
	}

	/**
	 * Shows the app-login panel. With isBack true, setShowUI already pushes the tag, and the
	 * second setBackViewTags call just moves the same tag to the end, leaving one copy.
	 */
	void goAppLoginUI(boolean isBack) {
		if (fzg_plate_auto_login != null) {
			setShowUI(VIEW_TAG_INPUT_APP, isBack);
			boolean switchFlag = SPUtil.getSP(mctx, "KEY_SWITCH_FLAG", false);
			if ("1".equals("0") && switchFlag) {
				if ("0".equals("1")) {
					fzg_btn_go_account_enter.setVisibility(View.VISIBLE);
				} else {
					fzg_btn_go_account_enter.setVisibility(View.GONE);
				}
			} else {
				fzg_btn_go_account_enter.setVisibility(View.GONE);
			}
			if (isBack) {
				setBackViewTags(VIEW_TAG_INPUT_APP);
			}
		}
	}

	/**
	 * Shows the certification panel. The chain then waits for doCertSubmit, doBack or doClose.
	 */
	void goCertificationUI(boolean isBack) {
		if (fzg_plate_auto_login != null) {
			setShowUI(VIEW_TAG_CERTIFICATION, isBack);
		}
	}

	/**
	 * Shows the new guest account. When the response carried no pass, a fixed text replaces the
	 * password, and the confirm button in onClick then takes no screenshot.
	 */
	void goFastLoginSuccessUI(boolean isBack) {
		if (fzg_plate_auto_login != null) {
			setShowUI(VIEW_TAG_RESULT, isBack);
			if (mAccount != null) {
				fzg_txt_fast_login_account.setText(mAccount.getAccount());
				if (StringUtils.isNull(mAccount.getPass())) {
					fzg_txt_fast_login_pw.setText("已有的游客密码");
				} else {
					fzg_txt_fast_login_pw.setText(mAccount.getPass());
				}
			}
		}
	}

	/**
	 * Shows the reset step for tempAccount with empty code and password fields.
	 */
	void goLostPwNextUI(boolean isBack) {
		if (fzg_plate_register_phone != null) {
			setShowUI(VIEW_TAG_LOSTPW_NEXT, isBack);
			if (!StringUtils.isNull(tempAccount)) {
				fzg_txt_lostpw_account.setText(tempAccount);
			}
			fzg_edit_lostpw_code.setText("");
			fzg_edit_lostpw_pw.setText("");
		}
	}

	void goLostPwServiceUI(boolean isBack) {
		if (fzg_plate_register_phone != null) {
			setShowUI(VIEW_TAG_LOSTPW_SERVICE, isBack);
		}
	}

	void goLostPwUI(boolean isBack) {
		if (fzg_plate_register_phone != null) {
			setShowUI(VIEW_TAG_LOSTPW, isBack);
			fzg_edit_lostpw_account.setText("");
		}
	}

	/**
	 * Applies the UI config from SYConfigUtils, then registers listeners of types e and d. In both
	 * listeners any code other than 1000 sends MSG_ONEKEY_LOGIN_FAILURE. In the second, 1000 hands
	 * the result string to doOneKeyLogin.
	 */
	void goOneKeyLogin() {
		a_2.a()
				.a(SYConfigUtils
						.getUiConfig(getApplicationContext()));
		a_2.a()
				.a(false, new e() {
					@Override
					public void getOpenLoginAuthStatus(int code,
													   String result) {
						if (1000 != code) {
							sendMessage(MSG_ONEKEY_LOGIN_FAILURE);
						}
					}
				}, new d() {
					@Override
					public void getOneKeyLoginStatus(int code,
													 String result) {
						if (1000 == code) {
							a_2.a().d();
							doOneKeyLogin(result);
						} else {
							sendMessage(MSG_ONEKEY_LOGIN_FAILURE);
						}
					}
				});
		// This extra callback sends code 1 to the SMS panel and any other code to account login.
		// Both branches set uploadOneKey, so the token is reported later by doUploadOneKey.
		SYConfigUtils.setShanYanCallback(new com.fz.gamesdk.extend.callback.Callback() {

			@Override
			public void callback(int code, String msg,
								 Map<String, String> m) {
				sendMessage(REMOVE_PROGRESS);
				if (code == 1) {
					sendMessage(MSG_GO_PHONE_SMS);
					uploadOneKey = true;
				} else {
					sendMessage(MSG_ONEKEY_LOGIN_FAILURE);
					uploadOneKey = true;
				}
			}
		});
	}

	/**
	 * Shows the SMS login panel. Only the phone field is cleared here; a typed code stays.
	 */
	void goPhoneSmsUI(boolean isBack) {
		if (fzg_plate_register_phone != null) {
			setShowUI(VIEW_TAG_PHONE_SMS, isBack);
			fzg_edit_phone_sms.setText("");
		}
	}

	void goPrivacyUI(boolean isBack) {
		if (fzg_plate_agreement != null) {
			setShowUI(VIEW_TAG_INPUT_PRIVACY, isBack);
		}
	}

	/**
	 * Shows the email confirm panel without the top logo area; setShowUI gives it the wrap-height
	 * size.
	 */
	void goRegisterEmailNextUI(boolean isBack) {
		if (fzg_plate_register_phone != null) {
			setShowUI(VIEW_TAG_RIGISTER_EMAIL_NEXT, isBack, false);
		}
	}

	void goRegisterEmailUI(boolean isBack) {
		if (fzg_plate_register_phone != null) {
			setShowUI(VIEW_TAG_RIGISTER_EMAIL, isBack);
			fzg_edit_register_email.setText("");
			fzg_edit_register_email_pw.setText("");
		}
	}

	void goRegisterNextUI(boolean isBack) {
		if (fzg_plate_register_phone != null) {
			setShowUI(VIEW_TAG_RIGISTER_NEXT, isBack);
			if (!StringUtils.isNull(tempAccount)) {
				fzg_txt_register_phone.setText(tempAccount);
			}
			fzg_edit_register_code.setText("");
			fzg_edit_register_pw.setText("");
		}
	}

	void goRegisterUI(boolean isBack) {
		if (fzg_plate_register_phone != null) {
			setShowUI(VIEW_TAG_RIGISTER, isBack);
			fzg_edit_register_phone.setText("");
		}
	}

	/**
	 * Shows the message panel with msg, or with empty text when msg is empty. Its button and
	 * doBack both return to account login.
	 */
	void goShowMsgUI(boolean isBack, String msg) {
		if (fzg_plate_show_msg != null) {
			setShowUI(VIEW_TAG_SHOW_MSG, isBack);
			if (StringUtils.isNull(msg)) {
				fzg_txt_show_msg_tip.setText("");
			} else {
				fzg_txt_show_msg_tip.setText("" + msg);
			}
		}
	}

	/**
	 * Shows the waiting panel without the top area. setShowUI also fills its text through
	 * updateWaitingUI.
	 */
	void goWaitingUI(boolean isBack) {
		if (fzg_plate_login_waiting != null) {
			setShowUI(VIEW_TAG_WAITING, isBack, false);
		}
	}

	/**
	 * Binds every panel and registers this activity as the click listener. Order matters:
	 * mSdkConfigModel is loaded before the init*UI helpers that read it, and checkAutoLogin runs
	 * last because it toggles the panels bound above.
	 */
	@Override
	protected void init() {
		super.init();
		mSdkConfigModel = FZGSDK.getSdkConfig(mctx);
		fzg_plate_login_top = (FrameLayout) rootView
				.findViewById(getRId("fzg_plate_login_top"));
		fzg_topbar_txt_title = (TextView) rootView
				.findViewById(getRId("fzg_topbar_txt_title"));
		fzg_topbar_plate_left = (FrameLayout) rootView
				.findViewById(getRId("fzg_topbar_plate_left"));
		fzg_topbar_plate_right = (FrameLayout) rootView
				.findViewById(getRId("fzg_topbar_plate_right"));
		fzg_topbar_plate_left.setOnClickListener(this);
		fzg_topbar_plate_right.setOnClickListener(this);

		fzg_scroll_plate = (ScrollView) rootView
				.findViewById(getRId("fzg_scroll_plate"));

		fzg_img_login_top = (ImageView) rootView
				.findViewById(getRId("fzg_img_login_top"));
		fzg_divider_login_top = (FrameLayout) rootView
				.findViewById(getRId("fzg_divider_login_top"));

		// Game_logo_hide "1" hides the header logo together with its divider.
		if (fzg_img_login_top != null) {
			if (mSdkConfigModel != null
					&& "1".equals(mSdkConfigModel.getGame_logo_hide())) {
				fzg_img_login_top.setVisibility(View.GONE);
				fzg_divider_login_top.setVisibility(View.GONE);
			} else {
				fzg_img_login_top.setVisibility(View.VISIBLE);
				fzg_divider_login_top.setVisibility(View.VISIBLE);
			}
		}

		fzg_plate_auto_login = (RelativeLayout) rootView
				.findViewById(getRId("fzg_plate_auto_login"));
		fzg_plate_input_acount = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_input_acount"));
		fzg_plate_input_app = (RelativeLayout) rootView
				.findViewById(getRId("fzg_plate_input_app"));
		fzg_plate_fast_login_result = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_fast_login_result"));
		fzg_plate_input_cert = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_input_cert"));
		fzg_plate_register_phone = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_register_phone"));
		fzg_plate_register_phone_next = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_register_phone_next"));
		fzg_plate_register_email = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_register_email"));
		fzg_plate_register_email_next = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_register_email_next"));
		fzg_plate_lostpw = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_lostpw"));
		fzg_plate_lostpw_next = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_lostpw_next"));
		fzg_plate_lostpw_service = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_lostpw_service"));
		fzg_plate_input_acode = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_input_acode"));
		fzg_plate_agreement = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_agreement"));
		fzg_plate_phone_sms = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_phone_sms"));
		fzg_plate_show_msg = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_show_msg"));
		fzg_plate_login_waiting = rootView
				.findViewById(getRId("fzg_plate_login_waiting"));

		initAutoUI();
		initLoginUI();
		initRegisterUI();
		initRegisterNextUI();
		initRegisterEmailUI();
		initRegisterEmailNextUI();
		initCertUI();
		initLostPwUI();
		initLostPwNextUI();
		initLostPwServiceUI();
		initInputAcodeUI();
		initAgreementUI();
		initLoginSmsUI();
		initShowMsgUI();
		initWaitingUI();

		fzg_btn_app_enter = (Button) rootView
				.findViewById(getRId("fzg_btn_app_enter"));
		fzg_btn_go_account_enter = (Button) rootView
				.findViewById(getRId("fzg_btn_go_account_enter"));
		if (fzg_btn_go_account_enter != null) {
			fzg_btn_go_account_enter.setOnClickListener(this);
		}
		if (fzg_btn_app_enter != null) {
			fzg_btn_app_enter.setOnClickListener(this);
		}

		initFastLoginSuccessUI();

		// On devices whose model name contains "pro 7", isNeedPW becomes false. Stored hashes are
		// then never put into the password field, the field types are left as laid out, and the
		// three show-password icons stay on their checked image with no click handler.
		try {
			if (Build.MODEL.toLowerCase().indexOf("pro 7") > -1) {
				isNeedPW = false;
			}
		} catch (Exception ex) {
		}
		if (isNeedPW) {
			if (fzg_edit_login_pw != null) {
				fzg_edit_login_pw.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				fzg_edit_register_pw.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				fzg_edit_register_email_pw
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				fzg_edit_lostpw_pw.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		} else {
			if (fzg_img_register_showpw != null) {
				fzg_img_register_showpw
						.setImageResource(getDrawableId("fzg_icon_toggle_c"));
				fzg_img_register_showpw.setOnClickListener(null);
				fzg_img_lostpw_showpw
						.setImageResource(getDrawableId("fzg_icon_toggle_c"));
				fzg_img_lostpw_showpw.setOnClickListener(null);
				fzg_img_register_email_showpw
						.setImageResource(getDrawableId("fzg_icon_toggle_c"));
				fzg_img_register_email_showpw.setOnClickListener(null);
			}
		}

		checkAutoLogin();
	}

	void initAgreementUI() {
		fzg_web_agreement = (WebView) rootView
				.findViewById(getRId("fzg_web_agreement"));
	}

	/**
	 * Binds the auto-login panel. The account image is made INVISIBLE rather than GONE when logos
	 * are hidden, so the layout keeps its space.
	 */
	void initAutoUI() {
		fzg_txt_auto_account = (TextView) rootView
				.findViewById(getRId("fzg_txt_auto_account"));
		fzg_btn_logout = (Button) rootView.findViewById(getRId("fzg_btn_logout"));
		fzg_img_auto_account = (ImageView) rootView
				.findViewById(getRId("fzg_img_auto_account"));
		if (mSdkConfigModel != null
				&& "1".equals(mSdkConfigModel.getGame_logo_hide())) {
			fzg_img_auto_account.setVisibility(View.INVISIBLE);
		} else {
			fzg_img_auto_account.setVisibility(View.VISIBLE);
		}
		if (fzg_btn_logout != null) {
			fzg_btn_logout.setOnClickListener(this);
		}
	}

	/**
	 * Binds the certification inputs; each clear icon appears only while its field has text.
	 */
	void initCertUI() {
		fzg_edit_cert_name = (EditText) rootView
				.findViewById(getRId("fzg_edit_cert_name"));
		fzg_img_cert_name_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_cert_name_del"));
		fzg_edit_cert_code = (EditText) rootView
				.findViewById(getRId("fzg_edit_cert_code"));
		fzg_img_cert_code_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_cert_code_del"));
		fzg_btn_cert_submit = (Button) rootView
				.findViewById(getRId("fzg_btn_cert_submit"));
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

	/**
	 * Binds the guest result panel: the credential texts, the confirm button and the agreement and
	 * privacy links.
	 */
	void initFastLoginSuccessUI() {
		fzg_txt_fast_login_account = (TextView) rootView
				.findViewById(getRId("fzg_txt_fast_login_account"));
		fzg_txt_fast_login_pw = (TextView) rootView
				.findViewById(getRId("fzg_txt_fast_login_pw"));
		fzg_btn_fast_enter_success = (Button) rootView
				.findViewById(getRId("fzg_btn_fast_enter_success"));
		fzg_btn_fast_enter_success.setOnClickListener(this);

		fzg_txt_fast_agreement = (TextView) rootView
				.findViewById(getRId("fzg_txt_fast_agreement"));
		fzg_txt_fast_privacy = (TextView) rootView
				.findViewById(getRId("fzg_txt_fast_privacy"));

		fzg_txt_fast_agreement.setOnClickListener(this);
		fzg_txt_fast_privacy.setOnClickListener(this);
	}

	/**
	 * Binds the activation-code panel. Its tip is the prompt_acode value inside the game_prompt
	 * JSON.
	 */
	void initInputAcodeUI() {
		fzg_txt_acode_tip = (TextView) rootView
				.findViewById(getRId("fzg_txt_acode_tip"));
		fzg_edit_acode = (EditText) rootView
				.findViewById(getRId("fzg_edit_acode"));
		fzg_img_acode_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_acode_del"));
		setDelImg(fzg_edit_acode, fzg_img_acode_del);
		fzg_img_acode_del.setOnClickListener(this);
		fzg_btn_acode = (Button) rootView.findViewById(getRId("fzg_btn_acode"));
		fzg_btn_acode.setOnClickListener(this);

		if (mSdkConfigModel != null) {
			String gamePrompt = mSdkConfigModel.getGame_prompt();
			String acode_tip = JsonUtils.getValue(gamePrompt, "prompt_acode");
			fzg_txt_acode_tip.setText(acode_tip);
		}
	}

	/**
	 * Binds the SMS login panel. Its get-code button shares the MSG_UPDATE_GETCODE countdown with
	 * the other two get-code buttons.
	 */
	void initLoginSmsUI() {
		fzg_edit_phone_sms = (EditText) rootView
				.findViewById(getRId("fzg_edit_phone_sms"));
		fzg_img_phone_sms_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_phone_sms_del"));
		setDelImg(fzg_edit_phone_sms, fzg_img_phone_sms_del);
		fzg_edit_phone_sms_code = (EditText) rootView
				.findViewById(getRId("fzg_edit_phone_sms_code"));
		fzg_img_phone_sms_code_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_phone_sms_code_del"));
		setDelImg(fzg_edit_phone_sms_code, fzg_img_phone_sms_code_del);
		fzg_btn_phone_sms_get_code = (Button) rootView
				.findViewById(getRId("fzg_btn_phone_sms_get_code"));
		fzg_btn_phone_sms_enter = (Button) rootView
				.findViewById(getRId("fzg_btn_phone_sms_enter"));
		fzg_txt_phone_sms_agreement = (TextView) rootView
				.findViewById(getRId("fzg_txt_phone_sms_agreement"));
		fzg_txt_phone_sms_privacy = (TextView) rootView
				.findViewById(getRId("fzg_txt_phone_sms_privacy"));

		fzg_img_phone_sms_del.setOnClickListener(this);
		fzg_img_phone_sms_code_del.setOnClickListener(this);
		fzg_btn_phone_sms_get_code.setOnClickListener(this);
		fzg_btn_phone_sms_enter.setOnClickListener(this);
		fzg_txt_phone_sms_agreement.setOnClickListener(this);
		fzg_txt_phone_sms_privacy.setOnClickListener(this);
	}

	/**
	 * Binds the account login panel and wires the history dropdown, the guest entry, the SMS entry
	 * and the registration and lost-password links.
	 */
	void initLoginUI() {
		fzg_edit_login_account = (EditText) rootView
				.findViewById(getRId("fzg_edit_login_account"));

		if (fzg_edit_login_account != null) {
			fzg_edit_login_account.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				// Editing the account away from the selected history entry drops that entry and
				// clears the password, so its stored hash is never sent for another account. The
				// clear icon follows whether the field has text.
				@Override
				public void afterTextChanged(Editable s) {
					String sv = s.toString();
					if (mHistoryModel != null
							&& !mHistoryModel.getAccount().equals(sv)) {
						mHistoryModel = null;
						if (fzg_edit_login_pw != null) {
							fzg_edit_login_pw.setText("");
						}
					}
					if (fzg_img_login_account_del != null) {
						if (sv != null && sv.length() > 0) {
							fzg_img_login_account_del.setVisibility(View.VISIBLE);
						} else {
							fzg_img_login_account_del.setVisibility(View.GONE);
						}
					}
				}
			});
		}

		fzg_img_login_pop = (ImageView) rootView
				.findViewById(getRId("fzg_img_login_pop"));
		if (fzg_img_login_pop != null) {
			fzg_img_login_pop.setOnClickListener(this);
			fzg_img_login_pop.setVisibility(View.VISIBLE);
		}

		fzg_txt_login_lost_pw = (TextView) rootView
				.findViewById(getRId("fzg_txt_login_lost_pw"));
		fzg_txt_login_lost_pw.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		fzg_txt_login_lost_pw.setOnClickListener(this);

		fzg_btn_enter = (Button) rootView.findViewById(getRId("fzg_btn_enter"));
		fzg_plate_fast_enter = (FrameLayout) rootView
				.findViewById(getRId("fzg_plate_fast_enter"));
		fzg_plate_go_code_enter = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_go_code_enter"));
		fzg_plate_go_code_enter.setOnClickListener(this);

		// An is_close_guest value of "1" in android_global_conf hides the guest entry; any other
		// value, or a missing config, shows it.
		String isCloseGuest = "";
		if (mSdkConfigModel != null) {
			isCloseGuest = JsonUtils.getValue(
					mSdkConfigModel.getAndroid_global_conf(), "is_close_guest");
		}
		if ("1".equals(isCloseGuest)) {
			fzg_plate_fast_enter.setVisibility(View.GONE);
		} else {
			fzg_plate_fast_enter.setVisibility(View.VISIBLE);
		}

		fzg_plate_pop_anchor = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_pop_anchor"));
		// A null or empty lastAccount is normalised to an empty string before being placed in the
		// field.
		if (StringUtils.isNull(lastAccount)) {
			lastAccount = "";
		}
		if (fzg_edit_login_account != null) {
			fzg_edit_login_account.setText(lastAccount);
		}
		if (fzg_btn_enter != null) {
			fzg_btn_enter.setOnClickListener(this);
		}

		if (fzg_plate_fast_enter != null) {
			fzg_plate_fast_enter.setOnClickListener(this);
		}

		fzg_img_login_account_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_login_account_del"));
		if (fzg_img_login_account_del != null) {
			fzg_img_login_account_del.setOnClickListener(this);
		}

		fzg_img_login_pw_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_login_pw_del"));
		fzg_edit_login_pw = (EditText) rootView
				.findViewById(getRId("fzg_edit_login_pw"));
		setDelImg(fzg_edit_login_pw, fzg_img_login_pw_del);
		if (fzg_img_login_pw_del != null) {
			fzg_img_login_pw_del.setOnClickListener(this);
		}

		fzg_btn_go_register = (Button) rootView
				.findViewById(getRId("fzg_btn_go_register"));

		fzg_img_login_showpw = (ImageView) rootView
				.findViewById(getRId("fzg_img_login_showpw"));
		fzg_img_login_showpw.setOnClickListener(this);
		fzg_btn_go_register.setOnClickListener(this);

		fzg_txt_login_agreement = (TextView) rootView
				.findViewById(getRId("fzg_txt_login_agreement"));

		fzg_txt_login_privacy = (TextView) rootView
				.findViewById(getRId("fzg_txt_login_privacy"));

		if (fzg_txt_login_agreement != null) {
			fzg_txt_login_agreement.setOnClickListener(this);
		}

		if (fzg_txt_login_privacy != null) {
			fzg_txt_login_privacy.setOnClickListener(this);
		}
	}

	/**
	 * Binds the reset step. The get-code button reads tempAccount in onClick to choose between an
	 * SMS and an email code.
	 */
	void initLostPwNextUI() {
		fzg_txt_lostpw_account = (TextView) rootView
				.findViewById(getRId("fzg_txt_lostpw_account"));
		fzg_edit_lostpw_code = (EditText) rootView
				.findViewById(getRId("fzg_edit_lostpw_code"));
		fzg_img_lostpw_code_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_lostpw_code_del"));
		setDelImg(fzg_edit_lostpw_code, fzg_img_lostpw_code_del);
		fzg_btn_lostpw_get_code = (Button) rootView
				.findViewById(getRId("fzg_btn_lostpw_get_code"));
		fzg_edit_lostpw_pw = (EditText) rootView
				.findViewById(getRId("fzg_edit_lostpw_pw"));
		fzg_img_lostpw_pw_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_lostpw_pw_del"));
		setDelImg(fzg_edit_lostpw_pw, fzg_img_lostpw_pw_del);
		fzg_img_lostpw_showpw = (ImageView) rootView
				.findViewById(getRId("fzg_img_lostpw_showpw"));
		fzg_btn_lostpw_submit = (Button) rootView
				.findViewById(getRId("fzg_btn_lostpw_submit"));

		fzg_txt_lostpw_agreement = (TextView) rootView
				.findViewById(getRId("fzg_txt_lostpw_agreement"));
		fzg_txt_lostpw_privacy = (TextView) rootView
				.findViewById(getRId("fzg_txt_lostpw_privacy"));

		fzg_img_lostpw_code_del.setOnClickListener(this);
		fzg_btn_lostpw_get_code.setOnClickListener(this);
		fzg_img_lostpw_pw_del.setOnClickListener(this);
		fzg_img_lostpw_showpw.setOnClickListener(this);
		fzg_btn_lostpw_submit.setOnClickListener(this);
		fzg_txt_lostpw_agreement.setOnClickListener(this);
		fzg_txt_lostpw_privacy.setOnClickListener(this);
	}

	/**
	 * Shows the prompt_payment_voucher_find_pass text from game_prompt on the support panel.
	 */
	void initLostPwServiceUI() {
		fzg_txt_lostpw_service = (TextView) rootView
				.findViewById(getRId("fzg_txt_lostpw_service"));
		if (mSdkConfigModel != null) {
			String gamePrompt = mSdkConfigModel.getGame_prompt();
			String lostpw_tip = JsonUtils.getValue(gamePrompt,
					"prompt_payment_voucher_find_pass");
			fzg_txt_lostpw_service.setText("" + lostpw_tip);
		}
	}

	/**
	 * Binds the lost-password first step, whose next button validates the account format in
	 * onClick.
	 */
	void initLostPwUI() {
		fzg_edit_lostpw_account = (EditText) rootView
				.findViewById(getRId("fzg_edit_lostpw_account"));
		fzg_img_lostpw_account_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_lostpw_account_del"));
		setDelImg(fzg_edit_lostpw_account, fzg_img_lostpw_account_del);
		fzg_btn_lostpw_next = (Button) rootView.findViewById(getRId("fzg_btn_lostpw_next"));
		fzg_plate_go_lostpw_service = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_go_lostpw_service"));

		fzg_img_lostpw_account_del.setOnClickListener(this);
		fzg_btn_lostpw_next.setOnClickListener(this);
		fzg_plate_go_lostpw_service.setOnClickListener(this);
	}

	/**
	 * Binds the email confirm panel. Cancel goes back and submit calls doRegisterEmail.
	 */
	void initRegisterEmailNextUI() {
		fzg_btn_register_email_cancel = (Button) rootView
				.findViewById(getRId("fzg_btn_register_email_cancel"));
		fzg_btn_register_email_submit = (Button) rootView
				.findViewById(getRId("fzg_btn_register_email_submit"));
		fzg_btn_register_email_cancel.setOnClickListener(this);
		fzg_btn_register_email_submit.setOnClickListener(this);

	}

	/**
	 * Binds the email registration form. Its button validates the input in onClick before moving
	 * to the confirm panel.
	 */
	void initRegisterEmailUI() {
		fzg_edit_register_email = (EditText) rootView
				.findViewById(getRId("fzg_edit_register_email"));
		fzg_img_register_email_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_register_email_del"));
		setDelImg(fzg_edit_register_email, fzg_img_register_email_del);
		fzg_edit_register_email_pw = (EditText) rootView
				.findViewById(getRId("fzg_edit_register_email_pw"));
		fzg_img_register_email_pw_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_register_email_pw_del"));
		setDelImg(fzg_edit_register_email_pw, fzg_img_register_email_pw_del);
		fzg_img_register_email_showpw = (ImageView) rootView
				.findViewById(getRId("fzg_img_register_email_showpw"));
		fzg_btn_register_email = (Button) rootView.findViewById(getRId("fzg_btn_register_email"));
		fzg_txt_register_email_agreement = (TextView) rootView
				.findViewById(getRId("fzg_txt_register_email_agreement"));
		fzg_txt_register_email_privacy = (TextView) rootView
				.findViewById(getRId("fzg_txt_register_email_privacy"));

		fzg_img_register_email_del.setOnClickListener(this);
		fzg_img_register_email_pw_del.setOnClickListener(this);
		fzg_img_register_email_showpw.setOnClickListener(this);
		fzg_btn_register_email.setOnClickListener(this);
		fzg_txt_register_email_agreement.setOnClickListener(this);
		fzg_txt_register_email_privacy.setOnClickListener(this);
	}

	/**
	 * Binds the second phone registration step, which shows the checked phone and asks for a
	 * password.
	 */
	void initRegisterNextUI() {
		fzg_txt_register_phone = (TextView) rootView
				.findViewById(getRId("fzg_txt_register_phone"));
		fzg_edit_register_pw = (EditText) rootView
				.findViewById(getRId("fzg_edit_register_pw"));
		fzg_img_register_pw_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_register_pw_del"));
		fzg_img_register_showpw = (ImageView) rootView
				.findViewById(getRId("fzg_img_register_showpw"));
		fzg_btn_register = (Button) rootView.findViewById(getRId("fzg_btn_register"));
		fzg_txt_register_agreement = (TextView) rootView
				.findViewById(getRId("fzg_txt_register_agreement"));
		setDelImg(fzg_edit_register_pw, fzg_img_register_pw_del);
		fzg_txt_register_privacy = (TextView) rootView
				.findViewById(getRId("fzg_txt_register_privacy"));

		fzg_img_register_pw_del.setOnClickListener(this);
		fzg_img_register_showpw.setOnClickListener(this);
		fzg_btn_register.setOnClickListener(this);
		fzg_txt_register_agreement.setOnClickListener(this);
		fzg_txt_register_privacy.setOnClickListener(this);
	}

	/**
	 * Binds the first phone registration step: phone, code, get-code button and the switch to
	 * email registration.
	 */
	void initRegisterUI() {
		fzg_edit_register_phone = (EditText) rootView
				.findViewById(getRId("fzg_edit_register_phone"));
		fzg_img_register_phone_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_register_phone_del"));

		setDelImg(fzg_edit_register_phone, fzg_img_register_phone_del);

		fzg_edit_register_code = (EditText) rootView
				.findViewById(getRId("fzg_edit_register_code"));
		fzg_img_register_code_del = (ImageView) rootView
				.findViewById(getRId("fzg_img_register_code_del"));
		setDelImg(fzg_edit_register_code, fzg_img_register_code_del);
		fzg_btn_register_get_code = (Button) rootView
				.findViewById(getRId("fzg_btn_register_get_code"));
		fzg_btn_register_next = (Button) rootView.findViewById(getRId("fzg_btn_register_next"));
		fzg_plate_go_register_email = (LinearLayout) rootView
				.findViewById(getRId("fzg_plate_go_register_email"));

		fzg_img_register_phone_del.setOnClickListener(this);
		fzg_img_register_code_del.setOnClickListener(this);
		fzg_btn_register_get_code.setOnClickListener(this);
		fzg_btn_register_next.setOnClickListener(this);
		fzg_plate_go_register_email.setOnClickListener(this);
	}

	/**
	 * Binds the message panel; its button calls doBack.
	 */
	void initShowMsgUI() {
		fzg_btn_show_msg = (Button) rootView.findViewById(getRId("fzg_btn_show_msg"));
		fzg_txt_show_msg_tip = (TextView) rootView
				.findViewById(getRId("fzg_txt_show_msg_tip"));
		fzg_btn_show_msg.setOnClickListener(this);
	}

	void initWaitingUI() {
		fzg_txt_waiting = (TextView) rootView.findViewById(getRId("fzg_txt_waiting"));
	}

	/**
	 * Returns the MD5 of the string's default-charset bytes as 32 uppercase hex characters. Each
	 * signed byte is shifted into 0–255 and padded to two digits: byte -1 becomes 255 and then
	 * "FF", and byte 10 becomes "0a", uppercased to "0A". If MD5 is unavailable it returns an
	 * empty string.
	 */
	public String md5(String sourceStr) {
		if (sourceStr == "") {
			return "";
		}
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] b = md.digest((sourceStr.getBytes()));

			int temp;
			for (int i = 0; i < b.length; i++) {
				temp = b[i];
				if (temp < 0) {
					temp += 256;
				}
				if (temp < 16) {
					result += "0";
				}
				result += Integer.toHexString(temp);
			}
			result = result.toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			System.out.println(e);
			return "";
		}
		return result;
	}

	/**
	 * Handles the result delivered with request code FLAG_APP_LOGIN_CODE. The "result" extra is
	 * JSON, and only code "0" yields auth_code and apptoken. If both are empty the login fails
	 * with a toast; otherwise they are placed in a request body and posted through MSG_APP_LOGIN.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FLAG_APP_LOGIN_CODE) {
			if (resultCode == RESULT_OK) {
				String jsonData = data.getStringExtra("result");
				LogDebugger.println("json received");
				String code = JsonUtils.getValue(jsonData, "code");
				String msg = JsonUtils.getValue(jsonData, "msg");
				String tempData = JsonUtils.getValue(jsonData, "data");
				String auth_code = "";
				String apptoken = "";
				if ("0".equals(code)) {
					auth_code = JsonUtils.getValue(tempData, "auth_code");
					apptoken = JsonUtils.getValue(tempData, "apptoken");
				}
				if (StringUtils.isNull(auth_code) && StringUtils.isNull(apptoken)) {
					showToast("登录失败 " + msg);
				} else {
					String postData = "";
					try {
						JSONObject jobj = new JSONObject();
						jobj.put("game_id", FZExtendSDKConfig.getGAMEID(this));
						jobj.put("device_id", FZExtendSDKConfig.getDeviceId(this));
						jobj.put("authkey", StringUtils.isNull(auth_code) ? "" : auth_code);
						jobj.put("apptoken", StringUtils.isNull(apptoken) ? "" : apptoken);
						jobj.put("sysTime", "" + (System.currentTimeMillis() / 1000));
						postData = jobj.toString();
					} catch (Exception ex) {
					}
					sendMessage(MSG_APP_LOGIN, postData);
				}
			} else {
				showToast("登录失败");
			}
		}
	}

	/**
	 * Single click dispatcher for every view registered in init. Ids are resolved by name through
	 * getRId on each click and compared in order.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == getRId("fzg_btn_logout")) {
			autoLoginOut = true;
			sendMessage(MSG_AUTO_LOGIN_FAILURE);
		} else if (id == getRId("fzg_btn_enter")) {
			String account = fzg_edit_login_account.getText().toString();
			String pw = fzg_edit_login_pw.getText().toString();
			// The stored hash is sent only when both fields still hold exactly the selected
			// entry's account and passmd5. Any edit causes the typed password to be sent instead.
			if (mHistoryModel != null
					&& mHistoryModel.getAccount().equals(account)
					&& mHistoryModel.getPassmd5().equals(pw)) {
				doEnter(mHistoryModel);
			} else {
				doEnter(null);
			}
		} else if (id == getRId("fzg_btn_app_enter")) {
			doAppEnter();
		} else if (id == getRId("fzg_btn_fast_enter_success")) {
			// For a guest with a generated password, the screen is saved into FILE_IMAGES_FILES
			// under the current millisecond time, for example 1234567.png. The guest login then
			// runs the activation-code check with the wait step next, bypassing certification and
			// curfew.
			if (mAccount != null && !StringUtils.isNull(mAccount.getPass())) {
				final String fileName = new Date().getTime() + ".png";
				ScreenShot.shoot(this, new File(
						FZExtendSDKConfig.FILE_IMAGES_FILES, fileName));
				showToast("保存到 " + FZExtendSDKConfig.FILE_IMAGES_FILES.getAbsolutePath() + "/" + fileName);
			}
			checkActivationCodeNextMsg = MSG_LOGIN_SUCCESS_CHECK_WAIT;
			sendMessage(MSG_LOGIN_SUCCESS_CHECK_ACTIVATION_CODE);
		} else if (id == getRId("fzg_img_login_pop")) {
			troggleHistorysPop();
		} else if (id == getRId("fzg_plate_fast_enter")) {
			doFastEnter();
		} else if (id == getRId("fzg_plate_app_enter")) {
			goAppLoginUI(true);
		} else if (id == getRId("fzg_btn_go_account_enter")) {
			goAccountLoginUI(true);
		} else if (id == getRId("fzg_txt_login_lost_pw")) {
			goLostPwUI(true);
		} else if (id == getRId("fzg_img_login_account_del")) {
			fzg_edit_login_account.setText("");
		} else if (id == getRId("fzg_img_login_pw_del")) {
			fzg_edit_login_pw.setText("");
		} else if (id == getRId("fzg_img_cert_name_del")) {
			if (fzg_edit_cert_name != null) {
				fzg_edit_cert_name.setText("");
			}
		} else if (id == getRId("fzg_img_cert_code_del")) {
			if (fzg_edit_cert_code != null) {
				fzg_edit_cert_code.setText("");
			}
		} else if (id == getRId("fzg_btn_cert_submit")) {
			doCertSubmit();
		} else if (id == getRId("fzg_img_login_showpw")) {
		} else if (id == getRId("fzg_text_agreement")) {
			goAgreementUI(true);
		} else if (id == getRId("fzg_img_register_phone_del")) {
			if (fzg_edit_register_phone != null) {
				fzg_edit_register_phone.setText("");
			}
		} else if (id == getRId("fzg_img_register_code_del")) {
			if (fzg_edit_register_code != null) {
				fzg_edit_register_code.setText("");
			}
		} else if (id == getRId("fzg_btn_go_register")) {
			goRegisterUI(true);
		} else if (id == getRId("fzg_btn_register_get_code")) {
			String phone = fzg_edit_register_phone.getText().toString();
			doSendSMS(phone, RequestConstant.getSendRegVcodeUrl());
		} else if (id == getRId("fzg_btn_register_next")) {
			doRegisterNext();
		} else if (id == getRId("fzg_plate_go_register_email")) {
			goRegisterEmailUI(true);
		} else if (id == getRId("fzg_topbar_plate_left")) {
			doBack();
		} else if (id == getRId("fzg_topbar_plate_right")) {
			doClose();
		} else if (id == getRId("fzg_img_register_pw_del")) {
			fzg_edit_register_pw.setText("");
		} else if (id == getRId("fzg_img_register_showpw")) {
			if (!isShowRegisterPw) {
				fzg_edit_register_pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				fzg_img_register_showpw.setImageResource(getDrawableId("fzg_icon_toggle_c"));
				isShowRegisterPw = true;
			} else {
				fzg_edit_register_pw.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				fzg_img_register_showpw.setImageResource(getDrawableId("fzg_icon_toggle_n"));
				isShowRegisterPw = false;
			}
		} else if (id == getRId("fzg_btn_register")) {
			doRegister();
		} else if (id == getRId("fzg_txt_register_agreement")
				|| id == getRId("fzg_txt_register_email_agreement")
				|| id == getRId("fzg_txt_lostpw_agreement")
				|| id == getRId("fzg_txt_phone_sms_agreement")
				|| id == getRId("fzg_txt_login_agreement")
				|| id == getRId("fzg_txt_fast_agreement")) {
			goAgreementUI(true);
		} else if (id == getRId("fzg_txt_lostpw_privacy")
				|| id == getRId("fzg_txt_register_privacy")
				|| id == getRId("fzg_txt_login_privacy")
				|| id == getRId("fzg_txt_phone_sms_privacy")
				|| id == getRId("fzg_txt_register_email_privacy")
				|| id == getRId("fzg_txt_fast_privacy")) {
			goPrivacyUI(true);
		} else if (id == getRId("fzg_img_register_email_del")) {
			fzg_edit_register_email.setText("");
		} else if (id == getRId("fzg_img_register_email_pw_del")) {
			fzg_edit_register_email_pw.setText("");
		} else if (id == getRId("fzg_img_register_email_showpw")) {
			if (!isShowRegisterEmailPw) {
				fzg_edit_register_email_pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				fzg_img_register_email_showpw.setImageResource(getDrawableId("fzg_icon_toggle_c"));
				isShowRegisterEmailPw = true;
			} else {
				fzg_edit_register_email_pw.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				fzg_img_register_email_showpw.setImageResource(getDrawableId("fzg_icon_toggle_n"));
				isShowRegisterEmailPw = false;
			}
		} else if (id == getRId("fzg_btn_register_email")) {
			String email = fzg_edit_register_email.getText().toString();
			// indexOf("@") < 1 rejects empty text and addresses that start with '@'. For example
			// "@a" gives 0 and is rejected, while "a@b" gives 1 and passes.
			if (StringUtils.isNull(email) || email.indexOf("@") < 1) {
				showToast(getStringId("fzg_string_hint_email"));
			} else {
				String pw = fzg_edit_register_email_pw.getText().toString();
				if (StringUtils.isNull(pw)) {
					showToast(getStringId("fzg_string_ps_input_pw"));
				} else {
					tempAccount = email;
					tempPw = pw;
					goRegisterEmailNextUI(true);
				}
			}
		} else if (id == getRId("fzg_btn_register_email_cancel")) {
			doBack();
		} else if (id == getRId("fzg_btn_register_email_submit")) {
			doRegisterEmail();
		} else if (id == getRId("fzg_img_lostpw_account_del")) {
			fzg_edit_lostpw_account.setText("");
		} else if (id == getRId("fzg_btn_lostpw_next")) {
			String account = fzg_edit_lostpw_account.getText().toString();
			// Accepts an 11-character all-digit string or any text with '@' after its first
			// character. For example a 10-digit number, or "@x", is rejected with the hint toast.
			if (!StringUtils.isNull(account)
					&& ((StringUtils.isNumber(account) && account.length() == 11) || (account
							.indexOf("@") > 0))) {
				tempAccount = account;
				goLostPwNextUI(true);
			} else {
				showToast(getStringId("fzg_str_lost_hint_account"));
			}
		} else if (id == getRId("fzg_plate_go_lostpw_service")) {
			goLostPwServiceUI(true);
		} else if (id == getRId("fzg_img_lostpw_code_del")) {
			fzg_edit_lostpw_code.setText("");
		} else if (id == getRId("fzg_img_lostpw_pw_del")) {
			fzg_edit_lostpw_pw.setText("");
		} else if (id == getRId("fzg_btn_lostpw_get_code")) {
			// The code channel follows tempAccount: digits get an SMS and an address with '@' gets
			// an email. Anything else does nothing.
			if (StringUtils.isNumber(tempAccount)) {
				doSendSMS(tempAccount, RequestConstant.getSendSetpVcodeUrl());
			} else {
				if (tempAccount.indexOf("@") > 0) {
					doSendEmail(tempAccount);
				}
			}
		} else if (id == getRId("fzg_img_lostpw_showpw")) {
			if (!isShowLostPwPw) {
				fzg_edit_lostpw_pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				fzg_img_lostpw_showpw.setImageResource(getDrawableId("fzg_icon_toggle_c"));
				isShowLostPwPw = true;
			} else {
				fzg_edit_lostpw_pw.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				fzg_img_lostpw_showpw.setImageResource(getDrawableId("fzg_icon_toggle_n"));
				isShowLostPwPw = false;
			}
		} else if (id == getRId("fzg_btn_lostpw_submit")) {
			doResetPw();
		} else if (id == getRId("fzg_img_acode_del")) {
			if (fzg_edit_acode != null) {
				fzg_edit_acode.setText("");
			}
		} else if (id == getRId("fzg_btn_acode")) {
			doAcodeSubmit();
		} else if (id == getRId("fzg_img_phone_sms_del")) {
			if (fzg_edit_phone_sms != null) {
				fzg_edit_phone_sms.setText("");
			}
		} else if (id == getRId("fzg_img_phone_sms_code_del")) {
			if (fzg_edit_phone_sms_code != null) {
				fzg_edit_phone_sms_code.setText("");
			}
		} else if (id == getRId("fzg_btn_phone_sms_get_code")) {
			doSendSMS(fzg_edit_phone_sms.getText().toString(),
					RequestConstant.getSendQVCodeUrl());
		} else if (id == getRId("fzg_btn_phone_sms_enter")) {
			doLoginBySms();
		} else if (id == getRId("fzg_plate_go_code_enter")) {
			goPhoneSmsUI(true);
		} else if (id == getRId("fzg_btn_show_msg")) {
			doBack();
		}
	}

	/**
	 * Each new window starts with an empty back stack and uploadOneKey cleared. imgOptions uses
	 * the logo drawable as the stub, empty-URI and failure image.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backViewTags = new ArrayList<String>();
		backViewTags.clear();

		imgOptions = new DisplayImageOptions.Builder()
				.showStubImage(
						ResourceUtil.getDrawableId(this, "fzg_icon_logo"))
				.showImageForEmptyUri(
						ResourceUtil.getDrawableId(this, "fzg_icon_logo"))
				.showImageOnFail(
						ResourceUtil.getDrawableId(this, "fzg_icon_logo"))
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.resetViewBeforeLoading()
				.build();

		uploadOneKey = false;
	}

	/**
	 * Drops the static game activity and callback so they are not held after this window ends. The
	 * next login must call setCallBack again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (gameAct != null) {
				gameAct = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (mLoginCallback != null) {
				mLoginCallback = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * State machine for the window. Requests and clicks above reach the UI and each other only
	 * through these cases, all on this handler's thread.
	 */
	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
			// The request runs only while an account is still loaded and logout was not pressed
			// during the one-second delay.
			case MSG_AUTO_LOGIN:
				if (mAccount != null) {
					if (!autoLoginOut) {
						String postData = (String) msg.obj;
						doAutoLogin(postData);
					}
				} else {
					sendMessage(MSG_AUTO_LOGIN_FAILURE);
				}
				break;
			// Entry to manual login. The saved account is cleared so the next start will not
			// auto-login, and the content is hidden behind the progress indicator. Then either the
			// one-key path, when FZGSDK.needOneKey is set, or account login follows.
			case MSG_AUTO_LOGIN_FAILURE:
				FZGSDK.setAccount(mctx, null);
				mAccount = null;
				LogDebugger.println("MSG_AUTO_LOGIN_FAILURE  "
						+ a_2.a().b());
				if (fzg_plate_content != null) {
					fzg_plate_content.setVisibility(View.GONE);
				}
				sendMessage(SHOW_PROGRESS);
				if (FZGSDK.needOneKey) {
					a_2.a().a(
							new com.chuanglan.shanyan_sdk.c.a_2() {
								@Override
								public void getPhoneInfoStatus(int code,
															   String result) {
									LogDebugger.println("getPreInitiaStatus code"
											+ " " + code + " " + "result"
											+ " " + result);
									// Only code 1022 from this check continues to goOneKeyLogin.
									// Any other code removes the progress and shows account login.
									if (code == 1022) {
										goOneKeyLogin();
									} else {
										sendMessage(REMOVE_PROGRESS);
										goAccountLoginUI(true);
									}
								}
							});
				} else {
					goAccountLoginUI(true);
				}
				break;
			case MSG_APP_LOGIN:
				if (msg.obj != null) {
					String param = (String) msg.obj;
					doAppLogin(param);
				}
				break;
			case MSG_GET_HISTORY_FAILURE:
			// Failure and success share one case. A missing payload, or one shorter than two
			// characters, clears the list and hides the dropdown arrow. Otherwise the list is
			// rebound and its first entry is filled into the form; a payload such as "[]" that
			// binds to null or an empty list also hides the arrow.
			case MSG_GET_HISTORY_SUCCESS:
				String data = (String) msg.obj;
				if (!StringUtils.isNull(data) && data.length() >= 2) {
					historys = (ArrayList<HistoryModel>) JsonUtils.bindDataList(
							data, HistoryModel.class);
					if (historys != null && historys.size() > 0) {
						if (fzg_img_login_pop != null) {
							fzg_img_login_pop.setVisibility(View.VISIBLE);
						}

						if (historys != null && historys.size() > 0) {
							mHistoryModel = historys.get(0);
							if (mHistoryModel != null
									&& fzg_edit_login_account != null) {
								fzg_edit_login_account.setText(mHistoryModel
										.getAccount());
								if (isNeedPW) {
									fzg_edit_login_pw.setText(mHistoryModel
											.getPassmd5());
								} else {
									fzg_edit_login_pw.setText("");
								}
							}
						}
					} else {
						if (fzg_img_login_pop != null) {
							fzg_img_login_pop.setVisibility(View.GONE);
						}
					}
				} else {
					historys.clear();
					if (fzg_img_login_pop != null) {
						fzg_img_login_pop.setVisibility(View.GONE);
					}
				}
				break;
			case MSG_DEL_HISTORY_SUCCESS:
				final String history_aid = (String) msg.obj;
				delItemView(history_aid);
				break;
			// Chooses whether to hold the user on a waiting screen. With login_wait_time t above
			// 1, the wait is nextInt(999) % t + 1, between 1 and t seconds; for example t = 5 and
			// a draw of 17 give 17 % 5 + 1 = 3, and t = 1 is used as is. The waiting screen
			// appears only when login_wait_status is "1" and the wait is at least 1.
			case MSG_LOGIN_SUCCESS_CHECK_WAIT:
				String jsonSdkConfigs = SPUtil.getSP(this, "fzg_sdk_configs_json", "");
				String waitJson = JsonUtils.getValue(jsonSdkConfigs, "login_wait_conf");
				String loginWaitStatus = JsonUtils.getValue(waitJson, "login_wait_status");
				int loginWaitTimeTemp = StringUtils.str2Int(JsonUtils.getValue(waitJson, "login_wait_time"), 0);
				loginWaitTime = loginWaitTimeTemp;
				if (loginWaitTimeTemp > 1) {
					loginWaitTime = new Random().nextInt(999) % (loginWaitTimeTemp) + 1;
					LogDebugger.println("loginWaitTime " + loginWaitTime);
				}
				if ("1".equals(loginWaitStatus) && loginWaitTime >= 1) {
					sendMessage(MSG_GO_WAITING);
				} else {
					sendMessage(MSG_LOGIN_SUCCESS_PRE);
				}
				break;
			// Final step before success: a welcome toast whose failures are ignored, the token
			// published to FZExtendSDKConfig, then a survey lookup. Whether the lookup succeeds or
			// fails, MSG_LOGIN_SUCCESS follows one second later. A survey_status of "1" with a URL
			// also sets up the survey view on gameAct first.
			case MSG_LOGIN_SUCCESS_PRE:
				if (fzg_plate_content != null) {
					fzg_plate_content.setVisibility(View.GONE);
				}
				try {
					String msgTips = mctx
							.getString(getStringId("fzg_string_comeback"));
					msgTips = String.format(msgTips, mAccount.getAccount());
					Drawable drawable = mctx.getResources().getDrawable(
							getDrawableId("fzg_icon_logo2"));
					mToastUtil.showToast(this, Html.fromHtml(msgTips),
							drawable, 2000L);
				} catch (Exception exception) {
				}
				SPUtil.setSP(mctx, "KEY_SWITCH_FLAG", false);
				if (mAccount != null) {
					FZExtendSDKConfig.TOKEN = mAccount.getToken();
				}
				FZGSDK.updateMIFlagUI();
				String postDataInfo = "";
				try {
					JSONObject jobj = new JSONObject();
					jobj.put("game_id", FZExtendSDKConfig.getGAMEID(this));
					jobj.put("device_id", FZExtendSDKConfig.getDeviceId(this));
					jobj.put("token", "" + FZExtendSDKConfig.TOKEN);
					jobj.put("sysTime",
							"" + (System.currentTimeMillis() / 1000));
					postDataInfo = jobj.toString();
				} catch (Exception ex) {
				}
				doAsync(new PostRequest(RequestConstant.getSurveyUrl(), ""
						+ postDataInfo) {

					@Override
					protected void onFailure(Map<String, String> resultMap) {
						sendMessageDelayed(MSG_LOGIN_SUCCESS, 1000L);
					}

					@Override
					protected void onSuccess(Map<String, String> resultMap) {
						String jsonData = resultMap.get("data");
						String survey_status = JsonUtils.getValue(jsonData,
								"survey_status");
						String survey_url = JsonUtils.getValue(jsonData,
								"survey_url");
						if ("1".equals(survey_status)
								&& !StringUtils.isNull(survey_url)) {
							FloatManager.getInstance().initMI(gameAct,
									survey_url);
						}
						sendMessageDelayed(MSG_LOGIN_SUCCESS, 1000L);
					}
				});
				break;
			// Saves the account and the last account name, publishes the user id and token,
			// reports userid, token and channel to the callback, then closes the window. When
			// mAccount is null the callback gets FAIL instead.
			case MSG_LOGIN_SUCCESS:
				if (gameAct != null && FZGSDK.needMI) {
					MIViewManager.getInstance().initMI(gameAct);
				}
				switchLoginFlag = false;
				if (mAccount != null) {
					FZGSDK.setAccount(mctx, mAccount);
					lastAccount = mAccount.getAccount();
					SPUtil.setSP(mctx, "KEY_USER_LAST_ACCOUNT", lastAccount);
					FZExtendSDKConfig.FZ_USER_ID = mAccount.getAg_id();
					FZExtendSDKConfig.TOKEN = mAccount.getToken();
					Map<String, String> loginRet = new HashMap<String, String>();
					loginRet.put("userid", mAccount.getAg_id());
					loginRet.put("token", mAccount.getToken());
					loginRet.put("channel", ManifestUtil.getChannelCode());
					// uploadOneKey is set only by the callback registered in goOneKeyLogin.
					if (uploadOneKey) {
						doUploadOneKey(FZExtendSDKConfig.TOKEN);
					}
					if (mLoginCallback != null) {
						mLoginCallback.callback(CallbackConstant.SUCCESS, "",
								loginRet);
					}
					sendOCPC();
				} else {
					if (mLoginCallback != null) {
						mLoginCallback.callback(CallbackConstant.FAIL, "登录失败。",
								new HashMap<String, String>());
					}
				}
				FZGSDK.setMIShow(true);
				finish();
				sendMessage(REMOVE_PROGRESS);
				break;
			case MSG_FAST_LOGIN_SUCCESS:
				goFastLoginSuccessUI(true);
				break;
			// Certification is skipped when the account is already authenticated or
			// auth_real_login is 0 or below; an absent value counts as 2. Otherwise the
			// certification panel is shown, and doCertSubmit, doBack or doClose continues the
			// chain.
			case MSG_LOGIN_SUCCESS_CHECK_CERT:
				if (mAccount != null) {
					String jsonSdkConfig = SPUtil.getSP(this,
							"fzg_sdk_configs_json", "");
					String android_global_conf = JsonUtils.getValue(
							jsonSdkConfig, "android_global_conf");
					String jsonAuth = JsonUtils.getValue(
							android_global_conf, "auth_real");
					int authFlag = StringUtils.str2Int(JsonUtils.getValue(
							jsonAuth, "auth_real_login"), 2);

					if ("1".equals(mAccount.getIs_auth()) || authFlag <= 0) {
						sendMessage(MSG_LOGIN_SUCCESS_CHECK_CURFEW);
					} else {
						goCertificationUI(true);
					}
				}
				break;
			case MSG_REGISTER_CHECK_VCODE_SUCCESS:
				goRegisterNextUI(true);
				break;
			// A game_acode_need of "1" stops the chain on the code panel until doAcodeSubmit
			// succeeds. Otherwise the stored next step runs at once.
			case MSG_LOGIN_SUCCESS_CHECK_ACTIVATION_CODE:
				LogDebugger
						.println("MSG_LOGIN_SUCCESS_CHECK_ACTIVATION_CODE ");
				if (mAccount != null) {
					if ("1".equals(mAccount.getGame_acode_need())) {
						goAcodeUI(true);
					} else {
						sendMessage(checkActivationCodeNextMsg);
					}
				}
				break;
			// With curfew on, an authenticated kid account is refused through doClose, an
			// authenticated adult continues, and an unauthenticated account is sent to
			// certification first. With curfew off, every account goes on to the wait step.
			case MSG_LOGIN_SUCCESS_CHECK_CURFEW:
				if (mAccount != null) {
					String game_curfew = "";
					String game_curfew_err = "";
					if (mSdkConfigModel != null) {
						game_curfew = mSdkConfigModel.getGame_curfew();
						game_curfew_err = mSdkConfigModel.getGame_curfew_err();
					}

					if ("1".equals(game_curfew)) {
						if ("1".equals(mAccount.getIs_auth())) {
							if ("1".equals(mAccount.getIs_kid())) {
								showToast(game_curfew_err);
								doClose();
							} else {
								sendMessage(MSG_LOGIN_SUCCESS_CHECK_WAIT);
							}
						} else {
							goCertificationUI(true);
						}
					} else {
						sendMessage(MSG_LOGIN_SUCCESS_CHECK_WAIT);
					}
				}
				break;
			// One tick per second shared by all three get-code buttons. While time remains the
			// buttons are disabled and show the seconds left padded with spaces; at 0 they are
			// re-enabled with their label. For example, after a send at 60 the ticks show 59, 58 …
			// 1, and the sixtieth tick restores the buttons.
			case MSG_UPDATE_GETCODE:
				getCodeTime--;
				if (getCodeTime > 0) {
					if (fzg_btn_lostpw_get_code != null) {
						fzg_btn_lostpw_get_code.setClickable(false);
						fzg_btn_lostpw_get_code.setText("    " + getCodeTime
								+ "    ");
					}
					if (fzg_btn_register_get_code != null) {
						fzg_btn_register_get_code.setClickable(false);
						fzg_btn_register_get_code.setText("    " + getCodeTime
								+ "    ");
					}
					if (fzg_btn_phone_sms_get_code != null) {
						fzg_btn_phone_sms_get_code.setClickable(false);
						fzg_btn_phone_sms_get_code.setText("    " + getCodeTime
								+ "    ");
					}
					sendMessageDelayed(MSG_UPDATE_GETCODE, 1000L);
				} else {
					getCodeTime = 0;
					if (fzg_btn_lostpw_get_code != null) {
						fzg_btn_lostpw_get_code.setClickable(true);
						fzg_btn_lostpw_get_code.setText(ResourceUtil.getStringId(mctx, "fzg_string_get_code"));
					}
					if (fzg_btn_register_get_code != null) {
						fzg_btn_register_get_code.setClickable(true);
						fzg_btn_register_get_code.setText(ResourceUtil.getStringId(mctx, "fzg_string_get_code"));
					}
					if (fzg_btn_phone_sms_get_code != null) {
						fzg_btn_phone_sms_get_code.setClickable(true);
						fzg_btn_phone_sms_get_code.setText(ResourceUtil.getStringId(mctx, "fzg_string_get_code"));
					}
				}
				break;
			// A message object carries a server-supplied reason and is reported as FAIL_MSG. No
			// object means the user closed the window and is reported as FAIL. Either way the
			// window finishes.
			case MSG_LOGIN_FAIL:
				if (msg.obj != null) {
					String errStr = (String) msg.obj;
					if (mLoginCallback != null) {
						mLoginCallback.callback(CallbackConstant.FAIL_MSG, errStr,
								new HashMap<String, String>());
					}
				} else {
					if (mLoginCallback != null) {
						mLoginCallback.callback(CallbackConstant.FAIL, "登录窗口关闭。",
								new HashMap<String, String>());
					}
				}
				finish();
				break;
			case MSG_ONEKEY_LOGIN_FAILURE:
				goAccountLoginUI(true);
				break;
			case MSG_GO_PHONE_SMS:
				goPhoneSmsUI(false);
				break;
			case MSG_GO_SHOW_MSG:
				if (msg.obj != null) {
					goShowMsgUI(false, (String) msg.obj);
				}
				break;
			// Shows the waiting panel and starts a once-per-second countdown.
			case MSG_GO_WAITING:
				goWaitingUI(false);
				sendMessageDelayed(MSG_UPDATE_LOGIN_WAITING_TIME, 1000L);
				break;
			// Example with loginWaitTime 3: the panel shows 3, and the next ticks show 2 and then
			// 1. At 1, MSG_LOGIN_SUCCESS_PRE is scheduled a second later, about three seconds in
			// all.
			case MSG_UPDATE_LOGIN_WAITING_TIME:
				loginWaitTime--;
				if (loginWaitTime <= 1) {
					sendMessageDelayed(MSG_LOGIN_SUCCESS_PRE, 1000L);
					FZGSDK.updateMIFlagUI();
				} else {
					sendMessageDelayed(MSG_UPDATE_LOGIN_WAITING_TIME, 1000L);
				}
				updateWaitingUI();
				break;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Set when the listener in goOneKeyLogin fires, and reset in onCreate. MSG_LOGIN_SUCCESS then
	 * reports the token through doUploadOneKey.
	 */
	private boolean uploadOneKey = false;

	/**
	 * Keeps each tag at most once, with the most recent last: an existing copy is removed before
	 * appending, so [A, B, C] plus B gives [A, C, B]. Null or empty tags are ignored.
	 */
	void setBackViewTags(String str) {
		if (!StringUtils.isNull(str)) {
			int len = backViewTags.size();
			for (int i = 0; i < len; i++) {
				if (str.equals(backViewTags.get(i))) {
					backViewTags.remove(i);
					break;
				}
			}
			backViewTags.add(str);
		}
	}

	/**
	 * Gives the content panel the SDK's fixed width and height, centred in its parent. When both
	 * layout values are still 200, FZGSDK.initLayoutWH is called first to compute them.
	 */
	protected void setContentViewFullSize() {
		if (FZGSDK.layoutW == 200 && FZGSDK.layoutH == 200) {
			FZGSDK.initLayoutWH(this);
		}
		fzg_plate_content = (LinearLayout) findViewById(getRId("fzg_plate_content"));
		if (fzg_plate_content != null) {
			fzg_plate_content.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					FZGSDK.layoutW, FZGSDK.layoutH);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			fzg_plate_content.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Same as setContentViewFullSize, but the height wraps the content. Used for the email confirm
	 * and waiting panels.
	 */
	@Override
	protected void setContentViewSize() {
		if (FZGSDK.layoutW == 200 && FZGSDK.layoutH == 200) {
			FZGSDK.initLayoutWH(this);
		}
		fzg_plate_content = (LinearLayout) findViewById(getRId("fzg_plate_content"));
		if (fzg_plate_content != null) {
			fzg_plate_content.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					FZGSDK.layoutW, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			fzg_plate_content.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Shows img only while et has text. Each call adds another watcher, so it is meant to run once
	 * per field.
	 */
	void setDelImg(TextView et, final ImageView img) {
		if (et != null) {
			et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String sv = s.toString();
					if (img != null) {
						if (sv != null && sv.length() > 0) {
							img.setVisibility(View.VISIBLE);
						} else {
							img.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}

	/**
	 * Back stack of visited tags, newest last; doBack pops it and setShowUI pushes onto it when
	 * isBack is true.
	 */
	private ArrayList<String> backViewTags = new ArrayList<String>();
	/**
	 * Tag last passed to setShowUI; doBack and doClose branch on it.
	 */
	private String currentViewTag;
	/**
	 * Panel identifiers, compared with equals in setShowUI, doBack and doClose.
	 */
	private final String VIEW_TAG_INPUT_APP = "VIEW_TAG_INPUT_APP";
	private final String VIEW_TAG_INPUT_ACCOUNT = "VIEW_TAG_INPUT_ACCOUNT";
	private final String VIEW_TAG_RESULT = "VIEW_TAG_RESULT";
	private final String VIEW_TAG_CERTIFICATION = "VIEW_TAG_CERTIFICATION";
	private final String VIEW_TAG_RIGISTER = "VIEW_TAG_RIGISTER";
	private final String VIEW_TAG_RIGISTER_NEXT = "VIEW_TAG_RIGISTER_NEXT";
	private final String VIEW_TAG_RIGISTER_EMAIL = "VIEW_TAG_RIGISTER_EMAIL";
	private final String VIEW_TAG_RIGISTER_EMAIL_NEXT = "VIEW_TAG_RIGISTER_EMAIL_NEXT";
	private final String VIEW_TAG_BIND_PHONE = "VIEW_TAG_BIND_PHONE";
	private final String VIEW_TAG_LOSTPW = "VIEW_TAG_LOSTPW";
	private final String VIEW_TAG_LOSTPW_NEXT = "VIEW_TAG_LOSTPW_NEXT";
	private final String VIEW_TAG_LOSTPW_SERVICE = "VIEW_TAG_LOSTPW_SERVICE";
	private final String VIEW_TAG_INPUT_ACODE = "VIEW_TAG_INPUT_ACODE";
	private final String VIEW_TAG_INPUT_AGREEMENT = "VIEW_TAG_INPUT_AGREEMENT";
	private final String VIEW_TAG_INPUT_PRIVACY = "VIEW_TAG_INPUT_PRIVACY";
	private final String VIEW_TAG_PHONE_SMS = "VIEW_TAG_PHONE_SMS";
	private final String VIEW_TAG_SHOW_LOGINING = "VIEW_TAG_SHOW_LOGINING";
	private final String VIEW_TAG_SHOW_MSG = "VIEW_TAG_SHOW_MSG";
	private final String VIEW_TAG_WAITING = "VIEW_TAG_WAITING";

	void setShowUI(String viewTag, boolean isBack) {
		setShowUI(viewTag, isBack, true);
	}

	/**
	 * Switches to the panel for viewTag by setting every panel's visibility in turn, so only that
	 * panel is visible afterwards, and resets the scroll to the top. isShowTop controls the top
	 * area, and isBack pushes the tag onto the back stack. The back arrow is hidden on the account
	 * and certification panels.
	 */
	void setShowUI(String viewTag, boolean isBack, boolean isShowTop) {
		currentViewTag = viewTag;
		if (fzg_scroll_plate != null) {
			fzg_scroll_plate.scrollTo(0, 0);
		}
		if (fzg_plate_content != null) {
			fzg_plate_content.setVisibility(View.VISIBLE);
		}
		if (isShowTop) {
			fzg_plate_login_top.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_login_top.setVisibility(View.GONE);
		}
		if (fzg_plate_auto_login != null) {
			fzg_plate_auto_login.setVisibility(View.GONE);
		}
		if (VIEW_TAG_INPUT_ACCOUNT.equals(viewTag)
				|| VIEW_TAG_CERTIFICATION.equals(viewTag)) {
			fzg_topbar_plate_left.setVisibility(View.INVISIBLE);
		} else {
			fzg_topbar_plate_left.setVisibility(View.VISIBLE);
		}
		// Some tags also resize the content. The app, account, email, lost-password and message
		// panels use the full size; email confirm and waiting use wrap height; the other panels
		// keep the size set by the previous one.
		if (VIEW_TAG_INPUT_APP.equals(viewTag)) {
			setContentViewFullSize();
			fzg_topbar_txt_title
					.setText(this.getStringId("fzg_string_enter"));
			fzg_plate_input_app.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_input_app.setVisibility(View.GONE);
		}

		if (VIEW_TAG_INPUT_ACCOUNT.equals(viewTag)) {
			setContentViewFullSize();
			fzg_topbar_txt_title
					.setText(this.getStringId("fzg_string_enter"));
			fzg_plate_input_acount.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_input_acount.setVisibility(View.GONE);
		}
		if (VIEW_TAG_RESULT.equals(viewTag)) {
			fzg_topbar_txt_title
					.setText(this.getStringId("fzg_string_fast_register"));
			fzg_plate_fast_login_result.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_fast_login_result.setVisibility(View.GONE);
		}
		if (VIEW_TAG_RIGISTER.equals(viewTag)) {
			fzg_topbar_txt_title
					.setText(this.getStringId("fzg_string_register"));
			fzg_plate_register_phone.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_register_phone.setVisibility(View.GONE);
		}

		if (VIEW_TAG_RIGISTER_NEXT.equals(viewTag)) {
			fzg_topbar_txt_title
					.setText(this.getStringId("fzg_string_register"));
			fzg_plate_register_phone_next.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_register_phone_next.setVisibility(View.GONE);
		}

		if (VIEW_TAG_RIGISTER_EMAIL.equals(viewTag)) {
			setContentViewFullSize();
			fzg_topbar_txt_title
					.setText(this.getStringId("fzg_string_register"));
			fzg_plate_register_email.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_register_email.setVisibility(View.GONE);
		}
		if (VIEW_TAG_RIGISTER_EMAIL_NEXT.equals(viewTag)) {
			setContentViewSize();
			fzg_topbar_txt_title
					.setText(this.getStringId("fzg_string_register"));
			fzg_plate_register_email_next.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_register_email_next.setVisibility(View.GONE);
		}

		if (VIEW_TAG_LOSTPW.equals(viewTag)) {
			setContentViewFullSize();
			fzg_topbar_txt_title
					.setText(this.getStringId("fzg_string_lost_pw"));
			fzg_plate_lostpw.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_lostpw.setVisibility(View.GONE);
		}

		if (VIEW_TAG_LOSTPW_NEXT.equals(viewTag)) {
			fzg_topbar_txt_title
					.setText(this.getStringId("fzg_string_lost_pw"));
			fzg_plate_lostpw_next.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_lostpw_next.setVisibility(View.GONE);
		}

		if (VIEW_TAG_LOSTPW_SERVICE.equals(viewTag)) {
			fzg_topbar_txt_title
					.setText(this.getStringId("fzg_str_service_title"));
			fzg_plate_lostpw_service.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_lostpw_service.setVisibility(View.GONE);
		}

		if (VIEW_TAG_CERTIFICATION.equals(viewTag)) {
			fzg_topbar_txt_title
					.setText(this.getStringId("fzg_str_cert_title"));
			fzg_plate_input_cert.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_input_cert.setVisibility(View.GONE);
		}

		if (VIEW_TAG_INPUT_ACODE.equals(viewTag)) {
			fzg_topbar_txt_title
					.setText(this.getStringId("fzg_str_acode_title"));
			fzg_plate_input_acode.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_input_acode.setVisibility(View.GONE);
		}

		// Agreement and privacy share one WebView. The privacy tag loads privacy_url from
		// user_protocol, the agreement tag loads url, and nothing is loaded when the URL is empty.
		if (VIEW_TAG_INPUT_AGREEMENT.equals(viewTag)
				|| VIEW_TAG_INPUT_PRIVACY.equals(viewTag)) {
			fzg_plate_agreement.setVisibility(View.VISIBLE);
			if (VIEW_TAG_INPUT_AGREEMENT.equals(viewTag)) {
				fzg_topbar_txt_title
						.setText(this.getStringId("fzg_str_agreement_title"));
			} else if (VIEW_TAG_INPUT_PRIVACY.equals(viewTag)) {
				fzg_topbar_txt_title
						.setText(this.getStringId("fzg_str_privacy_agreement"));
			}
			if (mSdkConfigModel != null) {
				String user_protocol = mSdkConfigModel.getUser_protocol();
				String url = JsonUtils.getValue(user_protocol, "url");
				if (VIEW_TAG_INPUT_PRIVACY.equals(viewTag)) {
					url = JsonUtils.getValue(user_protocol, "privacy_url");
				}
				LogDebugger.println("协议 " + url);
				if (!StringUtils.isNull(url)) {
					fzg_web_agreement.loadUrl(url);
				}
			}
		} else {
			fzg_plate_agreement.setVisibility(View.GONE);
		}

		if (VIEW_TAG_PHONE_SMS.equals(viewTag)) {
			fzg_topbar_txt_title
					.setText(this.getStringId("fzg_str_phone_code_title"));
			fzg_plate_phone_sms.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_phone_sms.setVisibility(View.GONE);
		}

		if (VIEW_TAG_SHOW_MSG.equals(viewTag)) {
			setContentViewFullSize();
			fzg_topbar_txt_title
					.setText(this.getStringId("fzg_str_show_msg_title"));
			fzg_plate_show_msg.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_show_msg.setVisibility(View.GONE);
		}

		if (VIEW_TAG_WAITING.equals(viewTag)) {
			setContentViewSize();
			updateWaitingUI();
			fzg_plate_login_waiting.setVisibility(View.VISIBLE);
		} else {
			fzg_plate_login_waiting.setVisibility(View.GONE);
		}

		if (isBack) {
			setBackViewTags(viewTag);
		}
	}

	/**
	 * With an account, formats the tip with the seconds left and enlarges (20 sp) and colours the
	 * first occurrence of that number. For example, 12 seconds spans the two characters where "12"
	 * first appears. Without an account, the plain waiting text is shown.
	 */
	void updateWaitingUI() {
		if (fzg_txt_waiting != null) {
			if (mAccount != null) {
				String format = getString(getStringId("fzg_str_login_waiting_tip"));
				String waitStr = String.format(format, "" + loginWaitTime);
				int start = waitStr.indexOf(loginWaitTime + "");
				int end = start + (loginWaitTime + "").length();
				SpannableString spannableString = new SpannableString(waitStr);
				spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(this, 20.0F)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(Color.rgb(255, 60, 0)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				fzg_txt_waiting.setText(spannableString);
			} else {
				fzg_txt_waiting.setText(getString(getStringId("fzg_str_login_waiting")));
			}
		}
	}

	FrameLayout fzg_plate_login_top;

	TextView fzg_topbar_txt_title;

	private ScrollView fzg_scroll_plate;
	// 登录自动登录
	private RelativeLayout fzg_plate_auto_login;
	private TextView fzg_txt_auto_account;
	private Button fzg_btn_logout;
	ImageView fzg_img_auto_account;

	private LinearLayout fzg_plate_input_acount;
	ImageView fzg_img_login_top;
	FrameLayout fzg_divider_login_top;

	// 登录局部
	private EditText fzg_edit_login_account;
	private ImageView fzg_img_login_pop;
	private ImageView fzg_img_login_account_del;
	private EditText fzg_edit_login_pw;
	private ImageView fzg_img_login_pw_del;
	private TextView fzg_txt_login_lost_pw;
	private Button fzg_btn_enter;
	private Button fzg_btn_go_register;
	ImageView fzg_img_login_showpw;
	private FrameLayout fzg_plate_fast_enter;
	LinearLayout fzg_plate_go_code_enter;
	private LinearLayout fzg_plate_pop_anchor;
	TextView fzg_txt_login_agreement;
	TextView fzg_txt_login_privacy;

	// App游客
	private RelativeLayout fzg_plate_input_app;
	private Button fzg_btn_go_account_enter;
	private Button fzg_btn_app_enter;

	// 快速注册成功
	private LinearLayout fzg_plate_fast_login_result;
	TextView fzg_txt_fast_login_account;
	TextView fzg_txt_fast_login_pw;
	Button fzg_btn_fast_enter_success;
	TextView fzg_txt_fast_agreement;
	TextView fzg_txt_fast_privacy;

	// 手机号码注册
	LinearLayout fzg_plate_register_phone;
	EditText fzg_edit_register_phone;
	ImageView fzg_img_register_phone_del;
	EditText fzg_edit_register_code;
	ImageView fzg_img_register_code_del;
	Button fzg_btn_register_get_code;
	Button fzg_btn_register_next;
	LinearLayout fzg_plate_go_register_email;

	// 手机号码注册下一步
	LinearLayout fzg_plate_register_phone_next;
	TextView fzg_txt_register_phone;
	EditText fzg_edit_register_pw;
	ImageView fzg_img_register_pw_del;
	ImageView fzg_img_register_showpw;
	Button fzg_btn_register;
	TextView fzg_txt_register_agreement;
	TextView fzg_txt_register_privacy;

	// 邮箱
	LinearLayout fzg_plate_register_email;
	EditText fzg_edit_register_email;
	ImageView fzg_img_register_email_del;
	EditText fzg_edit_register_email_pw;
	ImageView fzg_img_register_email_pw_del;
	ImageView fzg_img_register_email_showpw;
	Button fzg_btn_register_email;
	TextView fzg_txt_register_email_agreement;
	TextView fzg_txt_register_email_privacy;

	// 邮箱注册完成
	LinearLayout fzg_plate_register_email_next;
	Button fzg_btn_register_email_cancel;
	Button fzg_btn_register_email_submit;

	// 实名认证
	LinearLayout fzg_plate_input_cert;
	EditText fzg_edit_cert_name;
	ImageView fzg_img_cert_name_del;
	EditText fzg_edit_cert_code;
	ImageView fzg_img_cert_code_del;
	Button fzg_btn_cert_submit;

	// 忘记密码
	LinearLayout fzg_plate_lostpw;
	EditText fzg_edit_lostpw_account;
	ImageView fzg_img_lostpw_account_del;
	Button fzg_btn_lostpw_next;
	LinearLayout fzg_plate_go_lostpw_service;

	// 忘记密码下一步
	LinearLayout fzg_plate_lostpw_next;
	TextView fzg_txt_lostpw_account;
	EditText fzg_edit_lostpw_code;
	ImageView fzg_img_lostpw_code_del;
	Button fzg_btn_lostpw_get_code;
	EditText fzg_edit_lostpw_pw;
	ImageView fzg_img_lostpw_pw_del;
	ImageView fzg_img_lostpw_showpw;
	Button fzg_btn_lostpw_submit;
	TextView fzg_txt_lostpw_agreement;
	TextView fzg_txt_lostpw_privacy;

	// 找回密码联系客户
	LinearLayout fzg_plate_lostpw_service;
	TextView fzg_txt_lostpw_service;

	// 激活码
	private LinearLayout fzg_plate_input_acode;
	private TextView fzg_txt_acode_tip;
	private EditText fzg_edit_acode;
	private ImageView fzg_img_acode_del;
	private Button fzg_btn_acode;

	// 用户政策
	private LinearLayout fzg_plate_agreement;
	private WebView fzg_web_agreement;

	// 手机动态登录
	LinearLayout fzg_plate_phone_sms;
	EditText fzg_edit_phone_sms;
	ImageView fzg_img_phone_sms_del;
	EditText fzg_edit_phone_sms_code;
	ImageView fzg_img_phone_sms_code_del;
	Button fzg_btn_phone_sms_get_code;
	Button fzg_btn_phone_sms_enter;
	TextView fzg_txt_phone_sms_agreement;
	TextView fzg_txt_phone_sms_privacy;

	// 显示消息
	LinearLayout fzg_plate_show_msg;
	Button fzg_btn_show_msg;
	TextView fzg_txt_show_msg_tip;

	/**
	 * Kept as a plain View, since only its visibility is changed.
	 */
	View fzg_plate_login_waiting;
	TextView fzg_txt_waiting;

	FrameLayout fzg_topbar_plate_left;
	FrameLayout fzg_topbar_plate_right;

	DisplayImageOptions imgOptions;

	/**
	 * Cleared in init for matched device models. Stored hashes are then never filled into the
	 * password field, and the password fields keep their layout input type.
	 */
	private boolean isNeedPW = true;

	/**
	 * FLAG_APP_LOGIN_CODE is the only request code that onActivityResult handles.
	 */
	final int FLAG_APP_LOGIN = 10;
	final int FLAG_APP_LOGIN_CODE = 1110;

}
