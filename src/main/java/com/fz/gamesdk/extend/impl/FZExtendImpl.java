/*
 * Base class that channel-specific SDK subclasses extend: it declares the login, pay, share, role
 * and lifecycle hooks each channel must implement, and provides shared server calls and helpers.
 * initChannel posts to the init endpoint and caches the returned config JSON in SharedPreferences
 * under "fzg_sdk_configs_json". getMaintenanceConfig and showPrivacy later read that cached
 * config, so they only find values after a successful init. addGameTime adds up play time in
 * SharedPreferences, reports each slice to the log domain, and caches the server's online-status
 * JSON for the next call. Every server result reaches the caller's callback through a Handler on
 * the main looper.
 */
package com.fz.gamesdk.extend.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.callback.Callback;
import com.fz.gamesdk.extend.callback.CallbackConstant;
import com.fz.gamesdk.extend.callback.InitCallback;
import com.fz.gamesdk.extend.callback.LoginCallback;
import com.fz.gamesdk.extend.callback.PayCallback;
import com.fz.gamesdk.extend.callback.QuitCallback;
import com.fz.gamesdk.extend.callback.SplashCallback;
import com.fz.gamesdk.extend.floating.FloatWebDialog;
import com.fz.gamesdk.extend.network.PostRequest;
import com.fz.gamesdk.extend.network.RequestExecutor;
import com.fz.gamesdk.extend.util.FileUtil;
import com.fz.gamesdk.extend.util.JsonUtils;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ManifestUtil;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.SPUtil;
import com.fz.gamesdk.extend.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class FZExtendImpl {

    /**
     * Reads the "maintain_notice" value out of the config JSON cached by initChannel. Returns the
     * literal "{}" when the context is null, init has not stored a config yet, or the key is
     * missing or empty.
     */
    public String getMaintenanceConfig(Context context) {
        if(context!=null){
            String sdkConfigs = SPUtil.getSP(context, "fzg_sdk_configs_json", "");
            String maintain_notice = JsonUtils.getValue(sdkConfigs, "maintain_notice");
            if (!StringUtils.isNull(maintain_notice)) {
                return maintain_notice;
            }
        }
        return "{}";
    }

    public String otherAppid = "";
    public String fzOnline_up_percent = "";

    /**
     * Asks the server whether a newer game version exists. The result arrives asynchronously on
     * the main thread: code 0 with needUpdate, versionName, versionDes and downloadUrl, or -1 with
     * a message.
     */
    public void getGameVersionInfo(final Activity act, final Callback callback) {
        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameId", FZExtendSDKConfig.GAME_ID);
            jsonObject.put("channelCode", ManifestUtil.getChannelCode());
            jsonObject.put("deviceId", "" + FZExtendSDKConfig.getDeviceId());
            jsonObject.put("versionCode", "" + ManifestUtil.getApkVersionCode(act));
            // The server gets seconds since the epoch as a string, not milliseconds.
            jsonObject.put("sysTime", "" + (System.currentTimeMillis() / 1000));

            body = jsonObject.toString();

        } catch (Exception e) {
        }
        // If building the JSON threw, body is still "" and the request is posted with an empty
        // body anyway.
        PostRequest request = new PostRequest(getSdkDomain() + "/sdk/basic/gversion", body) {

            @Override
            protected void onFailure(Map map) {
                // Default network-error text, replaced by the server's own "msg" whenever the
                // response map carries a non-empty one.
                String msg = "无法连接服务器，请检查网络设置。";
                if (map != null && !StringUtils.isNull((String) map.get("msg"))) {
                    msg = (String) map.get("msg");
                }
                final String finalMsg = msg;

                // Moves delivery to the main thread, because PostRequest may call this from a
                // background thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(-1, "" + finalMsg, null);
                        }

                    }
                });
            }

            @Override
            protected void onSuccess(Map map) {
                //解析返回参数，读取成功
                String data = (String) map.get("data");
                // An empty "data" field counts as a failure and goes through onFailure with the
                // same map, so the caller gets -1 and the server message if one is present.
                if (!StringUtils.isNull(data)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            //  成功
                            if (callback != null) {
                                // Turns the server's snake_case keys into the camelCase keys the
                                // callback expects, e.g. "update_need" becomes "needUpdate".
                                Map<String, String> resultMap = new HashMap<>();
                                resultMap.put("needUpdate", JsonUtils.getValue(data, "update_need"));
                                resultMap.put("versionName", JsonUtils.getValue(data, "version_name_last"));
                                resultMap.put("versionDes", JsonUtils.getValue(data, "version_des"));
                                resultMap.put("downloadUrl", JsonUtils.getValue(data, "download_url"));

                                callback.callback(0, "", resultMap);
                            }
                            return;
                        }
                    });
                } else {
                    onFailure(map);
                }
            }
        };

        RequestExecutor.doAsync(request);

    }

    /**
     * Resets the accumulated play-time counter that addGameTime adds to. It should run when a
     * login session starts, or the time from a previous session is carried over.
     */
    public void initLogin(Activity act) {
        SPUtil.setSP(act, "FZG_KEY_USER_GAME_TIME", "0");
    }

    /**
     * Same as the three-argument form with no callback, so the server reply only updates the cache
     * and is never delivered.
     */
    @Deprecated
    public String addGameTime(Context ctx, int time) {
        return addGameTime(ctx, time, null);
    }

    //在线时长统计
    public String addGameTime(final Context ctx, int time, final Callback callback) {
        // Returns a JSON status string at once, built from the cached server data of the previous
        // call. The network report sent here only refreshes that cache and, if given, the callback
        // later.
        String data = "";
        int gameTime = 0;
        // Time is only counted and reported when a token, a user id and a context are all present;
        // otherwise gameTime stays 0 and the fallback JSON further down is returned.
        if (!StringUtils.isNull(FZExtendSDKConfig.TOKEN)
                && !StringUtils.isNull(FZExtendSDKConfig.FZ_USER_ID)
                && ctx != null) {
            // Any slice below 0 or above 3601 seconds is replaced by 300. For example, time = 7200
            // is reported and added as 300.
            if (time < 0 || time > 60 * 60 + 1) {
                System.out.println("addOnLineTime add Time error!!!");
                time = 60 * 5;
            }
            String gameTimeStr = SPUtil.getSP(ctx, "FZG_KEY_USER_GAME_TIME", "");
            // Adds the slice to the stored total, e.g. a stored "120" plus time 60 saves "180". An
            // unreadable stored value counts as 0.
            gameTime = StringUtils.str2Int(gameTimeStr, 0);
            gameTime += time;

            SPUtil.setSP(ctx, "FZG_KEY_USER_GAME_TIME", "" + gameTime);

            //返回这个data
            String dataCache = SPUtil.getSP(ctx, "KEY_FZG_ONLINE_DATA", "");

            // When the cache was written for a different user id, it is dropped so one account's
            // curfew or addiction status is not shown to another.
            String onlineUserId = SPUtil.getSP(ctx, "FZG_ONLINE_ID", "");
            if (!StringUtils.isNull(onlineUserId) && !onlineUserId.equals(FZExtendSDKConfig.FZ_USER_ID)) {
                dataCache = "";
            }

            final boolean isGuestLogin = isGuest(ctx);

            try {
                JSONObject jsonOnline = null;
                // With no usable cache, the JSON starts with zeroed statuses and onlineTime set to
                // the local total; otherwise the server's last reply is reused as is.
                if (StringUtils.isNull(dataCache)) {
                    jsonOnline = new JSONObject();
                    jsonOnline.put("onlineTime", gameTime + "");
                    jsonOnline.put("curfewStauts", "0");
                    jsonOnline.put("curfewMsg", "");
                    jsonOnline.put("addictionStatus", "0");
                    jsonOnline.put("addictionMsg", "");
                } else {
                    jsonOnline = new JSONObject(dataCache);
                }
                // gameTime, isKid and guestStatus are always overwritten with local values,
                // whichever source the JSON came from.
                jsonOnline.put("gameTime", gameTime + "");
                jsonOnline.put("isKid", getIsKid(ctx) + "");
                jsonOnline.put("guestStatus", "0");
                data = jsonOnline.toString();
            } catch (Exception e) {
            }


            String body = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", "" + FZExtendSDKConfig.FZ_USER_ID);
                jsonObject.put("gameId", FZExtendSDKConfig.getGAMEID(ctx) + "");
                jsonObject.put("token", "" + FZExtendSDKConfig.TOKEN);
                jsonObject.put("channelCode", ManifestUtil.getChannelCode());
                jsonObject.put("deviceId", "" + FZExtendSDKConfig.getDeviceId());

                jsonObject.put("isKid", getIsKid(ctx) + "");

                // timeSlot is the slice after clamping, not the running total, so the server
                // receives increments.
                jsonObject.put("timeSlot", "" + time);
                jsonObject.put("sysTime", "" + (System.currentTimeMillis() / 1000));
                body = jsonObject.toString();
            } catch (Exception e) {
            }
            // A final copy of the total is needed because the anonymous request class captures it.
            final int finalGameTime = gameTime;
            PostRequest request = new PostRequest(getLogDomain() + "/sdk/acc/online", "" + body) {
                @Override
                protected void onSuccess(final Map map) {
                    // A non-empty reply is cached together with the current user id; these are the
                    // values that the next call's user check and status JSON read.
                    String dataStr = (String) map.get("data");
                    if (!StringUtils.isNull(dataStr)) {
                        SPUtil.setSP(ctx, "KEY_FZG_ONLINE_DATA", "" + dataStr);
                        SPUtil.setSP(ctx, "FZG_ONLINE_ID", "" + FZExtendSDKConfig.FZ_USER_ID);

                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // 成功
                                    if (callback != null) {
                                        Map<String, String> resultMap = new HashMap<>();
                                        resultMap.put("onlineTime", JsonUtils.getValue(dataStr, "onlineTime"));

                                        resultMap.put("curfewStauts", JsonUtils.getValue(dataStr, "curfewStauts"));
                                        resultMap.put("curfewMsg", JsonUtils.getValue(dataStr, "curfewMsg"));

                                        resultMap.put("addictionStatus", JsonUtils.getValue(dataStr, "addictionStatus"));
                                        resultMap.put("addictionMsg", JsonUtils.getValue(dataStr, "addictionMsg"));

                                        resultMap.put("gameTime", "" + finalGameTime);
                                        resultMap.put("isKid", "" + getIsKid(ctx));
                                        resultMap.put("guestStatus", "0");
                                        // guestStatus becomes "1" only for guest logins whose
                                        // server-reported onlineTime is at least 3600 seconds.
                                        // With the default isGuest it always stays "0".
                                        int onlineTime = StringUtils.str2Int(JsonUtils.getValue(dataStr, "onlineTime"), 0);

                                        if (isGuestLogin) {
                                            if (onlineTime >= 60 * 60) {
                                                resultMap.put("guestStatus", "1");
                                            }
                                        }
                                        callback.callback(0, "", resultMap);
                                    }
                                    return;
                                }
                            });
                        }

                    } else {
                        onFailure(map);
                    }
                }

                @Override
                protected void onFailure(final Map map) {
                    String msg = "无法连接服务器，请检查网络设置。";
                    if (map != null && !StringUtils.isNull((String) map.get("msg"))) {
                        msg = (String) map.get("msg");
                    }
                    final String finalMsg = msg;

                    // Server code "1003" is reported as CallbackConstant.ERROR_TOKEN_EXPIRED
                    // rather than -1, and the method returns before the generic failure path runs.
                    if (map != null && !StringUtils.isNull((String) map.get("code")) && "1003".equals((String) map.get("code"))) {
                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.callback(CallbackConstant.ERROR_TOKEN_EXPIRED, "" + finalMsg, null);
                                    }
                                }
                            });
                        }
                        return;
                    }
                    // 失败
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {

                                    callback.callback(-1, "" + finalMsg, null);
                                }
                            }
                        });
                    }
                }
            };
            RequestExecutor.doAsync(request);
        }


        // Reached when the preconditions failed or building the JSON threw. It returns zeroed
        // statuses with the current gameTime, which is 0 when the preconditions failed.
        if (StringUtils.isNull(data)) {
            try {
                JSONObject jsonOnline = new JSONObject();
                jsonOnline.put("onlineTime", gameTime + "");
                jsonOnline.put("curfewStauts", "0");
                jsonOnline.put("curfewMsg", "");
                jsonOnline.put("addictionStatus", "0");
                jsonOnline.put("addictionMsg", "");

                jsonOnline.put("gameTime", gameTime + "");
                jsonOnline.put("isKid", getIsKid(ctx) + "");

                jsonOnline.put("guestStatus", "0");
                data = jsonOnline.toString();
            } catch (Exception e) {
            }
        }
        // Can still be "" only if building the fallback JSON also threw.
        return data;
    }

    //获取配置信息，post init 接口
    public void initChannel(final Context act, final InitCallback callback) {
        // Fetches the SDK config from the init endpoint. Success stores the "data" JSON that
        // getMaintenanceConfig and showPrivacy read; any empty reply or failure calls onFailed on
        // the main thread.
        String initStr = "";
        final String url = getSdkDomain() + "/sdk/basic/init";

        try {
            JSONObject parm = new JSONObject();
            parm.put("channelCode", ManifestUtil.getChannelCode(act));
            parm.put("game_id", FZExtendSDKConfig.getGAMEID(act));
            parm.put("version", "" + ManifestUtil.getApkVersionCode(act));

            parm.put("sysTime", "" + (System.currentTimeMillis() / 1000));

            initStr = parm.toString();
        } catch (Exception e) {
        }

        LogDebugger.println("initAction initStr " + initStr);

        PostRequest request = new PostRequest(url, "" + initStr) {


            @Override
            protected void onSuccess(Map map) {
                //解析返回参数，读取成功
                String data = (String) map.get("data");
                if (!StringUtils.isNull(data)) {

                    // Saved before the callback is posted, so code run from onSuccess can already
                    // read the new config.
                    SPUtil.setSP(act, "fzg_sdk_configs_json", "" + data);

                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            });

                } else {
                    // A response with empty "data" leaves the previously cached config untouched.
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailed();
                                    }
                                }
                            });

                }
            }

            @Override
            protected void onFailure(Map map) {
                System.out.println("init onFailure ");
                if (callback != null) {
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailed();
                                    }
                                }
                            });
                }
            }
        };
        RequestExecutor.doAsync(request);
    }

    /**
     * Base URL for the version and init endpoints; it reflects any change made through
     * setSdkDomain.
     */
    public static String getSdkDomain() {
        return FZExtendSDKConfig.WEB_DOMAIN;
    }

    /**
     * Changes the shared base URL used by later getSdkDomain calls; requests already built keep
     * the old one.
     */
    public static void setSdkDomain(String domain) {
        FZExtendSDKConfig.setSdkDomain(domain);
    }

    /**
     * Pure delegate to FZExtendSDKConfig; the share helpers below are delegates in the same way.
     */
    public static String getPhoneConfig(Activity act) {
        return FZExtendSDKConfig.getPhoneConfig(act);
    }

    public static void shareWX(Activity act, String title, String desc, Bitmap bitmap, String imgurl, int tag, com.fz.gamesdk.extend.callback.Callback callback) {
        FZExtendSDKConfig.shareWX(act, title, desc, bitmap, imgurl, tag, callback);
    }

    public static void shareOS(Activity act, String title, String desc, Bitmap bitmap, String imgurl, com.fz.gamesdk.extend.callback.Callback callback) {
        FZExtendSDKConfig.shareOS(act, title, desc, bitmap, imgurl, callback);
    }

    /**
     * Computes an MD5 through FileUtil. If the app's native library directory exists, it hashes
     * the named file inside it; otherwise it hashes the installed APK and ignores fileName. Any
     * exception yields "".
     */
    public static String getFileMD5(Activity activity, String fileName) {
        String md5 = "";
        long start = System.currentTimeMillis();
        try {
            String packageName = activity.getPackageName();
            ApplicationInfo applicationInfo = activity.getPackageManager()
                    .getApplicationInfo("" + packageName, 0);
            File libPath = new File(applicationInfo.nativeLibraryDir);
            // Only the directory's existence is checked, not whether fileName exists inside it.
            if (libPath.exists()) {
                File jarFile = new File(libPath, fileName);
                md5 = FileUtil.getFileMD5(jarFile);
            } else {
                applicationInfo = activity.getPackageManager().getApplicationInfo(
                        "" + packageName, 0);
                String jarPath = applicationInfo.sourceDir;
                File jarFile = new File(jarPath);
                md5 = FileUtil.getFileMD5(jarFile);
            }

            LogDebugger.println("getFileMD5共用时间：" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
        }

        return md5;
    }

    /**
     * Channel code from the manifest meta-data "FZG_CHANNEL_CODE", with "ca001" used whenever it
     * is absent or empty.
     */
    public String getChannelCode(Activity act) {
        String channelCode = getMetaDataString(act, "FZG_CHANNEL_CODE");
        if (StringUtils.isNull(channelCode)) {
            channelCode = "ca001";
        }
        return channelCode;
    }

    /**
     * Returns a manifest meta-data string, or null when it is missing, empty, or the lookup
     * throws, including when the application has no meta-data bundle at all.
     */
    public static String getMetaDataString(Context ctx, String key) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            String str = applicationInfo.metaData.getString(key);
            if (!StringUtils.isNull(str)) {
                // Strips a leading "value=", so "value=abc" is returned as "abc".
                if (str.startsWith("value=")) {
                    str = str.substring("value=".length());
                }

                return str;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Always false in this base class; subclasses can override it.
     */
    public static boolean isFzSDK() {
        return false;
    }

    /**
     * Default shows no view and reports code 0 on the UI thread right away, so callers go on as if
     * binding were finished.
     */
    public void showGuestBindView(final Activity act, final Callback callback) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.callback(0, "", null);
            }
        });
    }


    /**
     * Default false, so addGameTime never sets guestStatus to "1" unless a subclass overrides
     * this.
     */
    public boolean isGuest(Context ctx) {
        return false;
    }

    public boolean isTapTapChannel(Activity act) {
        return false;
    }

    /**
     * Channel-specific login; the result is delivered through the LoginCallback.
     */
    public abstract void showLoginView(Activity act, LoginCallback callback);

    public abstract void setRoleInfo(Activity act, String roleId, String roleName, String zoneId, String zoneName, String roleLevel, String roleHead);

    public void setRoleInfo(Activity act, String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        // This overload sends an empty roleHead.
        setRoleInfo(act, roleId, roleName, roleLevel, serverId, serverName, "");
    }

    /**
     * Channel-specific payment; the eight-argument overload further down also receives a notify
     * URL.
     */
    public abstract void showPayView(Activity act, String orderId, String pId,
                                     String pName, String money, String extInfo, PayCallback callback);

    public abstract void setSwitchAccountCallback(Activity act, Callback callback);

    public abstract void switchAccount(Activity act);

    public abstract void showOutView(Activity act, QuitCallback callback);

    /**
     * Lifecycle hooks the host activity forwards to the channel implementation; each subclass must
     * implement every one.
     */
    public abstract void activityOnCreate(Activity activity, Bundle savedInstanceState);

    public abstract void activityOnNewIntent(Activity activity, Intent intent);

    public abstract void activityOnStart(Activity activity);

    public abstract void activityOnStop(Activity activity);

    public abstract void activityOnRestart(Activity activity);

    public abstract void activityOnDestroy(Activity activity);

    public abstract void activityOnActivityResult(Activity act, int requstCode, int code, Intent data);

    public abstract void applicationOnCreate(Application app);

    public abstract void applicationOnTerminate(Application app);

    public abstract void activityOnResume(Activity activity);

    public abstract void activityOnPause(Activity activity);

    public abstract void showLoginViewWx(Activity act, LoginCallback callback);

    /**
     * Empty by default; subclasses that show agreements override it.
     */
    public void showAgreement(Activity act) {
        ///隐私协议 和 用户协议
    }

    public abstract void shareQQ(Activity act, String title, String desc, Bitmap bitmap, String imgurl, com.fz.gamesdk.extend.callback.Callback callback);

    public abstract void shareWb(Activity act, String title, String desc, Bitmap bitmap, String imgurl, com.fz.gamesdk.extend.callback.Callback callback);

    public abstract void showSplashView(Activity act, SplashCallback callback);

    public abstract void showPayView(Activity act, String orderId, String pId, String pName, String money, String extInfo, String notifyUrl, PayCallback callback);

    /**
     * These defaults do nothing, so channels without these features need not override them.
     */
    public void setShowMI(boolean showMI) {

    }

    public void showTapTapForum(Activity act) {

    }

    public void showUserCenter(Activity act) {

    }

    public void showUserCenter(Activity act, String s, String s1) {

    }

    /**
     * Opens the privacy URL found at user_protocol.privacy_url in the cached config inside a
     * FloatWebDialog on the UI thread. Without a cached config or URL nothing is shown.
     */
    public void showPrivacy(final Activity act) {
        String sdkConfigs = SPUtil.getSP(act, "fzg_sdk_configs_json", "");
        String userProtocol = JsonUtils.getValue(sdkConfigs, "user_protocol");
        final String privacy_url = JsonUtils.getValue(userProtocol, "privacy_url");

        if (act != null && !StringUtils.isNull(privacy_url)) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // "?ttl" is appended to the URL as is; any error while building or showing
                        // the dialog is printed and swallowed.
                        FloatWebDialog yinsizhengceDlg = new FloatWebDialog(act, ResourceUtil.getStyleId(act, "fzg_style_dialog_login"), privacy_url + "?ttl", "隐私政策");
                        yinsizhengceDlg.hasShowDialog = false;
                        yinsizhengceDlg.show();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        }
    }

    //日志系统的domain
    public static String getLogDomain() {
        // Base URL for the online-time report posted by addGameTime, kept apart from the SDK
        // domain.
        return FZExtendSDKConfig.LOG_DOMAIN;
    }

    /**
     * Named values for the real-name status; getIsKid's result is sent as the "isKid" string in
     * the addGameTime body and status JSON.
     */
    public static final int REAL_NAME_IS_ADULT = 0;
    public static final int REAL_NAME_IS_KID = 1;

    /**
     * Called several times per addGameTime, both on the calling thread and inside the main-thread
     * callback.
     */
    public abstract int getIsKid(Context act);

    public abstract void sendMsgWxPayResult(Activity act, Object typeIdObj);

    public abstract String getWxAppid(Activity act);

    /**
     * Channel-specific game registration; completion is reported through the InitCallback.
     */
    public abstract void registerGame(Activity act, String gameId, String screenOrientation, InitCallback initCallback);
}
