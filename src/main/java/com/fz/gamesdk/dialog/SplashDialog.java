/*
 * Shows a full-screen, non-cancelable splash that plays a frame animation and then reports success
 * to a static callback. After the window is attached it queues a start message for 200 ms later;
 * when that message is handled, the animation starts and a success message is queued for animTime
 * later, which calls onSuccess and dismisses. Every message is dropped unless the static shown
 * flag is set, and that flag is set by show() and cleared by doClose().
 */
package com.fz.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.base.BaseDialog;
import com.fz.gamesdk.extend.callback.SplashCallback;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ResourceUtil;

public class SplashDialog extends BaseDialog {
	private static final String TAG = " SplashDialog";
	
	/**
	 * Static and shared by all splash instances; onHandleMessage ignores every message while it is
	 * false.
	 */
	public static boolean hasShowDialog = false;
	public static SplashCallback mCallback;
	public Activity act;
	
	/**
	 * The message codes are handled in onHandleMessage through a switch on msg.what.
	 */
	final int MSG_SUCCESS=2000;
	final int MSG_FAILED=2001;
	final int MSG_START_ANIM=2002;
	String bgColor="";
	/**
	 * Milliseconds the animation runs before success is sent; with the 200 ms start delay, success
	 * arrives about 2700 ms after the window is attached.
	 */
	final long animTime= 2500;
	// 构造器
	public SplashDialog(Activity act, int dialogIndexId,
			SplashCallback callback) {
		super(act, dialogIndexId);
		this.act = act;
		setOwnerActivity(act);
		mCallback = callback;
	}
	
	private void init(View mView) {
		fzg_img_splash= (ImageView) mView.findViewById(getRId( "fzg_img_splash"));
		
	}
	
	public static void setInitCallback(SplashCallback callback) {
		mCallback = callback;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	public void doClose() {
		hasShowDialog = false;
		dismiss();
	}
	
	protected int getColorId(String name) {
		return ResourceUtil.getColorId(act, "" + name);
	}
	
	protected int getDrawableId(String name) {
		return ResourceUtil.getDrawableId(act, "" + name);
	}
	
	protected int getLayoutId(String name) {
		return ResourceUtil.getLayoutId(act, "" + name);
	}
	
	protected int getRId(String name) {
		return ResourceUtil.getId(act, "" + name);
	}
	
	protected int getStringId(String name) {
		return ResourceUtil.getStringId(act, "" + name);
	}
	
	protected int getStyleId(String name) {
		return ResourceUtil.getStyleId(act, "" + name);
	}
	
	protected void hideKeyboard(View rootView) {
		if (act != null) {
			InputMethodManager imm = (InputMethodManager) act
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (rootView != null && imm != null
					&& imm.isActive())
				imm.hideSoftInputFromWindow(
						rootView.getWindowToken(), 0);
		}
	}
	View bgView;
	ImageView fzg_img_splash;
	
	@Override
	protected void initWH(Context context) {
		LogDebugger.println( "SplashDialog initWH");
		 // FZGSDK is asked to compute the layout size only while both layoutW and layoutH still
		 // equal 200.
		 if(FZGSDK.layoutW == 200&&FZGSDK.layoutH==200)
			 FZGSDK.initLayoutWH(context);
		 
		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		// 窗体铺满屏幕
		 params.width =ViewGroup.LayoutParams.MATCH_PARENT;
		 params.height =ViewGroup.LayoutParams.MATCH_PARENT;
		LogDebugger.println(
				"initWH " + "w " + FZGSDK.layoutW + "h " + FZGSDK.layoutH);
		params.gravity = Gravity.CENTER;
		win.setAttributes(params);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Starting the animation 200 ms after attachment lets the view be laid out first, and the
		// logged sizes are read at that point.
		sendMessageDelayed(MSG_START_ANIM, 200);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bgView = factory.inflate(getLayoutId( "fzg_dialog_splash"), null);
		super.setContentView(bgView);
		initWH(act);
		
		init(bgView);
		hideKeyboard(bgView);
		
		// With canceling turned off, the back key cannot close the splash, so it ends only when a
		// message dismisses it.
		setCancelable(false);
	}
	
	
	@Override
	protected void onHandleMessage(Message msg) {
	
		// Messages that arrive while the flag is false are dropped, so no callback fires for a
		// splash that is not shown.
		if(!hasShowDialog)
			return;
		switch (msg.what) {
			case MSG_FAILED:
				if(mCallback != null)
					mCallback.onFailed();
				dismiss();
				break;
			case MSG_SUCCESS:
				if(mCallback != null)
					mCallback.onSuccess();
				dismiss();
				break;
			case MSG_START_ANIM:
				// With no splash image view, nothing starts and no success message is ever queued.
				if(fzg_img_splash!=null){
					
					// The image's drawable is cast to an AnimationDrawable, so the splash image
					// resource must be a frame animation.
					AnimationDrawable 	ani =(AnimationDrawable) fzg_img_splash.getDrawable();
					ani.start();

					LogDebugger.println("w "+fzg_img_splash.getWidth()+ " h "+fzg_img_splash.getHeight());
					LogDebugger.println("w "+bgView.getWidth()+ " h "+bgView.getHeight());
					
					sendMessageDelayed(MSG_SUCCESS, animTime);
				}
				break;
			}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();
		try{
			// These flags hide the status and navigation bars and keep the layout stable; any
			// exception is swallowed so the splash still shows without them.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
                    |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  
                    |View.SYSTEM_UI_FLAG_FULLSCREEN  
                    |View.SYSTEM_UI_FLAG_IMMERSIVE); 
		}catch (Exception e) {
		}
		
	}
	
	public void show() {
		LogDebugger.println(TAG + " hasShowDialog=" + hasShowDialog);
		// Works like the quit dialog's show(): it displays only when the flag is clear, and
		// otherwise dismisses.
		if (hasShowDialog == false) {
			hasShowDialog = true;
			
			super.show();
		} else
			dismiss();
	}

}
