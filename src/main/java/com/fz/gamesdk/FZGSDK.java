/*
 * Static entry point through which a game drives the SDK: registration, login state, account
 * switching, role reporting, payment screens and dialogs. Registration stores the game id, device
 * id and orientation and computes dialog sizes from the display. It then posts the game id,
 * version code and a seconds timestamp to the init endpoint on a background executor. A good reply
 * is saved as SDK config, from which the weixin app id and the optional one-key settings are read,
 * unless it demands a forced upgrade. Login state lives in static flags plus eight account fields
 * kept in shared preferences through SPUtil, and UI work is moved to the activity's UI thread with
 * runOnUiThread.
 */
package com.fz.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.chuanglan.shanyan_sdk.a_2;
import com.chuanglan.shanyan_sdk.c.b_2;
import com.fz.gamesdk.activity.FZGGuestBindActivity;
import com.fz.gamesdk.activity.FZGLoginActivity;
import com.fz.gamesdk.activity.FZGPayResultActivity;
import com.fz.gamesdk.activity.FZGUpgradeActivity;
import com.fz.gamesdk.base.BaseWebActivity;
import com.fz.gamesdk.dialog.OutDialog;
import com.fz.gamesdk.dialog.PayDialog;
import com.fz.gamesdk.dialog.SplashDialog;
import com.fz.gamesdk.dialog.WebDialog;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.callback.Callback;
import com.fz.gamesdk.extend.callback.CallbackConstant;
import com.fz.gamesdk.extend.callback.InitCallback;
import com.fz.gamesdk.extend.callback.LoginCallback;
import com.fz.gamesdk.extend.callback.PayCallback;
import com.fz.gamesdk.extend.callback.QuitCallback;
import com.fz.gamesdk.extend.callback.SplashCallback;
import com.fz.gamesdk.extend.network.PostRequest;
import com.fz.gamesdk.extend.network.RequestExecutor;
import com.fz.gamesdk.extend.universalimageloader.utils.ImageLoaderUtil;
import com.fz.gamesdk.extend.util.BroadcastUtil;
import com.fz.gamesdk.extend.util.ExceptionHandler;
import com.fz.gamesdk.extend.util.IMEIUtil;
import com.fz.gamesdk.extend.util.JsonUtils;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ManifestUtil;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.SPUtil;
import com.fz.gamesdk.extend.util.StringUtils;
import com.fz.gamesdk.mi.MIViewManager;
import com.fz.gamesdk.model.AccountModel;
import com.fz.gamesdk.model.SdkConfigModel;
import com.fz.gamesdk.network.RequestConstant;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: SDK API
 */
public class FZGSDK {

    /**
     * Compared against FZExtendSDKConfig.AppScreenOrientation in initLayoutWH; only an exact match
     * of SCREEN_LANDSCAPE takes the landscape branch, so any other value, including null, is
     * treated as portrait.
     */
    public static final String SCREEN_PORTRAIT = "portrait";
    public static final String SCREEN_LANDSCAPE = "landscape";

    /**
     * Notified by switchAccount with CallbackConstant.SUCCESS after the local logout has finished;
     * when null, nothing is notified.
     */
    public static Callback fzg_switch_callback;
    public static boolean isLogined() {
        return isLogin;
    }

    /**
     * When false, setMIShow always hides the MI view and updateMIFlagUI sends no request.
     */
    public static boolean needMI = false;
    /**
     * Written only by initShanYanSdk, either from the init status callback or directly to false
     * when arguments are missing; it stays false until then.
     */
    public static boolean needOneKey = false;

    /**
     * All six start at 200, which checkLayoutWH reads as "not computed yet". After initLayoutWH,
     * screenW and screenH hold the display size in pixels, swapped so the long side matches the
     * orientation, and the layout values are square sides for dialogs.
     */
    public static int screenW = 200, screenH = 200, layoutW = 200, layoutH = 200, layoutW2 = 200, layoutH2 = 200;
    /**
     * Empty until setSdkConfig finds android_game_conf.weixin.appid in a stored config.
     */
    static String wxAppid = "";
    public static void checkLayoutWH(Context context) {

        // Recomputes only while both sizes still equal the 200 sentinel. A short side of 250 px
        // gives 250*8/10 = 200, so on such a display the sizes are recomputed on each call, with
        // the same result.
        if (layoutW == 200 && layoutH == 200) {
            initLayoutWH(context);
        }
    }

