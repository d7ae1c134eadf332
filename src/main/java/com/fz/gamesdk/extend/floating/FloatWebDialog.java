/*
 * Shows a dialog holding a WebView that loads a given url and exposes its own @JavascriptInterface
 * methods to page scripts as "fzgamejs". Script calls, title-bar clicks, the back key and WebView
 * callbacks all become message codes posted to a main-looper Handler. SHOW_PROGRESS and
 * REMOVE_PROGRESS show and hide a wait dialog directly. Every other code goes to onHandleMessage,
 * which does nothing unless the static hasShowDialog is true. While the dialog exists,
 * FloatManager is told not to show the floating ball: onCreate turns it off and dismiss turns it
 * back on. show() toggles, showing on the first call and dismissing when the flag is already set.
 */
package com.fz.gamesdk.extend.floating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.PhoneUtils;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.StringUtils;
import com.fz.gamesdk.extend.util.ToastUtil;

import java.net.URLDecoder;

/**
 * 全局悬浮界面对应的web界面
 */
public class FloatWebDialog extends Dialog {

    /**
     * Static, so it is shared by every instance. show() sets it, and it gates all work in
     * onHandleMessage.
     */
    public static boolean hasShowDialog = false;
    private static final String TAG = "WebDialog";
    private WebView mWebView;
    private String url = "";
    String title = "";
    ScrollView fzg_scroll_web;
    TextView fzg_web_txt_title;
    MyWebChromeClient mMyWebChromeClient;
    MyWebViewClient mMyWebViewClient;

    protected ToastUtil mToastUtil;

    /**
     * These codes must stay different from SHOW_PROGRESS (0) and REMOVE_PROGRESS (1), which the
     * handler handles itself before reaching onHandleMessage.
     */
    final int MSG_START_LOAD = 200;
    final int MSG_GO_BACK = 201;
    final int MSG_REFRESH = 202;
    final int MSG_DISMISS = 203;
    final int MSG_LOAD_URL = 204;
    final int MSG_REFRESH_TITLE = 206;
    public final int SHOW_PROGRESS = 0;
    public final int REMOVE_PROGRESS = 1;

    /**
     * Bound to the main looper, so script-bridge methods, which WebView calls on a background
     * thread, can post UI work to run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    try {
                        if (mProgressDialog != null)
                            mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REMOVE_PROGRESS:
                    try {
                        processingFlag = false;
                        // Drops any SHOW_PROGRESS still queued, so a late one cannot bring the
                        // wait dialog back after the page has finished.
                        mHandler.removeMessages(SHOW_PROGRESS);
                        if (mProgressDialog != null)
                            mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    onHandleMessage(msg);
                    break;
            }
        }
    };

    protected boolean processingFlag = false;
    protected LayoutInflater factory;
    protected Dialog mProgressDialog;
    protected String waitStr = "";
    private Activity act;

    /**
     * Builds the non-cancelable wait dialog up front from resources looked up by name. It stores
     * url and title for onCreate to load and display.
     */
    public FloatWebDialog(Activity context, int theme, String url, String title) {
        super(context, theme);
        factory = LayoutInflater.from(context);
        waitStr = context.getString(ResourceUtil.getStringId(context
                , "fzg_string_wait"));
        mProgressDialog = new Dialog(context, ResourceUtil.getStyleId(
                context, "fzg_style_dialog_wait"));
        mProgressDialog.setContentView(ResourceUtil.getLayoutId(context,
                "fzg_bar_layout"));
        mProgressDialog.setCancelable(false);
        this.act = context;
        this.url = url;
        this.title = title;
        this.setOwnerActivity(context);
        setCanceledOnTouchOutside(false);//点击空白处，不销毁。
    }

    /**
     * Called from page script. It posts the request instead of dismissing directly, because bridge
     * calls arrive off the UI thread.
     */
    @JavascriptInterface
    public void closeWeb() {
        sendMessage(MSG_DISMISS);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Lets the floating ball show again after onCreate hid it.
        FloatManager.getInstance().setNeedShow(true);
    }



