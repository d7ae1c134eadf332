/*
 * Shows a web page inside a dialog and exposes the dialog's own @JavascriptInterface methods to
 * that page's JavaScript as "fzgamejs". Page calls and button clicks mostly do not touch views
 * directly; they post a message code through sendMessage, and onHandleMessage then loads, goes
 * back, refreshes, switches account or dismisses. The static hasShowDialog flag gates both show()
 * and onHandleMessage. Views and mWebView are assigned in onCreate, so handlers check them for
 * null before use. The two client classes drive the progress indicator by posting SHOW_PROGRESS
 * when a page starts and REMOVE_PROGRESS when it finishes.
 */
package com.fz.gamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.activity.FZGWebActivity;
import com.fz.gamesdk.base.BaseDialog;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.util.FileUtil;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.PhoneUtils;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.SPUtil;
import com.fz.gamesdk.extend.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class WebDialog extends BaseDialog {
    private static final String TAG = "WebDialog";
    /**
     * Message codes handled in onHandleMessage; MSG_START_LOAD and MSG_LOAD_URL fall into the same
     * case and both reload the url field.
     */
    final int MSG_START_LOAD = 200;// 开始加载网页
    final int MSG_GO_BACK = 201;// 返回
    final int MSG_REFRESH = 202;// 刷新
    final int MSG_DISMISS = 203;// 销毁
    final int MSG_LOAD_URL = 204;// 加载URL
    final int MSG_SWITCH_ACCOUNT = 205;// 切换账号
    final int MSG_REFRESH_TITLE = 206;// 刷新标题文字
    private Activity act;
    /**
     * Loaded in onCreate and on MSG_LOAD_URL, and also passed to FZExtendSDKConfig.isBridgedSite
     * as the reference for which links stay inside this WebView.
     */
    private String url = "";
    String title = "";
    MyWebViewClient mMyWebViewClient;
    MyWebChromeClient mMyWebChromeClient;

    public WebDialog(Activity act, int theme, String url, String title) {
        super(act, theme);
        this.act = act;
        this.url = url;
        this.title = title;
        // Touching outside does not close the dialog, so it closes only through the close button,
        // the back key, a page call or the page closing its window.
        setOwnerActivity(this.act);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 隐藏窗口
     */
    @JavascriptInterface
    public void closeWeb() {
        sendMessage(MSG_DISMISS);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void doGoBack() {
        // Walks back through WebView history; with no history, or before onCreate has set
        // mWebView, it posts MSG_DISMISS through closeWeb, so going back from the first page
        // closes the dialog.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            closeWeb();
        }
    }

    public void doRefresh() {
        if (mWebView != null)
            mWebView.reload();
    }

    protected int getColorId(String pColorName) {
        // Concatenating with "" turns a null name into the string "null" instead of passing null
        // to ResourceUtil; the other resource helpers below do the same.
        return ResourceUtil.getColorId(act, "" + pColorName);
    }

    protected int getDrawableId(String pDrawableName) {
        return ResourceUtil.getDrawableId(act, "" + pDrawableName);
    }

    @JavascriptInterface
    public boolean getIsAutoLogin() {
        // Defaults to true when no value has been stored yet; setIsAutoLogin writes the same key.
        boolean isAutoLogin = SPUtil.getSP(act, "KEY_IS_AUTO_LOGIN", true);
        LogDebugger.println("getIsAutoLogin " + isAutoLogin);
        return isAutoLogin;
    }

    protected int getLayoutId(String pluginName) {
        return ResourceUtil.getLayoutId(act, "" + pluginName);
    }

    @JavascriptInterface
    public String getPhoneInfo() {
        return PhoneUtils.getPhoneInfo(WebDialog.this.act);
    }

    protected int getRId(String pName) {
        return ResourceUtil.getId(act, "" + pName);
    }

    protected int getStringId(String pluginName) {
        return ResourceUtil.getStringId(act, "" + pluginName);
    }

    protected int getStyleId(String pStyleName) {
        return ResourceUtil.getStyleId(act, "" + pStyleName);
    }

    @JavascriptInterface
    public void goBack() {
        sendMessage(MSG_GO_BACK);
    }

    @Override
    protected void initWH(Context context) {
        // initLayoutWH runs only while both stored sizes still read 200. The window then takes
        // layoutW2 and layoutH2, while the log line prints layoutW and layoutH.
        if (FZGSDK.layoutW == 200 && FZGSDK.layoutH == 200) {
            FZGSDK.initLayoutWH(context);
        }
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = FZGSDK.layoutW2;
        lp.height = FZGSDK.layoutH2;
        LogDebugger.info("initWH", "w " + FZGSDK.layoutW + "h " + FZGSDK.layoutH);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @JavascriptInterface
    public void isBindGuest(boolean bool) {
        LogDebugger.println("isBindGuest " + bool);
        // Only true writes "0" to KEY_USER_ACC_TYPE; false leaves whatever is stored unchanged.
        if (bool) {
            SPUtil.setSP(act, "KEY_USER_ACC_TYPE", "0");
        }
    }

    @JavascriptInterface
    public boolean isInstalled(String packName) {
        try {
            // A blank name returns false without a lookup; for an unknown package getPackageInfo
            // throws, and the catch turns that into false, so reaching the final return means the
            // lookup succeeded.
            if (!StringUtils.isNull(packName, true)) {
                this.act.getPackageManager().getPackageInfo(packName, PackageManager.GET_ACTIVITIES);
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide every id looked up below, since the listeners and settings are
        // applied to the returned views without null checks.
        setContentView(getLayoutId("fzg_dialog_web"));
        initWH(getContext());
        fzg_scroll_web = (ScrollView) this.findViewById(this.getRId("fzg_scroll_web"));
        /** 返回 */
        View v_fzg_web_plate_left = this.findViewById(this.getRId("fzg_web_plate_left"));
        v_fzg_web_plate_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(MSG_GO_BACK);
            }
        });

        /** 关闭 */
        View v_fzg_web_plate_right = this.findViewById(this.getRId("fzg_web_plate_right"));
        v_fzg_web_plate_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(MSG_DISMISS);
            }
        });
        fzg_web_txt_title = (TextView) this.findViewById(this.getRId("fzg_web_txt_title"));
        if (!StringUtils.isNull(title)) {
            fzg_web_txt_title.setText(title);
        }
        mWebView = (WebView) this.findViewById(this.getRId("fzg_web_show"));
        WebSettings settings = mWebView.getSettings();
        // No saved passwords or form data and no zoom; JavaScript is enabled because the page
        // depends on the fzgamejs bridge.
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);// 可用JS
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // The default font size comes from a dimension resource in pixels, so it scales with the
        // device density of that resource.
        int fontSize = this.act.getResources()
                .getDimensionPixelSize(ResourceUtil.getDimenId(act, "fzg_edit_text_size"));
        settings.setDefaultFontSize(fontSize);// 设置默认字号
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // The page reaches every @JavascriptInterface method of this dialog as
        // window.fzgamejs.name, for example fzgamejs.closeWeb().
        mWebView.addJavascriptInterface(this, "fzgamejs");
        // 设置WebView的User-Agent属性，为UA加SDK后缀
        String ua = settings.getUserAgentString();
        // Appends an SDK marker to the existing User-Agent so pages and servers can tell requests
        // come from this dialog.
        ua = ua + "; fzgamesdk/1.7.5;";
        settings.setUserAgentString(ua);
        mMyWebViewClient = new MyWebViewClient();
        mWebView.setWebViewClient(mMyWebViewClient);
        mMyWebChromeClient = new MyWebChromeClient();
        mWebView.setWebChromeClient(mMyWebChromeClient);

        /** 去除滚动条 拖动黑条 */
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(false);
        // A transparent WebView background lets the dialog layout behind it show through.
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0);
        // Only this first load goes straight to loadUrl; later navigations pass through
        // MyWebViewClient.shouldOverrideUrlLoading.
        mWebView.loadUrl(url);

    }

    ScrollView fzg_scroll_web;
    TextView fzg_web_txt_title;

    @Override
    protected void onHandleMessage(Message msg) {
        // Because hasShowDialog is static, every instance drops all messages whenever the flag is
        // false.
        if (!hasShowDialog)
            return;
        switch (msg.what) {
            case MSG_REFRESH_TITLE:
                if (this.fzg_web_txt_title != null && title != null) {
                    this.fzg_web_txt_title.setText(title);
                }
                break;
            case MSG_START_LOAD:
            case MSG_LOAD_URL:
                if (mWebView != null)
                    mWebView.loadUrl(url);
                break;
            case MSG_REFRESH:
                doRefresh();
                break;
            case MSG_GO_BACK:
                doGoBack();
                break;
            case MSG_SWITCH_ACCOUNT:
                // Hands account switching to FZGSDK and then closes this dialog.
                FZGSDK.switchAccount(act);
                this.dismiss();
                break;
            case MSG_DISMISS:
                // Removes the progress indicator before dismissing so it is not left on screen
                // after the dialog closes.
                FZGSDK.updateMIFlagUI();
                sendMessage(REMOVE_PROGRESS);
                this.dismiss();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 返回键
                // 设置onKeyDown函数直接屏蔽Back事件，不再执行onBackPressed()函数
                flag = true;
                sendMessage(MSG_DISMISS);
                break;
            default:
                break;
        }
        // Keys other than back fall through to the default dialog handling.
        return flag ? flag : super.onKeyDown(keyCode, event);
    }

    private WebView mWebView;

    @JavascriptInterface
    public void openBrowser(String url) {
        // A null or unparsable URL, or no app able to view it, throws; the exception is printed
        // and the call returns normally.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            act.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * SDK内打开网页
     *
     * @param url    网页地址
     * @param title  网页标题
     * @param orient 横竖屏
     */
    @JavascriptInterface
    public void openFZWeb(String url, String title, String orient) {

        try {
            LogDebugger.println("openFZWeb " + url);

            // Clears this dialog's progress indicator and opens FZGWebActivity with url, title and
            // screenOrientation extras; a null or empty orientation is sent as "".
            sendMessage(REMOVE_PROGRESS);
            Intent intent = new Intent(act, FZGWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("screenOrientation", StringUtils.isNull(orient) ? "" : orient);
            act.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public void refresh() {
        sendMessage(MSG_REFRESH);
    }

    @JavascriptInterface
    public boolean setAppAuth(String directory, String auth, String apptoken, String appaccount) {
        // The directory comes from the page, so it is resolved under FILE_SHARE_USER and rejected
        // if it resolves outside, for example "../x". The JSON holds the three values, with null
        // or empty ones replaced by "", and sysTime in whole seconds; it is written to "account"
        // inside that directory.
        File base = new File(FZExtendSDKConfig.FILE_SHARE_USER, "");
        File file = new File(FZExtendSDKConfig.FILE_SHARE_USER, directory);
        if (!isInsideFolder(base, file))
            return false;
        if (StringUtils.isNull(auth))
            auth = "";
        if (StringUtils.isNull(apptoken))
            apptoken = "";
        if (StringUtils.isNull(appaccount))
            appaccount = "";
        String appGdataJson = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("authkey", auth);
            obj.put("apptoken", apptoken);
            obj.put("appaccount", appaccount);
            obj.put("sysTime", "" + System.currentTimeMillis() / 1000);
            appGdataJson = obj.toString();
        } catch (Exception ex) {

        }
        return FileUtil.writerFile((file.getAbsolutePath() + "/account"), appGdataJson);
    }

    /**
     * Compares canonical paths, which resolve ".." and symlinks. A separator is appended to both
     * so that base /data/u does not accept /data/u2: "/data/u2/" does not start with "/data/u/". A
     * target equal to the base itself passes, and any IOException rejects it.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            return (targetPath + File.separator).startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void setAuthKid(String auth, String kid) {
        LogDebugger.println("setAuthKid auth " + auth + " kid " + kid);
        // Both values are stored as strings, so a null argument is saved as "null".
        SPUtil.setSP(act, "KEY_USER_IS_AUTH", "" + auth);
        SPUtil.setSP(act, "KEY_USER_IS_KID", "" + kid);
    }

    @JavascriptInterface
    public boolean setClipboard(String text) {
        boolean flag = false;
        LogDebugger.println("setClipboard " + text);
        try {
            // Uses the android.text ClipboardManager; any failure in lookup or setText returns
            // false.
            ClipboardManager cmb = (ClipboardManager) this.act.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
            flag = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            flag = false;
        }
        return flag;
    }

    @JavascriptInterface
    public void setIsAutoLogin(boolean bool) {
        LogDebugger.println("setIsAutoLogin " + bool);
        SPUtil.setSP(act, "KEY_IS_AUTO_LOGIN", bool);
    }

    @JavascriptInterface
    public void setWebScreenOrientation(String orient) {
        // Only logs the requested orientation; the dialog's orientation is not changed.
        LogDebugger.println("setWebScreenOrientation " + orient);
    }

    /**
     * Shared by all instances. It is set on the first successful show() path and is not cleared
     * anywhere in this class.
     */
    public static boolean hasShowDialog = false;// WebDialog已经打开过

    @Override
    public void show() {
        LogDebugger.println("WebDialog hasShowDialog=" + hasShowDialog);
        // The first call shows the dialog; while the flag is set, a later show() dismisses
        // instead. Exceptions from super.show() are swallowed, with the flag already set.
        if (!hasShowDialog) {
            hasShowDialog = true;
            try {
                super.show();
            } catch (Exception ex) {
            }
        } else {
            dismiss();
        }
    }

    @JavascriptInterface
    public void startApp(String packName) {
        try {
            PackageManager packageManager = this.act.getPackageManager();
            // getLaunchIntentForPackage gives null for a package with no launch activity, so
            // startActivity throws and the catch shows the not-installed toast.
            Intent intent = packageManager.getLaunchIntentForPackage(packName);
            this.act.startActivity(intent);
        } catch (Exception ex) {
            showToast(WebDialog.this.act, "没有安装");
        }
    }

    @JavascriptInterface
    public void switchAccount() {
        sendMessage(MSG_SWITCH_ACCOUNT);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // 如果是http或https类型
            String scheme = uri.getScheme();
            // Only the dialog's own site and the SDK's load here, with the bridge; other sites open in the browser below.
            if (FZExtendSDKConfig.isBridgedSite(url, WebDialog.this.url)) {
                view.loadUrl(url);
                return true;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // An sms link with a body, such as "sms:123?body=hi%20there", splits into
                // "sms:123" and "hi%20there"; it becomes an ACTION_SENDTO intent with sms_body "hi
                // there" and the new-task flag. Other links use ACTION_VIEW.
                String[] mUrlSet = url.split("\\?body=");
                if ((scheme.equalsIgnoreCase("sms")) && mUrlSet.length > 1) {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mUrlSet[0]));
                    intent.putExtra("sms_body", URLDecoder.decode(mUrlSet[1]));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Any failure, such as no app to handle the intent, is ignored.
                view.getContext().startActivity(intent);
            } catch (Exception e) {

            }
            // Always true, so the WebView never loads a non-bridged URL itself.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            System.out.println("onReceivedError " + errorCode + " description " + description + " failingUrl " + failingUrl);
            // Replaces the page with an inline HTML message on any load error; it writes to the
            // mWebView field rather than the view argument.
            mWebView.loadData("<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>", "text/html; charset=UTF-8", "UTF-8");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Resets the outer ScrollView to the top and clears the progress shown in
            // onPageStarted.
            if (WebDialog.this.fzg_scroll_web != null) {
                WebDialog.this.fzg_scroll_web.scrollTo(0, 0);
            }
            sendMessage(REMOVE_PROGRESS);
        }

        /**
         * 当网页开始加载时会调用
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogDebugger.info(TAG, "onPageStarted " + url);
            // Pairs with onPageFinished, which clears this indicator with REMOVE_PROGRESS.
            sendMessage(SHOW_PROGRESS);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load; there is no path that proceeds.
            handler.cancel();
        }

    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // An alert is shown as a toast, and cancelling the result lets JavaScript alert()
            // return at once without waiting for a dialog.
            if (message != null)
                showToast(WebDialog.this.act, message);
            result.cancel();
            return true;

        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // JavaScript confirm() waits until the result is settled: OK calls confirm (true),
            // while Cancel or dismissing with back calls cancel (false). Returning true tells the
            // WebView that this client shows the dialog.
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());

            b.setTitle(ResourceUtil.getStringId(act, "fzg_string_pls_confirm"))
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNeutralButton(android.R.string.cancel,
                            new AlertDialog.OnClickListener() {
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

        /**
         * 接收到网页标题的时候调用
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title is not applied; the header keeps the title given to the constructor.
            super.onReceivedTitle(view, title);
        }

        /**
         * 关闭窗口
         */
        @Override
        public void onCloseWindow(WebView window) {
            // A page calling window.close() closes the whole dialog through the same MSG_DISMISS
            // path as the close button.
            sendMessage(MSG_DISMISS);
        }
    }
}