    /**
     * Reads the current display metrics, which follow the device's rotation at call time, and
     * normalizes them to the configured orientation. Example for landscape with metrics 1080x2340:
     * the values are swapped to screenW 2340 and screenH 1080, then layoutW = layoutH = 1080*8/10
     * = 864 and layoutW2 = layoutH2 = 1080*9/10 = 972. Both layouts are squares based on the short
     * side.
     */
    public static void initLayoutWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        LogDebugger.info("initLayoutWH", "widthPixels " + widthPixels
                + " heightPixels " + heightPixels + " " + FZExtendSDKConfig.AppScreenOrientation);

        screenW = widthPixels;
        screenH = heightPixels;

        context.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(context, "fzg_root_margin_size"));


        // The orientation decides which side counts as the width; the swap makes the result
        // independent of how the device is held at call time.
        if (SCREEN_LANDSCAPE.equals(FZExtendSDKConfig.AppScreenOrientation)) {

                if(screenW < screenH){
                    int temp=screenW;
                    screenW=screenH;
                    screenH=temp;
                }
                // Integer arithmetic truncates after the multiply, e.g. 1081*8/10 = 8648/10 = 864.
                layoutW = screenH*8/10;
                layoutH = screenH*8/10;
                layoutW2 = screenH*9/10;
                layoutH2 = screenH*9/10;
        }else {
            //竖屏
            if(screenH < screenW){
                int temp=screenH;
                screenH=screenW;
                screenW=temp;
            }
            // In portrait the short side is screenW, e.g. 720x1280 gives layoutW = layoutH = 576
            // and layoutW2 = layoutH2 = 648.
            layoutW = screenW*8/10;
            layoutH = screenW*8/10;

            layoutW2 = screenW*9/10;
            layoutH2 = screenW*9/10;
        }
        LogDebugger.info("initLayoutWH", "layoutW "
                + layoutW + " layoutH "
                + layoutH + " " + FZExtendSDKConfig.AppScreenOrientation);
    }

    /**
     * Returns null only when context is null. Otherwise it returns a model even when nothing was
     * ever saved, with each of the eight fields defaulting to an empty string, so callers must
     * inspect fields such as the token to tell whether an account exists.
     */
    public static AccountModel getAccount(Context context) {
        AccountModel accountModel = null;
        if (context != null) {
            accountModel = new AccountModel();

            accountModel.setAg_id(SPUtil.getSP(context, "KEY_USER_AG_ID", ""));
            accountModel.setAutokey(SPUtil.getSP(context, "KEY_USER_AUTOKEY", ""));
            accountModel.setAccount(SPUtil.getSP(context, "KEY_USER_ACCOUNT", ""));
            accountModel.setToken(SPUtil.getSP(context, "KEY_USER_TOKEN", ""));
            accountModel.setIs_auth(SPUtil.getSP(context, "KEY_USER_IS_AUTH", ""));
            accountModel.setAcc_type(SPUtil.getSP(context, "KEY_USER_ACC_TYPE", ""));
            accountModel.setGame_acode_need(SPUtil.getSP(context, "KEY_USER_GAME_ACODE_NEED", ""));
            accountModel.setIs_kid(SPUtil.getSP(context, "KEY_USER_IS_KID", ""));
        }
        return accountModel;
    }

    /**
     * A null account clears all eight keys to empty strings and marks the user logged out.
     * Otherwise every field is written and isLogin is derived from the token alone. With a null
     * context nothing is written and isLogin keeps its value; FZExtendSDKConfig.TOKEN is never
     * touched here.
     */
    public static void setAccount(Context context, AccountModel account) {
        if (context != null) {
            if (account == null) {

                SPUtil.setSP(context, "KEY_USER_AG_ID", "");
                SPUtil.setSP(context, "KEY_USER_AUTOKEY", "");
                SPUtil.setSP(context, "KEY_USER_ACCOUNT", "");
                SPUtil.setSP(context, "KEY_USER_TOKEN", "");
                SPUtil.setSP(context, "KEY_USER_IS_AUTH", "");
                SPUtil.setSP(context, "KEY_USER_ACC_TYPE", "");
                SPUtil.setSP(context, "KEY_USER_GAME_ACODE_NEED", "");
                SPUtil.setSP(context, "KEY_USER_IS_KID", "");
                isLogin = false;
            }else {

                SPUtil.setSP(context, "KEY_USER_AG_ID", account.getAg_id());
                SPUtil.setSP(context, "KEY_USER_AUTOKEY", account.getAutokey());
                SPUtil.setSP(context, "KEY_USER_ACCOUNT", account.getAccount());
                SPUtil.setSP(context, "KEY_USER_TOKEN", account.getToken());
                SPUtil.setSP(context, "KEY_USER_IS_AUTH", account.getIs_auth());
                SPUtil.setSP(context, "KEY_USER_ACC_TYPE", account.getAcc_type());
                SPUtil.setSP(context, "KEY_USER_GAME_ACODE_NEED", account.getGame_acode_need());
                // Written as getIs_kid()+"" so whatever type the getter returns is stored as its
                // text form, matching the string read back in getAccount.
                SPUtil.setSP(context, "KEY_USER_IS_KID", account.getIs_kid()+"");
                // A non-empty token is the sole condition for being logged in; every other field
                // may be empty.
                if (!StringUtils.isNull(account.getToken())) {
                    isLogin = true;
                }else {
                    isLogin = false;
                }
            }
        }
    }

    /**
     * Clears only the in-memory token and flag; the stored account remains, which is why
     * switchAccount also calls setAccount with null.
     */
    public static void resetSecureKey(){
        FZExtendSDKConfig.TOKEN = "";

        isLogin = false;
    }

    public static String fzgGetChannel(Context context) {
        return ManifestUtil.getChannelCode();
    }

    /**
     * Delegates with isDebug set to true.
     */
    public static void fzgRegisterGame(Activity activity, String gameID, String screenPortraitStr, InitCallback callback) {
        fzgRegisterGame(activity, gameID, screenPortraitStr, true, callback);
    }

    /**
     * Throws on a null activity. Each setup step sits in its own try block, so a failure in one,
     * such as reading the device id, is printed and the rest still runs. initAction only queues
     * the network work, so this method returns before the InitCallback fires; the callback is then
     * delivered on the UI thread.
     */
    public static void fzgRegisterGame(final Activity activity, String gameID, String screenPortraitStr, boolean isDebug, final InitCallback callback) {
        if (activity != null) {
            // isRegister is true only during the synchronous setup below and is cleared before the
            // asynchronous init is queued, so it does not span the network request.
            if (isRegister) {
                callback.onFailed();
            } else {
                isRegister = true;
                try {

                    FZExtendSDKConfig.setGAMEID(activity, gameID);
                    FZExtendSDKConfig.DEVICE_ID = IMEIUtil.getDeviceIdAndroidId(activity);
                    // Must be stored before initLayoutWH, which reads it to pick the landscape or
                    // portrait branch.
                    FZExtendSDKConfig.AppScreenOrientation = screenPortraitStr;
                    initLayoutWH(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each registration starts logged out; a later login or setAccount call sets the
                // flag again.
                isLogin = false;
                try {
                    ImageLoaderUtil.init(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isRegister = false;
                initAction(activity, callback);
                try {
                    Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler.getInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            throw new IllegalArgumentException("Activity is null.");
        }

    }

    /**
     * Plain concatenation with no separator handling: host "a/" and url "b" give "a/b", and a null
     * url yields the host alone.
     */
    public static String getFullUri(String host, String url) {
        String fullUrl = null;
        if (url != null) {
            fullUrl = host + url;
        } else {
            fullUrl = host;
        }
        return fullUrl;
    }

    /**
     * Re-sends a BaseResp payment result as a broadcast on "<package name>.action.ACTION_WXPAY",
     * with errCode and errStr as string extras. A null or empty errStr becomes an empty extra. A
     * null context, a null response or any object that is not a BaseResp is ignored without any
     * signal.
     */
    public static void fzgSendMsgWxPayResult(Context context, Object respObj) {
        if (context != null && respObj != null) {
            if (respObj instanceof BaseResp) {
                BaseResp resp = (BaseResp) respObj;
                String action = context.getPackageName() + ".action.ACTION_WXPAY";
                Intent intent = new Intent(action);
                intent.putExtra("errCode", "" + resp.errCode);
                if (!StringUtils.isNull(resp.errStr)) {
                    intent.putExtra("errStr", "" + resp.errStr);
                } else {
                    intent.putExtra("errStr", "");
                }
                BroadcastUtil.sendBroadcast(context, intent);
            }
        }

    }


    /**
     * Builds the init body, then on a background task runs ManifestUtil.init and posts to the init
     * URL. A failure is reported to the error URL and ends in onFailed. A success saves the
     * config, then either opens the forced-upgrade screen, in which case the InitCallback is never
     * called, or starts the one-key setup and calls onSuccess.
     */
    static void initAction(final Activity activity, final InitCallback callback) {
        {
            String str = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("game_id", FZExtendSDKConfig.getGAMEID(activity));
                jsonObject.put("version", "" + ManifestUtil.getApkVersionCode(activity));
                // Seconds, not milliseconds: 12345678 ms is sent as "12345".
                jsonObject.put("sysTime", "" + System.currentTimeMillis() / 1000);

                str = jsonObject.toString();
            } catch (Exception e) {
            }
            final String initPostStr = str;
            LogDebugger.println("registerGame initStr " + initPostStr);

            SPUtil.getSP(activity, "KEY_ACTIVATED", false);
            RequestExecutor.doAsync(new Runnable() {

                public void run() {
                    // Runs on the background task, before the init request is built in the same
                    // task.
                    ManifestUtil.init(activity);
                    RequestExecutor.doAsync(new PostRequest(RequestConstant.getInitGameUrl(), "" + initPostStr) {

                        @Override
                        protected void onFailure(Map data) {
                            // Builds the error text from the reply. Code "500" with msg "x" gives
                            // "init error! code=500 msg=x"; a msg alone gives "init error! msg=x";
                            // a null map leaves "init error!".
                            String code = "";
                            String msg = "init error!";
                            if (data != null) {
                                if (data.get("code") != null) {
                                    code = (String) data.get("code");
                                    msg = "init error! code=" + code;
                                }
                                if (data.get("msg") != null) {
                                    msg = msg + " msg=" + (String) data.get("msg");
                                }
                            }
                            String errPost = "";
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("vcode", "" + ManifestUtil.getVersionCode());
                                jsonObject.put("error", "" + msg);
                                jsonObject.put("sysTime", "" + System.currentTimeMillis() / 1000);

                                errPost = jsonObject.toString();
                            } catch (Exception e) {
                            }
                            // The error report is fire-and-forget; its outcome does not change
                            // what the game's callback receives.
                            RequestExecutor.doAsync(new PostRequest(RequestConstant.getErrorUrl(), "" + errPost));
                            if (callback != null) {
                                // Every outcome of the InitCallback is posted to the activity's UI
                                // thread, whatever thread the response handler runs on.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailed();
                                    }
                                });
                            }
                        }

                        @Override
                        protected void onSuccess(Map data) {
                            // A missing or empty "data" value counts as failure and takes the
                            // onFailed branch below.
                            String json = (String) data.get("data");
                            if (!StringUtils.isNull(json)) {
                                //保存SDK配置
                                FZGSDK.setSdkConfig(activity, json);

                                //是否强制更新
                                String upgrade = JsonUtils.getValue(json, "upgrade");
                                String is_force = JsonUtils.getValue(upgrade, "is_force");
                                // Only the exact string "1" forces an upgrade. In this branch the
                                // upgrade screen opens and the InitCallback gets neither success
                                // nor failure.
                                if ("1".equals(is_force)) {
                                    try {
                                        String upTitle = JsonUtils.getValue(upgrade, "title");
                                        String upUrl = JsonUtils.getValue(upgrade, "download");
                                        String upContent = JsonUtils.getValue(upgrade, "content");
                                        Intent intent = new Intent(activity, FZGUpgradeActivity.class);
                                        intent.putExtra("title", "" + upTitle);
                                        intent.putExtra("url", "" + upUrl);
                                        intent.putExtra("content", "" + upContent);
                                        activity.startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    String flash = JsonUtils.getValue(json, "flash");

                                    String appid = JsonUtils.getValue(flash, "appid");
                                    String appkey = JsonUtils.getValue(flash, "appkey");

                                    // The one-key setup runs only when both values are present;
                                    // otherwise needOneKey keeps whatever value it had before.
                                    if (!StringUtils.isNull(appid) && !StringUtils.isNull(appkey)) {
                                        FZGSDK.initShanYanSdk(activity, appid, appkey);
                                    }


                                    // onSuccess is posted right after the one-key setup is
                                    // scheduled and does not wait for its status, so needOneKey
                                    // may not be final when the game hears of success.
                                    if (callback != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onSuccess();
                                            }
                                        });
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFailed();
                                        }
                                    });
                                }
                            }
                        }
                    });
                }

            });
        }

    }

    public static String getWxAppid() {
        return wxAppid;
    }

    /**
     * Also called by setSdkConfig when a config carries a weixin app id.
     */
    public static void setWxAppid(String wxAppid) {
        FZGSDK.wxAppid = wxAppid;
    }

    /**
     * Returns null when no config is stored or the stored string is empty; otherwise it parses the
     * JSON saved by setSdkConfig.
     */
    public static SdkConfigModel getSdkConfig(Context context) {
        String json = SPUtil.getSP(context, "fzg_sdk_configs_json", "");
        SdkConfigModel sdkConfigModel = null;
        if (!StringUtils.isNull(json)) {
            sdkConfigModel = JsonUtils.bindData(json, SdkConfigModel.class);
        }
        return sdkConfigModel;
    }

    /**
     * Overwrites the stored config even with an empty or null value. It then walks
     * android_game_conf, then weixin, then appid. wxAppid is updated only when that path yields a
     * value, so a config without it leaves the old app id in memory.
     */
    public static void setSdkConfig(Context context, String json) {
        if (context != null) {
            SPUtil.setSP(context, "fzg_sdk_configs_json", json);
            if (!StringUtils.isNull(json)) {
                String data = JsonUtils.getValue(json, "android_game_conf");
                data = JsonUtils.getValue(data, "weixin");
                data = JsonUtils.getValue(data, "appid");
                if (!StringUtils.isNull(data)) {
                    setWxAppid(data);
                }
            }
        }
    }

    /**
     * Returns true when the stored config string is identical to json and false otherwise,
     * including when json is null.
     */
    public static boolean isChangeSdkConfig(Context context, String json) {
        String oldJson = SPUtil.getSP(context, "fzg_sdk_configs_json", "");
        return oldJson.equals(json);
    }

    /**
     * Outcomes: needMI false always hides the view. needMI true with needShow false hides it.
     * needMI true, needShow true and logged in shows it. needShow true while logged out changes
     * nothing.
     */
    public static void setMIShow(boolean needShow) {
        LogDebugger.info("setMIShow", "needMI " + needMI + " needShow " + needShow + " isLogin " + isLogin);

        if (!needMI) {
            MIViewManager.getInstance().setNeedShow(false);
        } else if (!needShow || isLogin) {
            MIViewManager.getInstance().setNeedShow(needShow);
        }
    }

    /**
     * Throws on a null activity. Each open resets the stored game time to "0". The callback is
     * registered with FZGLoginActivity before startActivity so it is in place when the screen
     * runs. isLogining is set and cleared within this same synchronous call.
     */
    public static void showLoginView(final Activity activity, final LoginCallback callback) {

        if (activity != null) {
            LogDebugger.println("showLoginView");
            if (!isLogining) {
                isLogining = true;
                SPUtil.setSP(activity, "FZG_KEY_USER_GAME_TIME", "0");

                Intent intent = new Intent(activity, FZGLoginActivity.class);
                FZGLoginActivity.setCallBack(activity, callback);

                activity.startActivity(intent);
                isLogining = false;
            }
        } else {
            throw new IllegalArgumentException("Parameter is null.");
        }
    }

    /**
     * Same pattern as showLoginView: the callback is registered with FZGGuestBindActivity before
     * the screen starts, and a null activity throws.
     */
    public static void showGuestBindView(final Activity activity, final Callback callback) {

        if (activity != null) {
            LogDebugger.println("showGuestBindView");
            Intent intent = new Intent(activity, FZGGuestBindActivity.class);
            FZGGuestBindActivity.setCallBack(activity, callback);
            activity.startActivity(intent);
        } else {
            throw new IllegalArgumentException("Parameter is null.");
        }
    }

    /**
     * Builds and shows the quit dialog on the UI thread, clearing OutDialog.hasShowDialog before
     * each show. Exceptions while creating or showing are printed and swallowed, so the
     * QuitCallback may never fire. A null activity throws at once.
     */
    public static void showOutView(final Activity activity, final QuitCallback callback) {

        if (activity != null) {
            LogDebugger.println("showOutView()");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OutDialog dialog = new OutDialog(activity, ResourceUtil.getStyleId(activity, "fzg_style_dialog_login"), callback);
                        OutDialog.hasShowDialog = false;
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            throw new IllegalArgumentException("Parameter is null.");
        }
    }

    /**
     * Set by setAccount, resetSecureKey, registration, and showPayView after a successful login;
     * read by setMIShow and showPayView.
     */
    public static boolean isLogin = false;
    public static boolean isLogining = false;
    protected static boolean isRegister = false;

    /**
     * Does nothing unless needMI is set. It posts the current token and a seconds timestamp to the
     * tips URL. In the reply, is_all "0" turns the MI flag on and any other value, including a
     * missing one, turns it off. A failure or empty data leaves the flag unchanged.
     */
    public static void updateMIFlagUI() {
        LogDebugger.println("updateMIFlagUI " + needMI);
        if (needMI) {
            String initStr = "";
            try {
                JSONObject tipJsonObject = new JSONObject();
                // The token is sent even when empty, since it is only prefixed with "".
                tipJsonObject.put("token", "" + FZExtendSDKConfig.TOKEN);
                tipJsonObject.put("sysTime", "" + (System.currentTimeMillis() / 1000));

                initStr = tipJsonObject.toString();
            } catch (Exception e) {

            }
            final String tipInfo = initStr;
            RequestExecutor.doAsync(new PostRequest(RequestConstant.getTipsUrl(), "" + tipInfo) {
                @Override
                protected void onFailure(Map data) {
                }

                @Override
                protected void onSuccess(Map data) {
                    String json = (String) data.get("data");
                    if (!StringUtils.isNull(json)) {
                        String isAll = JsonUtils.getValue(json, "is_all");
                        if ("0".equals(isAll)) {
                            MIViewManager.getInstance().setFlagNeedShow(true);
                        } else {
                            MIViewManager.getInstance().setFlagNeedShow(false);
                        }

                    }
                }
            });
        }

    }

    /**
     * Same pattern as showOutView: WebDialog.hasShowDialog is cleared before each show, and errors
     * while showing are printed and swallowed.
     */
    public static void showWebDialog(final Activity activity, final String html, final String title) {
        LogDebugger.println("fzgSDK.showWebDialog");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        WebDialog dialog = new WebDialog(activity, ResourceUtil.getStyleId(activity, "fzg_style_dialog_login"), html, title);
                        WebDialog.hasShowDialog = false;
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            throw new IllegalArgumentException("Parameter is null.");
        }

    }

    /**
     * Accepts any Context despite the parameter name. A logout request goes to the server only
     * when a token exists and is not awaited. The local steps then run in order whatever the
     * server replies: set KEY_SWITCH_FLAG, clear the token and the stored account, hide the MI
     * view, finish the context if it is a BaseWebActivity, and finally notify the switch callback.
     */
    public static void switchAccount(Context activity) {

        if (activity != null) {
            if (!StringUtils.isNull(FZExtendSDKConfig.TOKEN)) {
                String res = "";
                try {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("token", FZExtendSDKConfig.TOKEN);
                    jsonObject.put("sysTime", "" + (System.currentTimeMillis() / 1000));

                    res = jsonObject.toString();
                } catch (Exception e) {

                }

                RequestExecutor.doAsync(new PostRequest(RequestConstant.getLogoutUrl(), "" + res));

            }
            SPUtil.setSP(activity, "KEY_SWITCH_FLAG", true);
            resetSecureKey();
            setAccount(activity, null);
            // With needShow false both branches of setMIShow hide the view, so it is hidden
            // whatever needMI is.
            setMIShow(false);
            if (activity instanceof BaseWebActivity) {
                ((BaseWebActivity) activity).finish();
            }
            if (fzg_switch_callback != null) {
                fzg_switch_callback.callback(CallbackConstant.SUCCESS, "", null);
            }
        } else {
            throw new IllegalArgumentException("Parameter is null.");
        }

    }

    public static void setSwitchAccountCallback(Callback fzg_switch_callback) {
        FZGSDK.fzg_switch_callback = fzg_switch_callback;
    }

    /**
     * Sends nothing without a token. Null arguments are replaced with defaults: roleId,
     * serviceAreaId and roleLevel become "1", and roleName, serviceAreaName and headPic become "".
     * For example, only roleId "7" given sends roleId "7", roleLevel "1" and roleName "". The
     * request is fire-and-forget.
     */
    public static void setRoleInfo(Activity activity, final String roleId, final String roleName, final String serviceAreaId, final String serviceAreaName, final String roleLevel, final String headPic) {

        if (!StringUtils.isNull(FZExtendSDKConfig.TOKEN)) {
            String dataStr = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("token", FZExtendSDKConfig.TOKEN);
                jsonObject.put("roleId", roleId == null ? "1" : roleId);
                jsonObject.put("roleName", roleName == null ? "" : roleName);

                jsonObject.put("serviceAreaId", serviceAreaId == null ? "1" : serviceAreaId);
                jsonObject.put("serviceAreaName", serviceAreaName == null ? "" : serviceAreaName);
                jsonObject.put("roleLevel", roleLevel == null ? "1" : roleLevel);
                jsonObject.put("headPic", headPic == null ? "" : headPic);

                jsonObject.put("sysTime", "" + System.currentTimeMillis() / 1000);

                dataStr = jsonObject.toString();
            } catch (Exception e) {
            }

            RequestExecutor.doAsync(new PostRequest(RequestConstant.getSetAreaUrl(), "" + dataStr));
        }
    }

    /**
     * Shows the splash dialog on the UI thread only when a callback is given; with a null callback
     * nothing is shown.
     */
    public static void showSplashView(final Activity activity, final SplashCallback splashCallback) {
        if (splashCallback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SplashDialog dialog = new SplashDialog(activity, ResourceUtil.getStyleId(activity, "fzg_style_dialog_login"), splashCallback);
                    SplashDialog.hasShowDialog = false;
                    dialog.show();
                }
            });
        }
    }

    /**
     * When logged in, it shows PayDialog on the UI thread. Otherwise it opens login, and on
     * SUCCESS marks the user logged in and calls itself again, which then takes the dialog branch.
     * Any other login result drops the payment without calling payCallback. A null activity
     * throws.
     */
    public static void showPayView(final Activity activity, final String orderID, final String pId, final String productName, final String amount,
                                   final String attach, final String notifyUrl, final PayCallback payCallback) {

        if (activity != null) {
            if (isLogin) {
                LogDebugger.println("showPayView");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PayDialog dialog = new PayDialog(activity, ResourceUtil.getStyleId(activity, "fzg_style_dialog_login"), orderID, pId, productName, amount, attach, notifyUrl, payCallback);
                            PayDialog.hasShowDialog = false;
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                showLoginView(activity, new LoginCallback() {
                    @Override
                    public void callback(int code, String msg, Map<String, String> data) {
                        if (code == CallbackConstant.SUCCESS) {
                            isLogin = true;
                            // The retry cannot loop back into login, because isLogin was set true
                            // just above.
                            FZGSDK.showPayView(activity, orderID, pId, productName, amount, attach, notifyUrl, payCallback);
                        }
                    }
                });
            }

        } else {
            throw new IllegalArgumentException("Parameter is null.");
        }
    }

    /**
     * Opens FZGPayResultActivity with the order extras and ptype "wxpay", after registering
     * payCallback through setPayCallback. Unlike showPayView it does not check login state. The
     * other fzg_payBy methods follow the same steps and differ only in the ptype value.
     */
    public static void fzg_payByWX(final Activity activity, String orderId, String pId, String pName, String money, String extInfo, String gameNotifyUrl, final PayCallback payCallback) {
        if (activity != null) {

            Intent intent = new Intent(activity, FZGPayResultActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("pId", pId);
            intent.putExtra("pName", pName);
            intent.putExtra("money", money);
            intent.putExtra("extInfo", extInfo);
            intent.putExtra("gameNotifyUrl", gameNotifyUrl);
            intent.putExtra("ptype", "wxpay");
            FZGPayResultActivity.setPayCallback(payCallback);
            activity.startActivity(intent);
        } else {

            throw new IllegalArgumentException("Parameter is null.");
        }
    }

    /**
     * Same steps as fzg_payByWX with ptype "alipay".
     */
    public static void fzg_payByAli(final Activity activity, String orderId, String pId, String pName, String money, String extInfo, String gameNotifyUrl, PayCallback payCallback) {
        if (activity != null) {
            Intent intent = new Intent(activity, FZGPayResultActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("pId", pId);
            intent.putExtra("pName", pName);
            intent.putExtra("money", money);
            intent.putExtra("extInfo", extInfo);
            intent.putExtra("gameNotifyUrl", gameNotifyUrl);
            intent.putExtra("ptype", "alipay");
            FZGPayResultActivity.setPayCallback(payCallback);
            activity.startActivity(intent);
        } else {

            throw new IllegalArgumentException("Parameter is null.");
        }
    }

    /**
     * Same steps as fzg_payByWX with ptype "paypal".
     */
    public static void fzg_payByPaypal(final Activity activity, String orderId, String pId, String pName, String money, String extInfo, String gameNotifyUrl, PayCallback payCallback) {
        if (activity != null) {
            Intent intent = new Intent(activity, FZGPayResultActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("pId", pId);
            intent.putExtra("pName", pName);
            intent.putExtra("money", money);
            intent.putExtra("extInfo", extInfo);
            intent.putExtra("gameNotifyUrl", gameNotifyUrl);
            intent.putExtra("ptype", "paypal");
            FZGPayResultActivity.setPayCallback(payCallback);

            activity.startActivity(intent);
        } else {
            throw new IllegalArgumentException("Parameter is null.");
        }
    }

    /**
     * Same steps as fzg_payByWX with ptype "ecny".
     */
    public static void fzg_payBySZHB(final Activity activity, String orderId, String pId, String pName, String money, String extInfo, String gameNotifyUrl, PayCallback payCallback) {
        if (activity != null) {
            Intent intent = new Intent(activity, FZGPayResultActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("pId", pId);
            intent.putExtra("pName", pName);
            intent.putExtra("money", money);
            intent.putExtra("extInfo", extInfo);
            intent.putExtra("gameNotifyUrl", gameNotifyUrl);
            intent.putExtra("ptype", "ecny");
            FZGPayResultActivity.setPayCallback(payCallback);

            activity.startActivity(intent);
        } else {

            throw new IllegalArgumentException("Parameter is null.");
        }
    }


    /**
     * Same steps as fzg_payByWX with ptype "union".
     */
    public static void fzg_payByUN(final Activity activity, String orderId, String pId, String pName, String money, String extInfo, String gameNotifyUrl, PayCallback payCallback) {
        if (activity != null) {
            Intent intent = new Intent(activity, FZGPayResultActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("pId", pId);
            intent.putExtra("pName", pName);
            intent.putExtra("money", money);
            intent.putExtra("extInfo", extInfo);
            intent.putExtra("gameNotifyUrl", gameNotifyUrl);
            intent.putExtra("ptype", "union");
            FZGPayResultActivity.setPayCallback(payCallback);
            activity.startActivity(intent);
        } else {
            throw new IllegalArgumentException("Parameter is null.");
        }
    }

    /**
     * needOneKey becomes true only when the init reports success (1022). Missing arguments set it
     * false at once, with no init.
     */
    static void initShanYanSdk(final Activity act, final String appId, final String appKey) {

        if (!StringUtils.isNull(appId) && !StringUtils.isNull(appKey) && act != null) {

            // The init is posted to the UI thread, so needOneKey changes only when the status
            // callback fires, not when this method returns.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    a_2.a().a(act, appId, appKey, new b_2() {
                        @Override
                        public void getInitStatus(int code, String result) {
                            needOneKey = code == 1022;
                            LogDebugger.println("初始化" + " code=" + code + "result==" + result);
                        }
                    });
                }
            });
        } else {
            needOneKey = false;
        }
    }
}
