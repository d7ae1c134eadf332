/*
 * Holds the SDK's process-wide settings in static fields, with helpers that fill and read them.
 * init measures the screen, stores the game id, and caches the device id and MAC before channel
 * setup. setSdkDomain picks the web and log server bases, and isBridgedSite reads the web one.
 * Sharing starts at showShareView, which reads a stored config JSON and chooses one of two paths.
 * One is the in-SDK dialog, whose result arrives later through setShareResult and the saved
 * shareCallback; the other is the system chooser, which reports at once. Until init or the setters
 * run, the no-argument getters return only cached values or empty strings.
 */
package com.fz.gamesdk.extend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.fz.gamesdk.extend.callback.Callback;
import com.fz.gamesdk.extend.callback.CallbackConstant;
import com.fz.gamesdk.extend.util.BitmapUtils;
import com.fz.gamesdk.extend.util.IMEIUtil;
import com.fz.gamesdk.extend.util.JsonUtils;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ManifestUtil;
import com.fz.gamesdk.extend.util.OAIDUtil;
import com.fz.gamesdk.extend.util.PhoneUtils;
import com.fz.gamesdk.extend.util.SPUtil;
import com.fz.gamesdk.extend.util.ShareUtils;
import com.fz.gamesdk.extend.util.StringUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class FZExtendSDKConfig {

    public static final String FZG_SDK = "FZG_SDK";

    public static final String SDK_VERSION = "1.7.4";

    /**
     * Domain keys accepted by setSdkDomain. They are matched case-sensitively, so a key such as
     * "Beta" falls through to release.
     */
    public final static String DOMAIN_RELEASE = "release";
    public final static String DOMAIN_SANDBOX = "sandbox";
    public final static String DOMAIN_BETA = "beta";
    public final static String DOMAIN_RC = "rc";
    public final static String DOMAIN_TEST = "test";
    public final static String DOMAIN_DEV1 = "dev1";
    public final static String DOMAIN_DEV2 = "dev2";
    public final static String DOMAIN_DEV3 = "dev3";
    public final static String DOMAIN_DEV4 = "dev4";
    public final static String DOMAIN_DEV5 = "dev5";
    public final static String DOMAIN_DEV6 = "dev6";

    public final static String WEB_DOMAIN_RELEASE = "https://app-sdk.vendor.example";
    public final static String WEB_DOMAIN_SANDBOX = "http://app-sdk.sandbox.vendor.example";
    public final static String WEB_DOMAIN_BETA = "http://app-sdk.beta.vendor.example";
    public final static String WEB_DOMAIN_RC = "http://app-sdk.rc.vendor.example";
    public final static String WEB_DOMAIN_TEST = "http://app-sdk.test.vendor.example";
    public final static String WEB_DOMAIN_DEV1 = "http://app-sdk.dev1.vendor.example";
    public final static String WEB_DOMAIN_DEV2 = "http://app-sdk.dev2.vendor.example";
    public final static String WEB_DOMAIN_DEV3 = "http://app-sdk.dev3.vendor.example";
    public final static String WEB_DOMAIN_DEV4 = "http://app-sdk.dev4.vendor.example";
    public final static String WEB_DOMAIN_DEV5 = "http://app-sdk.dev5.vendor.example";
    public final static String WEB_DOMAIN_DEV6 = "http://app-sdk.dev6.vendor.example";

    public final static String LOG_DOMAIN_RELEASE = "https://app-log.vendor.example";
    public final static String LOG_DOMAIN_SANDBOX = "http://app-log.sandbox.vendor.example";
    public final static String LOG_DOMAIN_BETA = "http://app-log.beta.vendor.example";
    public final static String LOG_DOMAIN_RC = "http://app-log.rc.vendor.example";
    public final static String LOG_DOMAIN_TEST = "http://app-log.test.vendor.example";
    public final static String LOG_DOMAIN_DEV1 = "http://app-log.dev1.vendor.example";
    public final static String LOG_DOMAIN_DEV2 = "http://app-log.dev2.vendor.example";
    public final static String LOG_DOMAIN_DEV3 = "http://app-log.dev3.vendor.example";
    public final static String LOG_DOMAIN_DEV4 = "http://app-log.dev4.vendor.example";
    public final static String LOG_DOMAIN_DEV5 = "http://app-log.dev5.vendor.example";
    public final static String LOG_DOMAIN_DEV6 = "http://app-log.dev6.vendor.example";

    public static boolean showDebugLog = false;

    // 是否发送错误信息至服务器
    public static final boolean sendReportWhenCrash = true;

    /**
     * Starts at the release base and is replaced only by setSdkDomain, which always writes
     * WEB_DOMAIN and LOG_DOMAIN together so they stay on the same environment.
     */
    public static String WEB_DOMAIN = "https://app-sdk.vendor.example";
    public static String LOG_DOMAIN = "https://app-log.vendor.example";

    /**
     * Whether an http(s) address may load in a web dialog that holds the fzgamejs bridge: only
     * when its host is the host of the dialog's own page or of WEB_DOMAIN.
     */
    public static boolean isBridgedSite(String url, String pageUrl) {
        // Uri.parse gives a null host for strings without an authority, and the null check rejects
        // them. The scheme is tested on the raw string, so the prefix is case-sensitive.
        String host = Uri.parse(url).getHost();
        // A null pageUrl becomes the string "null", which has no host, so equalsIgnoreCase gets
        // null and that branch is false; only the WEB_DOMAIN host can then match.
        return (url.startsWith("http:") || url.startsWith("https:")) && host != null
                && (host.equalsIgnoreCase(Uri.parse("" + pageUrl).getHost())
                || host.equalsIgnoreCase(Uri.parse(WEB_DOMAIN).getHost()));
    }

    /**
     * Resolved once when the class loads, pointing at the shared public Documents and Pictures
     * directories.
     */
    public final static File FILE_SHARE_USER = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    public final static File FILE_IMAGES_FILES = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    public static String GAME_ID = "";
    public static String DEVICE_ID = "";
    public static String PHONE_MAC = "";
    /**
     * Appended to URLs by addToken2Url; while it is empty, that method adds nothing.
     */
    public static String TOKEN = "";
    public static String FZ_USER_ID = "";

    /**
     * Set only on the dialog path of showShareView and never cleared, so every later
     * setShareResult reaches the most recently stored callback.
     */
    public static Callback shareCallback;
    /**
     * Placeholder sizes until init overwrites them with the measured screen.
     */
    public static int screenW = 200;
    public static int screenH = 200;
    public static String AppScreenOrientation = "landscape";

    public static void init(Context _ctx, String game_id, String screenOrientation) {
        if (_ctx == null) {
            return;
        }
        // DisplayMetrics can exclude system bars; on tall screens the real display size is used
        // instead, so the stored size covers the whole panel.
        DisplayMetrics dm = _ctx.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (isAllScreenDevice(_ctx)) {
            WindowManager wm = (WindowManager) _ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            width = point.x;
            height = point.y;
        }
        screenW = width;
        screenH = height;
        // The game id is stored before getGAMEID runs below, so getGAMEID only falls back to
        // preferences when game_id was empty.
        setGAMEID(_ctx, game_id);
        OAIDUtil.getOaid(_ctx);
        // Filled directly here, which makes the following getDeviceId call a no-op unless this
        // returned an empty value.
        DEVICE_ID = IMEIUtil.getDeviceIdAndroidId(_ctx);
        AppScreenOrientation = screenOrientation;
        getDeviceId(_ctx);
        getGAMEID(_ctx);
        getPhoneMac(_ctx);
        ManifestUtil.init(_ctx);
        // When the SDK is not in its own mode, channel setup is started here with a null second
        // argument.
        if (!FZExtendSDK.isFzSDK()) {
            FZExtendSDK.getInstance().initChannel(_ctx, null);
        }
    }

    /**
     * Any value not listed, including null and "release", selects the release bases.
     */
    public static void setSdkDomain(String domain) {
        if (DOMAIN_DEV1.equals(domain)) {
            WEB_DOMAIN = WEB_DOMAIN_DEV1;
            LOG_DOMAIN = LOG_DOMAIN_DEV1;
        } else if (DOMAIN_DEV2.equals(domain)) {
            WEB_DOMAIN = WEB_DOMAIN_DEV2;
            LOG_DOMAIN = LOG_DOMAIN_DEV2;
        } else if (DOMAIN_DEV3.equals(domain)) {
            WEB_DOMAIN = WEB_DOMAIN_DEV3;
            LOG_DOMAIN = LOG_DOMAIN_DEV3;
        } else if (DOMAIN_DEV4.equals(domain)) {
            WEB_DOMAIN = WEB_DOMAIN_DEV4;
            LOG_DOMAIN = LOG_DOMAIN_DEV4;
        } else if (DOMAIN_DEV5.equals(domain)) {
            WEB_DOMAIN = WEB_DOMAIN_DEV5;
            LOG_DOMAIN = LOG_DOMAIN_DEV5;
        } else if (DOMAIN_DEV6.equals(domain)) {
            WEB_DOMAIN = WEB_DOMAIN_DEV6;
            LOG_DOMAIN = LOG_DOMAIN_DEV6;
        } else if (DOMAIN_BETA.equals(domain)) {
            WEB_DOMAIN = WEB_DOMAIN_BETA;
            LOG_DOMAIN = LOG_DOMAIN_BETA;
        } else if (DOMAIN_RC.equals(domain)) {
            WEB_DOMAIN = WEB_DOMAIN_RC;
            LOG_DOMAIN = LOG_DOMAIN_RC;
        } else if (DOMAIN_TEST.equals(domain)) {
            WEB_DOMAIN = WEB_DOMAIN_TEST;
            LOG_DOMAIN = LOG_DOMAIN_TEST;
        } else if (DOMAIN_SANDBOX.equals(domain)) {
            WEB_DOMAIN = WEB_DOMAIN_SANDBOX;
            LOG_DOMAIN = LOG_DOMAIN_SANDBOX;
        } else {
            WEB_DOMAIN = WEB_DOMAIN_RELEASE;
            LOG_DOMAIN = LOG_DOMAIN_RELEASE;
        }
    }

    public static String getPhoneMac(Context ctx) {
        if (ctx == null) return "";
        // Recomputed on every call that has a Context, overwriting the cached value read by the
        // no-argument getter.
        PHONE_MAC = PhoneUtils.getMacAddressFromIp(ctx);
        return PHONE_MAC;
    }

    public static String getPhoneMac() {
        if (StringUtils.isNull(PHONE_MAC)) return "";
        return PHONE_MAC;
    }

    public static String getDeviceId(Context ctx) {
        if (ctx == null) return "";
        // Computed only once; later calls return the cached id until it is empty again.
        if (StringUtils.isNull(DEVICE_ID)) DEVICE_ID = IMEIUtil.getDeviceIdAndroidId(ctx);
        return DEVICE_ID;
    }

    public static String getDeviceId() {
        if (StringUtils.isNull(DEVICE_ID)) return "";
        return DEVICE_ID;
    }


    public static String getGAMEID() {
        return getGAMEID(null);
    }

    /**
     * Prefers the in-memory id; preferences under "KEY_SDK_GAMEID" are read only when it is empty
     * and a Context is given. getGAMEID() passes null, so it never touches storage.
     */
    public static String getGAMEID(Context ctx) {
        if (StringUtils.isNull(GAME_ID) && ctx != null) {
            GAME_ID = SPUtil.getSP(ctx, "KEY_SDK_GAMEID", "");
        }
        return GAME_ID;
    }

    public static void setGAMEID(Context ctx, String gameid) {
        // Empty ids and a null Context leave both the cache and preferences unchanged.
        if (StringUtils.isNull(gameid) || ctx == null) return;
        GAME_ID = gameid;
        SPUtil.setSP(ctx, "KEY_SDK_GAMEID", gameid);
    }

    public static boolean isAllScreenDevice(Context ctx) {
        boolean mIsAllScreenDevice = false;
        // Below API 21 the device always counts as not tall.
        if (Build.VERSION.SDK_INT < 21) return false;
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width, height;
            // Orders the sides so height is the long side, which makes the result the same in
            // portrait and landscape.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            // Long side over short side: 2160 / 1080 = 2.0 counts as tall, while 1920 / 1080 ≈
            // 1.78 does not.
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            } else {
                mIsAllScreenDevice = false;
            }
        }
        return mIsAllScreenDevice;
    }

    public static final String KEY_OTHER_GAME_ID = "FZG_OTHER_GAME_ID";
    public static final String KEY_OTHER_GAME_KEY = "FZG_OTHER_GAME_KEY";
    public static final String KEY_SHANYAN_APP_ID = "KEY_SHANYAN_APP_ID";
    public static final String KEY_SHANYAN_APP_KEY = "KEY_SHANYAN_APP_KEY";
    public static final String KEY_CHANNEL_CODE = "FZG_CHANNEL_CODE";
    public static final String KEY_CHANNEL_CODE2 = "FZG_CHANNEL_CODE2";
    public static final String KEY_USER_GAME_TIME = "FZG_KEY_USER_GAME_TIME";
    public static final String KEY_FZG_ONLINE_DATA = "KEY_FZG_ONLINE_DATA";
    public static final String KEY_SDK_CONFIGS_JSON = "fzg_sdk_configs_json";
    /**
     * Holds the dialog most recently created by shareFZG, which the item listener dismisses after
     * a share.
     */
    static FZShareDialog mDialog;

    public static void showShareView(final Activity act, final String title, final String detail, final Bitmap btm, final String openUrl, final Callback callback) {
        // Config JSON is nested: game_share_conf holds game_share_allow and share_wx_appid.
        // Missing config leaves allow empty, which selects the system chooser.
        String config = SPUtil.getSP(act, KEY_SDK_CONFIGS_JSON, "");
        String allow = "";
        String appidWx = "";
        if (!StringUtils.isNull(config)) {
            String game_conf = JsonUtils.getValue(config, "game_share_conf");
            allow = JsonUtils.getValue(game_conf, "game_share_allow");
            appidWx = JsonUtils.getValue(game_conf, "share_wx_appid");
        }
        LogDebugger.println("allow " + allow + " appidWx " + appidWx);

        // The dialog path only starts the share; the caller's callback is kept and fires when
        // setShareResult is called. The chooser path passes the callback straight to shareOS,
        // which calls it before returning.
        if (FZExtendSDK.isFzSDK() && "1".equals(allow)) {
            shareFZG(act, title, detail, btm, openUrl);
            shareCallback = callback;
        } else {
            shareOS(act, title, detail, btm, openUrl,callback);
        }
    }

    //分享到微信和朋友圈
    public static void shareFZG(Activity act, String title, String detail, Bitmap btm, String openUrl) {
        mDialog = new FZShareDialog(act);
        mDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions 0 and 1 are passed as the flag to ShareUtils.ShareToWx. Any other
                // position does nothing and leaves the dialog open.
                if (position == 0 || position == 1) {
                    // 自己直接代理share
                    String config = SPUtil.getSP(act, KEY_SDK_CONFIGS_JSON, "");
                    String allow = "";
                    String appidWx = "";
                    if (!StringUtils.isNull(config)) {
                        String game_conf = JsonUtils.getValue(config, "game_share_conf");
                        allow = JsonUtils.getValue(game_conf, "game_share_allow");
                        appidWx = JsonUtils.getValue(game_conf, "share_wx_appid");
                    }
                    LogDebugger.println("allow " + allow + " appidWx " + appidWx);

                    // An empty appidWx is not checked on this path, unlike shareWX, and is passed
                    // as it is to the IWXAPI factory.
                    IWXAPI api = WXAPIFactory.createWXAPI(act, appidWx);
                    ShareUtils.ShareToWx(act, api, title, detail, btm, openUrl, position);
                    mDialog.dismiss();
                }
            }
        });
        mDialog.show();
    }

    //分享到微信和朋友圈
    public static void shareWX(Activity act, String title, String detail, Bitmap btm, String openUrl, int flag, final Callback callback) {
        // 自己直接代理share
        String config = SPUtil.getSP(act, KEY_SDK_CONFIGS_JSON, "");
        String allow = "";
        String appidWx = "";
        if (!StringUtils.isNull(config)) {
            String game_conf = JsonUtils.getValue(config, "game_share_conf");
            allow = JsonUtils.getValue(game_conf, "game_share_allow");
            appidWx = JsonUtils.getValue(game_conf, "share_wx_appid");
        }
        System.out.println("allow " + allow + " appidWx " + appidWx);
        // Each outcome is posted to the main looper, so the callback runs after this method has
        // returned, even when it exits early.
        if (StringUtils.isNull(appidWx)) {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(CallbackConstant.ERROR, "appidWx 未配置", null);
                    }
                });
            }
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(act, appidWx);
        // Stops before sharing when the IWXAPI reports the app is missing, and reports UNINSTALL
        // instead of ERROR.
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(CallbackConstant.UNINSTALL, "微信未安装，请去安装", null);
                    }
                });
            }
            return;
        }
        ShareUtils.ShareToWx(act, api, title, detail, btm, openUrl, flag);
        // Success code 0 is posted as soon as the request is handed to ShareToWx; it does not wait
        // for the share to finish.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.callback(0, "分享成功", null);
                }
            });
        }
    }

    public static void shareOS(Activity act, String title, String detail, Bitmap btm, String openUrl, Callback callback) {
        if (act == null) return;
        String shareText = detail;
        // A non-empty openUrl replaces detail as the shared text, so detail is dropped whenever a
        // link is given.
        if (!StringUtils.isNull(openUrl)) {
            shareText = openUrl;
        }
        Intent mIntent;
        Uri uri;
        int code = 0;
        try {
            if (btm == null) {
                mIntent = new Intent(Intent.ACTION_SEND);
                mIntent.setType("text/plain");
                // Appending "" turns a null title or text into the string "null" rather than
                // leaving the extra null.
                mIntent.putExtra(Intent.EXTRA_TITLE, title + "");
                mIntent.putExtra(Intent.EXTRA_TEXT, shareText + "");
                mIntent.putExtra("sms_body", shareText);
                mIntent.putExtra("Kdescription", shareText);
                // 设置弹出框标题
                act.startActivity(Intent.createChooser(mIntent, "分享"));
            } else {
                // The bitmap is first written to a file, then turned into a content Uri so the
                // receiving app can read it via EXTRA_STREAM.
                String mLocalImageFilePath = BitmapUtils.save2file(btm);
                uri = BitmapUtils.getImageContentUri(act, mLocalImageFilePath);
                // 创建分享的Dialog
                mIntent = new Intent(Intent.ACTION_SEND);
                mIntent.putExtra(Intent.EXTRA_TITLE, title + "");
                mIntent.putExtra(Intent.EXTRA_TEXT, shareText + "");
                mIntent.putExtra("sms_body", shareText);
                mIntent.putExtra("Kdescription", shareText);
                mIntent.setType("image/*");
                mIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // 设置弹出框标题
                act.startActivity(Intent.createChooser(mIntent, "分享"));
            }
        } catch (Exception e) {
            // Any failure in saving the image or starting the chooser becomes code -1; the
            // exception itself is not passed on.
            code = -1;
        } finally {
            // The callback runs in finally, on the calling thread: 0 once the chooser was started,
            // -1 when saving the image or starting the chooser threw.
            if (callback != null) {
                callback.callback(code, code == 0 ? "分享成功" : "分享失败", null);
            }
        }
    }

    public static void setShareResult(final int code, final String msg) {
        if (shareCallback != null) {
            // Posted to the main looper, so the callback runs on the UI thread whatever thread
            // reports the result.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    shareCallback.callback(code, msg, null);
                }
            });
        }
    }

    public static String getPhoneConfig(Activity act) {
        String status = "";
        if (act == null) return status;
        // Thresholds are 5 * 1024 * 1024 = 5242880 and 3 * 1024 * 1024 = 3145728, in the units
        // PhoneUtils.getTotalMemory returns. For example, 6000000 on API 23 is not high, because
        // high needs SDK_INT above 23, so it falls to middle.
        long m = PhoneUtils.getTotalMemory(act);
        if (m > 5 * 1024 * 1024 && Build.VERSION.SDK_INT > 23) {
            status = "high";
        } else if (m > 3 * 1024 * 1024) {
            status = "middle";
        } else {
            status = "low";
        }
        return status;
    }

    public static File getStorageFile(Context ctx, String dirName) {
        if (ctx == null) return null;
        // Points inside the app's private files directory; only the File object is built, and no
        // directory is created.
        return new File(ctx.getFilesDir(), dirName);
    }

    /**
     * 给url添加token，方式是后面加上?token=xxx（已有参数时用&token=xxx）；未添加时返回空串
     */
    public static String addToken2Url(String url) {
        String newUrl = "";
        if (!StringUtils.isNull(TOKEN) && !StringUtils.isNull(url)) {
            // Any occurrence of "token" counts, including inside another name such as "tokenId",
            // and the method then returns "" instead of the url. For example, with TOKEN "T",
            // "a/b" gives "a/b?token=T" and "a/b?x=1" gives "a/b?x=1&token=T".
            if (url.indexOf("token") < 0) {
                if (url.indexOf("?") < 0) {
                    newUrl = url + "?" + "token=" + TOKEN;
                } else {
                    newUrl = url + "&" + "token=" + TOKEN;
                }
            }
        }
        return newUrl;
    }
}
