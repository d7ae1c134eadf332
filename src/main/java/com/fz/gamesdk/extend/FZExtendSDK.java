/*
 * Connects the game-facing hooks inherited from FZExtendImpl to the MiCommplatform SDK and to the
 * FZ backend under getSdkDomain(). applicationOnCreate sets up OAID, MultiDex, MiCommplatform (app
 * id and key read from manifest meta-data) and push registration. registerGame stores the game
 * config and creates the main-thread handler that every later result goes through, so it must run
 * before login, payment, account switch or quit. showLoginView runs miLogin, and doSDKLogin then
 * trades the session id for an FZ token kept in FZExtendSDKConfig.TOKEN. showPayView sends that
 * token to /sdk/channel/createorder and then starts miUniPay with the returned order.
 */
package com.fz.gamesdk.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import com.fz.gamesdk.extend.callback.Callback;
import com.fz.gamesdk.extend.callback.CallbackConstant;
import com.fz.gamesdk.extend.callback.InitCallback;
import com.fz.gamesdk.extend.callback.LoginCallback;
import com.fz.gamesdk.extend.callback.PayCallback;
import com.fz.gamesdk.extend.callback.QuitCallback;
import com.fz.gamesdk.extend.callback.SplashCallback;
import com.fz.gamesdk.extend.impl.FZExtendImpl;
import com.fz.gamesdk.extend.network.PostRequest;
import com.fz.gamesdk.extend.network.RequestExecutor;
import com.fz.gamesdk.extend.util.JsonUtils;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ManifestUtil;
import com.fz.gamesdk.extend.util.OAIDUtil;
import com.fz.gamesdk.extend.util.StringUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FZExtendSDK extends FZExtendImpl {

	/**
	 * Shared instance that getInstance creates on its first call and returns from then on.
	 */
	static FZExtendSDK sdk;
	String order_data;
	/**
	 * Null until registerGame runs; the login, pay, switch-account and quit paths all post through
	 * it and need it set.
	 */
	private Handler handler;
	InitCallback initCallback;
	LoginCallback loginCallback;
	/**
	 * Each showPayView call replaces this field and activity, and payment results read them when
	 * they arrive, so a later showPayView receives the results of any payment still open.
	 */
	PayCallback mPayCallback;
	Callback switchCallback;
	Activity activity;
    final String TAG = "FZExtendSDK";
	boolean isLogin = false;
	public static final String SCREEN_LANDSCAPE = "landscape";// 横屏
	public static final String SCREEN_PORTRAIT = "portrait";// 竖屏

	/**
	 * Landscape until registerGame stores the orientation passed to it.
	 */
	String screenOrientation = SCREEN_LANDSCAPE;

	public static FZExtendSDK getInstance() {
		if (sdk == null) {
			sdk = new FZExtendSDK();
		}
		return sdk;
	}

	public FZExtendSDK() {

	}

	@Override
	public void applicationOnCreate(final Application ctx) {
        // OAID 初始化
        try {
            // A failure here is swallowed so the rest of application start-up still runs.
            OAIDUtil.init(ctx);
        }catch (Exception e){}

        MultiDex.install(ctx);
        // Concatenating with "" turns a missing meta-data value into the text "null" instead of a
        // null reference.
        otherAppid = "" + getMetaDataString(ctx, "FZG_OTHER_GAME_ID");

		MiAppInfo appInfo = new MiAppInfo();
		LogDebugger.println("applicationOnCreate id " + getMetaDataString(ctx, "FZG_OTHER_GAME_ID"));

		appInfo.setAppId("" + getMetaDataString(ctx, "FZG_OTHER_GAME_ID"));
		appInfo.setAppKey("" + getMetaDataString(ctx, "FZG_OTHER_GAME_KEY"));

		// The listener only logs; the game's InitCallback is fired by registerGame, not by this
		// init.
		MiCommplatform.Init(ctx, appInfo, new OnInitProcessListener() {

			@Override
			public void finishInitProcess(List<String> loginMethod, int gameConfig) {
				Log.i("Demo", "Init success");
			}
			@Override
			public void onMiSplashEnd() {
				Log.i("Demo", "Init onMiSplashEnd");
			}
		});

		// Push configuration has to be in place before registerPush; the registration result is
		// only logged.
		XGPushConfig.setMiPushAppId(ctx, "YOUR_MIPUSH_APP_ID");
		XGPushConfig.setMiPushAppKey(ctx, "YOUR_MIPUSH_APP_KEY");
		XGPushConfig.enableOtherPush(ctx, true);
		XGPushConfig.enableDebug(ctx, false);
		XGPushManager.registerPush(ctx, new XGIOperateCallback(){
			@Override
			public void onSuccess(Object data, int flag) {
				LogDebugger.info("TPush","注册成功，设备token为：" + data);
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogDebugger.info("TPush","注册失败，错误码：" + errCode +",错误信息：" + msg);
			}
		});

	}
	@Override
	public void applicationOnTerminate(Application ctx) {

	}

	@Override
	public void activityOnCreate(Activity act, Bundle savedInstanceState) {
		OAIDUtil.getOaid(act);
		// Called on every activity create, not only the first.
		MiCommplatform.getInstance().onUserAgreed(act);
	}

	@Override
	public void activityOnNewIntent(Activity act, Intent intent) {
	}

	@Override
	public void activityOnStart(Activity act) {
	}

	@Override
	public void activityOnRestart(Activity act) {
	}

	@Override
	public void activityOnResume(Activity act) {
	}

	@Override
	public void activityOnPause(Activity act) {
	}

	@Override
	public void activityOnStop(Activity act) {
	}

	@Override
	public void activityOnDestroy(final Activity act) {
		MiCommplatform.getInstance().onMainActivityDestory();
	}

	@Override
	public void activityOnActivityResult(Activity act, int requestCode,
			int resultCode, Intent data) {
	}

	@Override
	public int getIsKid(Context act) {
		// Always reports an adult, whatever the context.
		return REAL_NAME_IS_ADULT;
	}

	@Override
	public void registerGame(Activity act, String gameId, String screenOrientation, InitCallback callback) {
		FZExtendSDKConfig.init(act, gameId,screenOrientation);

		FZExtendSDKConfig.setGAMEID(act, gameId);

		this.screenOrientation = screenOrientation;
		handler = new Handler(Looper.getMainLooper());
		initCallback = callback;
		// onSuccess runs right away on the calling thread, before otherAppid is read again on the
		// next line.
		initCallback.onSuccess();
        otherAppid = ""+getMetaDataString(act, "FZG_OTHER_GAME_ID");

	}

	@Override
	public void showLoginView(final Activity act, LoginCallback callback) {
		// Replaces any earlier login callback; results of an earlier login still in progress go to
		// this one.
		loginCallback = callback;
		initLogin(act);
		System.out.println("showLoginView start");
		// miLogin is started from the main thread through the handler.
		handler.post(new Runnable() {
			@Override
			public void run() {
				MiCommplatform.getInstance().miLogin(act, new OnLoginProcessListener() {
					@Override
					public void finishLoginProcess(int code,
												   final MiAccountInfo miAccountInfo) {

						System.out.println("showLoginView finishLoginProcess " + code);
						// Only code 0 goes on to the backend, with the session id sent as the
						// token; both other branches report the same code 1 and message, so
						// callers can't tell -18006 from other failures.
						if(code == 0){
							doSDKLogin(miAccountInfo.getSessionId(), miAccountInfo.getUid());
						} else if (-18006 == code){
							handler.post(new Runnable(){
								@Override
								public void run() {
									if (loginCallback!=null) loginCallback.callback(1, "登录失败", null);
								}
							});
						}else {
							handler.post(new Runnable(){
								@Override
								public void run() {
									if (loginCallback!=null) loginCallback.callback(1, "登录失败", null);
								}
							});
						}

					}
				});
			}
		});
		return;
	}

	@Override
	public void showLoginViewWx(Activity act, LoginCallback callback) {
	}

	@Override
	public void showSplashView(Activity act, final SplashCallback callback) {
		// No splash is shown; success is simply posted to the main thread.
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {

			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}

			}
		});
	}

	@Override
	public void showPayView(Activity act, String orderId, String pId,
			String pName, String money, String extInfo, PayCallback callback) {
			// Delegates with an empty notify URL.
			showPayView(act,orderId,pId,pName,money,extInfo,"",callback);
	}

	@Override
	public void showPayView(Activity act, String orderId, String pId,
							String pName, String money, String extInfo, String notifyUrl, PayCallback callback) {
		mPayCallback = callback;
		activity = act;
		otherAppid = ""+getMetaDataString(act, "FZG_OTHER_GAME_ID");

		// If building the JSON throws, body stays "" and the order request is still sent.
		String body = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("gameId", FZExtendSDKConfig.getGAMEID());
			jsonObj.put("channelCode", ManifestUtil.getChannelCode());
			jsonObj.put("token", "" + FZExtendSDKConfig.TOKEN);
			jsonObj.put("pId", "");
			jsonObj.put("gameOrderId", "" + orderId);
			jsonObj.put("gorderPid", "" + pId);
			jsonObj.put("gameNotifyUrl", notifyUrl);
			jsonObj.put("pName", pName);
			jsonObj.put("money", money);
			jsonObj.put("extInfo", "" + extInfo);
			// Seconds since the epoch, e.g. 1234567 ms / 1000 gives "1234".
			jsonObj.put("sysTime", ""
					+ (System.currentTimeMillis() / 1000));
			body = jsonObj.toString();
		} catch (Exception e) {
		}
		RequestExecutor.doAsync(new PostRequest(getSdkDomain()
				+ "/sdk/channel/createorder", body) {

			@Override
			protected void onSuccess(Map res) {
				String data = (String) res.get("data");
				// When data is empty nothing is called, so the game gets no pay result for this
				// order.
				if (!StringUtils.isNull(data)) {
					// This order's own order_data, which the success callback reads later, so a
					// newer order's response cannot replace it for a payment still open.
					final String order_data = JsonUtils.getValue(data, "order_data");

					String order_info = JsonUtils.getValue(data, "order_info");
					final String orderid = JsonUtils.getValue(order_info,
							"orderid");
					final String ag_id = JsonUtils.getValue(order_info, "ag_id");
					final String money = JsonUtils.getValue(order_info, "money");

					handler.post(new Runnable() {
						@Override
						public void run() {


							MiBuyInfo miBuyInfo = new MiBuyInfo();
							miBuyInfo.setCpOrderId(orderid);
							// ag_id from the server's order_info is passed through as the CP user
							// info.
							miBuyInfo.setCpUserInfo(ag_id);
							miBuyInfo.setAmount(StringUtils.str2Int(money, 1));
							try{
									MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
										@Override
										public void finishPayProcess(int code) {

											//响应code码为0，代表支付成功
											//响应code码为-12或-18004表示用户取消
											//其余表示支付失败
											if(code==0){
												handler.post(new Runnable(){

													@Override
													public void run() {
														if (mPayCallback!=null) mPayCallback.onPayFinish(activity,0,"支付成功",order_data);
													}
												});

											} else if (code == -12 || code == -18004) {
												if (null != mPayCallback)
													mPayCallback.onPayFinish(activity, -1, "支付失败，用户取消", "");
											} else {
												if (null != mPayCallback)
													mPayCallback.onPayFinish(activity, -1, "支付失败", "");
											}
										}
									});
							}catch (Exception e){
								e.printStackTrace();
								if (null != mPayCallback)
									mPayCallback.onPayFinish(activity, -1, "支付失败", "");
							}

						}
					});
				}

			}

			@Override
			protected void onFailure(Map res) {
				final String msg;
				// Falls back to a fixed no-connection message when the response is null or has no
				// msg.
				if (res == null || StringUtils.isNull((String) res.get("msg"))) {
					msg = "无法连接服务器，请检查网络设置。";
				} else {
					msg = (String) res.get("msg");
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (mPayCallback!=null) mPayCallback.onPayFinish(activity,-1,msg,"");
					}
				});
			}
		});
	}

	@Override
	public void setRoleInfo(Activity act, String roleId, String roleName,
			String zoneId, String zoneName, String roleLevel, String roleHead) {

		try{
			// zoneId and zoneName fill both the server and the zone fields.
			RoleData data = new RoleData();
			data.setLevel("" + roleLevel);
			data.setRoleId("" + roleId);
			data.setRoleName("" + roleName);
			data.setServerId("" + zoneId);
			data.setServerName("" + zoneName);
			data.setZoneId("" + zoneId);
			data.setZoneName("" + zoneName);

			MiCommplatform.getInstance().submitRoleData(act,data);

		}catch (Exception e){}


		String body = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("gameId", FZExtendSDKConfig.getGAMEID());
			jsonObj.put("channelCode", ManifestUtil.getChannelCode());
			jsonObj.put("token", "" + FZExtendSDKConfig.TOKEN);
			jsonObj.put("roleId", "" + roleId);
			jsonObj.put("roleName", roleName);
			jsonObj.put("serviceAreaId", "" + zoneId);
			jsonObj.put("serviceAreaName", zoneName);
			jsonObj.put("roleLevel", roleLevel);
			// A null head picture is sent as an empty string.
			jsonObj.put("headPic", roleHead == null ? "" : roleHead);
			jsonObj.put("sysTime", ""
					+ (System.currentTimeMillis() / 1000));

			body = jsonObj.toString();
		} catch (Exception e) {
		}
		// The setarea result is only logged; nothing is reported to the game.
		RequestExecutor.doAsync(new PostRequest(getSdkDomain()
				+ "/sdk/channel/setarea", body) {
			@Override
			protected void onSuccess(Map data) {
				LogDebugger.println("setarea onSuccess");
			}

			@Override
			protected void onFailure(Map data) {
				LogDebugger.println("setarea onFailure");
			}
		});
		
	}

	@Override
	public void setSwitchAccountCallback(Activity act,Callback paramCallback) {
		// Stored for switchAccount; it stays null until this is called, and then switchAccount
		// posts nothing.
		switchCallback = paramCallback;
	}

	@Override
	public void switchAccount(Activity act) {
		// No MiCommplatform call is made; the stored callback just gets code 0 with an empty
		// message and no data.
		handler.post(new Runnable(){

			@Override
			public void run() {
				if (switchCallback!=null) switchCallback.callback(0,"",null);
			}
		});

	}

	@Override
	public void sendMsgWxPayResult(Activity act, Object resp) {
	}
	@Override
	public void showOutView(final Activity act, final QuitCallback callback) {
		MiCommplatform.getInstance().miAppExit(act, new OnExitListner() {
			@Override
			public void onExit(int code) {
				Log.e("errorCode===", "" + code);
				// Only code 10001 shows the confirm dialog; for any other code nothing happens
				// here and no QuitCallback method is called.
				if(code == 10001){
					// The dialog can't be cancelled by back or outside touch, so the user has to
					// press one of its two buttons.
					AlertDialog.Builder builder = new AlertDialog.Builder(act, AlertDialog.THEME_HOLO_LIGHT);
					builder.setTitle("请确认");
					builder.setMessage("确定要退出吗？");
					builder.setCancelable(false);
					// With a callback the game decides how to quit; without one the process is
					// killed and the VM exited.
					builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (callback!=null) callback.onQuit();
										else {
											android.os.Process.killProcess(android.os.Process.myPid());
											System.exit(0);
										}
									}
								});
							} catch (Exception e) {
							}
						}
					});
					// Cancel only tells the callback, which may be null, in which case the dialog
					// just closes.
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								handler.post(new Runnable(){
									@Override
									public void run() {
										if (callback!=null) callback.onCancel();
									}
								});
							} catch (Exception e) {
							}
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
	}

	@Override
	public String getWxAppid(Activity act) {
		// No WeChat app id is provided, so this returns "".
		return "";
	}
	
	@Override
	public void shareQQ(Activity act, String shareUrl, String title,
			Bitmap image, final String json, final Callback callback) {

	}

	@Override
	public void shareWb(Activity act, String shareUrl, String title,
			Bitmap image, final String json, final Callback callback) {

	}

	public static boolean isYSDKChannel(){
		// Always false.
		return false;
	}

	void doSDKLogin(String token,String uid) {


		// Cleared before the request, so until the login response arrives, and after a failed
		// login, orders are sent with an empty token.
		FZExtendSDKConfig.TOKEN = "";
		
		String body = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("gameId", FZExtendSDKConfig.getGAMEID());
			jsonObj.put("channelCode", ManifestUtil.getChannelCode());
			jsonObj.put("deviceId", "" + FZExtendSDKConfig.getDeviceId());
			jsonObj.put("otherToken", "" + token);
			jsonObj.put("otherUserId", "" + uid);
			// otherAppid was filled by applicationOnCreate, registerGame or showPayView.
			jsonObj.put("otherGameId", otherAppid);
			jsonObj.put("sysTime", ""
					+ (System.currentTimeMillis() / 1000));
			body = jsonObj.toString();
		} catch (Exception e) {
		}
		RequestExecutor.doAsync(new PostRequest(getSdkDomain()
				+ "/sdk/channel/login", body) {
			@Override
			protected void onSuccess(Map res) {
				// When data is empty neither the token nor the login callback is set, so the game
				// hears nothing.
				String data = (String) res.get("data");
				if (!StringUtils.isNull(data)) {
					// The user id and online_up_percent are kept in shared fields for later calls.
					FZExtendSDKConfig.FZ_USER_ID = JsonUtils.getValue(data,
							"userId");
					fzOnline_up_percent = JsonUtils.getValue(data,
							"online_up_percent");

					final String token = JsonUtils.getValue(data, "token");
					final String userId = JsonUtils.getValue(data, "userId");

					// Set before posting, so an order made from inside the login callback already
					// carries the new token.
					FZExtendSDKConfig.TOKEN = token;

					handler.post(new Runnable() {

						@Override
						public void run() {
							// The game receives the keys userid, token and channel.
							Map<String, String> data = new HashMap<String, String>();
							data.put("userid", userId);
							data.put("token", token);
							data.put("channel", ManifestUtil.getChannelCode());
							if (loginCallback!=null) loginCallback.callback(0, "", data);
						}
					});

				}

			}

			@Override
			protected void onFailure(Map res) {
				final String msg;
				if (res == null || StringUtils.isNull((String) res.get("msg"))) {
					msg = "无法连接服务器，请检查网络设置。";
				} else {
					msg = (String) res.get("msg");
				}
				LogDebugger.info("lyw",msg);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// activity is only set by showPayView, so before the first payment the
						// failure shows no toast.
						if (activity != null) {
							Toast toast = Toast.makeText(activity, msg,
									Toast.LENGTH_LONG);
							toast.show();
						}
						// Failure uses CallbackConstant.FAIL_MSG with the server's message or the
						// fallback text.
						if (loginCallback!=null) loginCallback.callback(CallbackConstant.FAIL_MSG, ""+msg, null);

					}
				});
			}
		});
	}
}