    /**
     * Walks back through the WebView history. When there is none, the whole dialog closes.
     */
    public void doGoBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            closeWeb();
        }
    }

    public void doRefresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * These lookups resolve resources by name at runtime. The "" + concatenation turns a null name
     * into the text "null" instead of throwing.
     */
    protected int getColorId(String color) {
        return ResourceUtil.getColorId(act, "" + color);
    }

    protected int getDrawableId(String drawable) {
        return ResourceUtil.getDrawableId(act,
                "" + drawable);
    }

    protected int getLayoutId(String layoutName) {
        return ResourceUtil.getLayoutId(act, "" + layoutName);
    }

    @JavascriptInterface
    public String getPhoneInfo() {
        return PhoneUtils.getPhoneInfo(act);
    }

    protected int getRId(String id) {
        return ResourceUtil.getId(act, "" + id);
    }

    protected int getStringId(String id) {
        return ResourceUtil.getStringId(act, "" + id);
    }

    protected int getStyleId(String stypeStr) {
        return ResourceUtil.getStyleId(act, "" + stypeStr);
    }

    @JavascriptInterface
    public void goBack() {
        sendMessage(MSG_GO_BACK);
    }

    /**
     * A layout size of exactly 200 by 200 is taken as "not yet measured" and triggers
     * FZGSDK.initLayoutWH. The window is then sized to layoutW2 by layoutH2 and centered.
     */
    protected void initWH(Context context) {
        if (FZGSDK.layoutW == 200 && FZGSDK.layoutH == 200)
            FZGSDK.initLayoutWH(context);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = FZGSDK.layoutW2;
        lp.height = FZGSDK.layoutH2;
        LogDebugger.info("initWH", "w " + FZGSDK.layoutW
                + "h " + FZGSDK.layoutH);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(getLayoutId("fzg_dialog_web"));
        FloatManager.getInstance().setNeedShow(false);

        initWH(getContext());
        fzg_scroll_web = (ScrollView) findViewById(
                getRId("fzg_scroll_web"));

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // View ids come from runtime lookups, not compile-time constants, so they are
                // compared with if/else instead of a switch.
                final int i = v.getId();
                if (i == getRId("fzg_web_plate_left")) {
                    sendMessage(MSG_GO_BACK);
                }  else if (i == getRId(
                        "fzg_web_plate_right")) {
                    sendMessage(MSG_DISMISS);
                }
            }
        };
        findViewById(getRId("fzg_web_plate_left"))
                .setOnClickListener(onClickListener);
        findViewById(getRId("fzg_web_plate_right"))
                .setOnClickListener(onClickListener);
        fzg_web_txt_title = (TextView) findViewById(
                getRId("fzg_web_txt_title"));
        // This initial title is replaced once the page reports its own title through
        // onReceivedTitle.
        if (!StringUtils.isNull(title))
            fzg_web_txt_title.setText(title);

        mWebView = (WebView) findViewById(
                getRId("fzg_web_show"));
        mWebView.setPadding(10, 0, 10, 0);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setSavePassword(false);
        webSetting.setSaveFormData(false);
        webSetting.setSupportZoom(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        // The pixel size of the text-size dimension becomes the WebView's default font size.
        float fontSize = act.getResources()
                .getDimensionPixelSize(
                        ResourceUtil.getDimenId(act,
                                "fzg_edit_text_size"));
        webSetting.setDefaultFontSize( (int) fontSize);
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        // Page script can call every @JavascriptInterface method of this dialog through the
        // "fzgamejs" object.
        mWebView.addJavascriptInterface(this, "fzgamejs");

        // Adds an SDK marker to the browser's own user-agent string so the server can recognize
        // requests from this dialog.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "; fzgamesdk/1.7.5;");
        mMyWebViewClient = new MyWebViewClient();
        mWebView.setWebViewClient(mMyWebViewClient);// 如果不使用此句代码则打开网页会打开系统浏览器
        mMyWebChromeClient = new MyWebChromeClient();
        mWebView.setWebChromeClient(mMyWebChromeClient);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setScrollbarFadingEnabled(true);
        // Clears both the background color and the background drawable's alpha, so the dialog's
        // own background shows through.
        mWebView.setBackgroundColor(0);
        mWebView.getBackground().setAlpha(0);
        // Loading starts here. onPageStarted then posts SHOW_PROGRESS, and onPageFinished posts
        // REMOVE_PROGRESS.
        mWebView.loadUrl(url);

    }

    protected void onHandleMessage(Message msg) {
        // Every code handled below is ignored while hasShowDialog is false.
        if (!hasShowDialog)
            return;
        switch (msg.what) {
            case MSG_START_LOAD:
            case MSG_LOAD_URL:
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
                break;
            case MSG_GO_BACK:
                doGoBack();
                break;
            case MSG_REFRESH:
                doRefresh();
                break;
            case MSG_DISMISS:
                // Queued before dismissing, so the wait dialog is also hidden when that message
                // runs.
                sendMessage(REMOVE_PROGRESS);
                this.dismiss();
                break;
            // title is written by onReceivedTitle and applied to the view here on the UI thread.
            case MSG_REFRESH_TITLE:
                if (fzg_web_txt_title != null) {
                    if (title != null)
                        fzg_web_txt_title.setText(title);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole dialog instead of going back in page history. History navigation
        // goes through the left button or goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendMessage(MSG_DISMISS);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Hides the wait dialog when the dialog stops. Any exception is printed and ignored.
            mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onCloseWindow(WebView window) {
            sendMessage(MSG_DISMISS);
        }

        /**
         * Shows alert text as a toast instead of a dialog. Cancelling the result lets the script's
         * alert() return at once, and returning true tells WebView the alert was handled.
         */
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            if (message != null) {
                showToast(act, message);
            }
            result.cancel();
            return true;
        }

        /**
         * Shows a native confirm box. OK makes the script's confirm() return true. The cancel
         * button or cancelling the box with back makes it return false, so every path settles the
         * JsResult.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url,
                                   String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());

            builder.setTitle(
                    ResourceUtil.getStringId(act,
                            "fzg_string_pls_confirm")).setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            })
                    .setNeutralButton(android.R.string.cancel,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.cancel();
                                }
                            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            builder.show();
            return true;
        }


        @Override
        public void onReceivedTitle(WebView view, String t) {
            super.onReceivedTitle(view, t);
            // Stores the page title and posts a refresh, so the text view is updated on the UI
            // thread.
            title = t;
            sendMessage(MSG_REFRESH_TITLE);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (fzg_scroll_web != null) {
                // Scrolls the surrounding ScrollView back to the top for each new page, then hides
                // the wait dialog.
                fzg_scroll_web.scrollTo(0, 0);
            }
            sendMessage(REMOVE_PROGRESS);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogDebugger.info(TAG, "onPageStarted " + url);
            sendMessage(SHOW_PROGRESS);
        }

        @Override
        public void onReceivedError(WebView view,
                                    int errorCode, String description, String failingUrl) {
            System.out.println("onReceivedError " + errorCode + " description " + description + " failingUrl " + failingUrl);
            // Replaces the failed page with an inline UTF-8 HTML message asking the user to check
            // the network and try again later.
            mWebView.loadData(
                    "<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>",
                    "text/html; charset=UTF-8", "UTF-8");
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // 只有本窗口网页自己的域名和 SDK 域名在本窗口（带 fzgamejs）中打开，其他网址交给系统浏览器
            if (FZExtendSDKConfig.isBridgedSite(url, FloatWebDialog.this.url)) {
                view.loadUrl(url);
                return true;
            }
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        uri);

                // Splits an sms link on "?body=". For example, "sms:123?body=hi%20there" becomes
                // ACTION_SENDTO to "sms:123" with sms_body set to "hi there". Any other link opens
                // with ACTION_VIEW.
                String[] messages = url.split("\\?body=");
                String headString = messages[0];
                if (scheme.equalsIgnoreCase("sms") && messages.length > 1) {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(headString));
                    intent.putExtra("sms_body", URLDecoder.decode(messages[1]));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                view.getContext().startActivity(intent);

            } catch (Exception ex) {
            }
            return true;
        }
    }

    /**
     * Called from script. It opens the address with ACTION_VIEW through the owning activity and
     * prints any exception.
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        try {
            final Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            act.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void refresh() {
        sendMessage(MSG_REFRESH);
    }

    protected final void removeMessages(int msg) {
        mHandler.removeMessages(msg);
    }

    /**
     * Messages are obtained from mHandler itself, so every variant below is delivered to its
     * handleMessage on the main thread.
     */
    protected final void sendMessage(int msg) {
        mHandler.sendMessage(mHandler.obtainMessage(msg));
    }

    protected final void sendMessage(int msg, int arg1, int arg2) {
        mHandler.sendMessage(mHandler.obtainMessage(msg, arg1, arg2));
    }

    protected final void sendMessage(int msg, int arg1, int arg2, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(msg, arg1, arg2, obj));
    }

    protected final void sendMessage(int msg, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(msg, obj));
    }

    protected final void sendMessageDelayed(int msg, int arg1, int arg2,
                                            long delay) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(msg, arg1, arg2),
                delay);
    }

    protected final void sendMessageDelayed(int msg, long delay) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(msg), delay);
    }

    protected final void sendMessageDelayed(int msg, Object obj, long delay) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(msg, obj), delay);
    }

    /**
     * Uses the older text-only android.text.ClipboardManager. It returns true once the text is set
     * and false if any exception is thrown.
     */
    @JavascriptInterface
    public boolean setClipboard(String content) {
        LogDebugger.println("setClipboard " + content);
        try {
            ClipboardManager clipboard = (ClipboardManager) act
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            clipboard.setText(content);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @JavascriptInterface
    public void setWebScreenOrientation(String orientation) {
        // Only logs the requested orientation; the screen orientation is left unchanged.
        LogDebugger.println("setWebScreenOrientation " + orientation);
    }

    @Override
    public void show() {
        LogDebugger.println(TAG + " hasShowDialog=" + hasShowDialog);
        // Works as a toggle. The first call shows the dialog and sets the shared flag. A call
        // while the flag is set dismisses the dialog instead, and exceptions from super.show() are
        // swallowed.
        if (!hasShowDialog) {
            hasShowDialog = true;
            try {
                super.show();
            } catch (Exception e) {
            }
        } else {
            dismiss();
        }
    }

    protected void showToast(final Activity context, int toastRes) {
        if (context == null)
            return;

        // The ToastUtil is created lazily from the first non-null activity passed in, then reused
        // by all three overloads.
        if (this.mToastUtil == null)
            this.mToastUtil = new ToastUtil(context);

        if (this.mToastUtil != null)
            this.mToastUtil.showToast(context, toastRes);
    }

    protected void showToast(final Activity context, final CharSequence text, Drawable drawble) {
        if (context == null)
            return;
        if (this.mToastUtil == null)
            this.mToastUtil = new ToastUtil(context);
        if (this.mToastUtil != null) {
            // This overload shows text with an icon for a fixed duration of 2000.
            this.mToastUtil.showToast(context, text, drawble, 2000);
        }

    }

    protected void showToast(final Activity context, String textString) {
        if (context == null)
            return;
        if (this.mToastUtil == null)
            this.mToastUtil = new ToastUtil(context);

        if (this.mToastUtil != null)
            this.mToastUtil.showToast(context, textString);
    }

    @JavascriptInterface
    public void submitBtn() {
        LogDebugger.println("submitBtn");
        // Calls setMIRemove on FloatManager, then resets the scroll position of both the container
        // and the WebView to the top.
        FloatManager.getInstance().setMIRemove();
        if (fzg_scroll_web != null) {
            fzg_scroll_web.scrollTo(0, 0);
            mWebView.scrollTo(0, 0);
        }

    }
}
