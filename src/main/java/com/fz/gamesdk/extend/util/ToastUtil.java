/*
 * Shows a toast-like overlay by adding an inflated layout directly to the activity's WindowManager
 * and removing it after a delay. The show overloads store title, text, icon and duration in fields
 * and post a message to a main-looper handler, whose handler runs doShow with whatever the fields
 * hold at that moment. doShow lays out the view, takes down any copy already shown, adds it again
 * and schedules mDestoryer to hide it. One view is reused per instance, so a new toast replaces
 * the current one, and distory drops pending work and removes the view.
 */
package com.fz.gamesdk.extend.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class ToastUtil {
    private final String TAG = "ToastUtils";
    private final int TOAST_TYPE_NORMAL = 0;	//默认toast位于屏幕底部

    public static final long LENGTH_SHORT = 2000, LENGTH_LONG = 3000, LENGTH_EXTRA_LONG = 5000;

    private View mContentView;
    private View mToastBgLayout;
    private TextView mText;
    private TextView mTitle;
    private ImageView mIcon;

    private WindowManager mWindowMgr;
    private WindowManager.LayoutParams mParams;
    private Activity act;

    public ToastUtil(Activity act) {
        mWindowMgr = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        // Full-width and wrap-content window that can take neither touches nor focus, so input
        // passes through to the activity underneath.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888);
        // The window is pinned to the top, so the large top padding set later is what pushes the
        // visible content toward the bottom of the screen.
        mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        this.act = act;
        initViews(act,TOAST_TYPE_NORMAL);
    }

    private void initViews(Activity act,int type) {
        mContentView = LayoutInflater.from(act).inflate(ResourceUtil.getLayoutId(act, "fzg_toast_layout"), null);
        mToastBgLayout = mContentView.findViewById(ResourceUtil.getId(act, "fzg_toast_bg_layout"));
        mIcon = (ImageView) mContentView.findViewById(ResourceUtil.getId(act, "fzg_toast_icon"));
        mText = (TextView) mContentView.findViewById(ResourceUtil.getId(act, "fzg_toast_text"));
        mTitle = (TextView) mContentView.findViewById(ResourceUtil.getId(act, "fzg_toast_text_title"));
        if (type == TOAST_TYPE_NORMAL){
            Point outSize = new Point(0, 0);
            mWindowMgr.getDefaultDisplay().getRealSize(outSize);
            // Top padding is the real screen height minus dip2px(110); with a 1920-pixel screen
            // and dip2px returning 330, the padding is 1590 pixels.
            int height = outSize.y- DensityUtil.dip2px(act,110);
            mContentView.setPadding(0,height,0,0);
        }
    }

    private long duration;
    private CharSequence showText;
    private CharSequence showTitile;
    private String actionStr;
    private Drawable showIcon;

    /**
     * Fields are written on the calling thread and read later on the main thread; if two calls
     * come before the first message runs, both messages show the second call's values.
     */
    public void show(CharSequence text, Drawable icon, long duration) {
        this.showTitile = "";
        this.showText = text;
        this.showIcon = icon;
        this.actionStr = "";
        this.duration = duration;
        // Posting to the main looper lets show be called from any thread, since the window must be
        // changed on the main thread.
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST));
    }

    public void show(CharSequence text, Drawable icon, long duration, String actionStr) {
        this.showTitile = "";
        this.showText = text;
        this.showIcon = icon;
        // actionStr is stored, but doShow never reads it.
        this.actionStr = actionStr;
        this.duration = duration;
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST));
    }

    public void show(CharSequence title, CharSequence text, Drawable icon, long duration, String actionStr) {
        this.showTitile = title;
        this.showText = text;
        this.showIcon = icon;
        this.actionStr = actionStr;
        this.duration = duration;
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST));
    }

    private final int SHOW_TOAST = 888;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_TOAST) {
                doShow(showTitile, showText, showIcon, duration);
            }
        }
    };

    public void doShow(CharSequence title, CharSequence text, Drawable icon, long duration) {
        // Without an icon, the text is centred and the bottom padding is recomputed; with an icon,
        // the text is left-aligned and a fixed 150-pixel top padding places it higher.
        if (icon == null) {
            mIcon.setVisibility(View.GONE);
            mText.setGravity(Gravity.CENTER);
            mTitle.setGravity(Gravity.CENTER);
            Point outSize = new Point(0, 0);
            mWindowMgr.getDefaultDisplay().getRealSize(outSize);
            int height = outSize.y- DensityUtil.dip2px(act,110);
            mContentView.setPadding(0,height,0,0);
        } else {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageDrawable(icon);
            mText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            mTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            mContentView.setPadding(0,150,0,0);
        }
        // An empty or null title hides the title row instead of showing a blank line.
        if(TextUtils.isEmpty(title)){
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
        mText.setText(text);
        // The earlier toast's removal timer is dropped, so it cannot take this toast down early.
        mHandler.removeCallbacks(mDestoryer);
        // Removing any visible copy first keeps addView from failing on a view that already has a
        // parent.
        hide();
        try {
            if (mContentView.getParent() == null){
                mWindowMgr.addView(mContentView, mParams);
                // The hide timer is only scheduled when the view was actually added.
                mHandler.postDelayed(mDestoryer, duration);
            }
        } catch (Exception e){}
    }

    private Runnable mDestoryer = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public void hide() {
        try {
            // The parent check makes hide a no-op when nothing is showing, so the timer and doShow
            // can both call it.
            if (mWindowMgr != null && mContentView.getParent() != null){
                mWindowMgr.removeView(mContentView);
            }
        } catch (Exception e){
        }
    }

    public void distory() {
        try {
            // Passing null removes both queued show messages and the pending hide timer, so
            // nothing can re-add the view afterwards.
            mHandler.removeCallbacksAndMessages(null);
            hide();
            act = null;
        } catch (Exception e){}
    }

    public void hideAllToast(){
    }

    public void showToast(Activity act, int msgRid){
        showToast(act, msgRid, LENGTH_SHORT);
    }

    public void showToast(Activity act, int msgRid, long duration){
        try {
            // Only this overload uses act, to resolve the string resource; a bad id is swallowed
            // and nothing is shown.
            String message = act.getResources().getString(msgRid);
            show(message, null, duration);
        } catch (Exception e){}
    }

    public void showToast(Activity act, CharSequence msg){
        show(msg, null, LENGTH_SHORT);
    }

    public void showToast(Activity act, CharSequence msg, long duration){
        show(msg, null, duration);
    }

    public void showToast(Activity act, CharSequence msg, Drawable icon, long duration){
        show(msg, icon, duration);
    }

}
