/*
 * Gives SDK dialogs a shared base: the constructor builds a non-cancelable wait dialog, and a
 * main-looper handler shows or dismisses it for the SHOW_PROGRESS and REMOVE_PROGRESS codes. Other
 * codes go to onHandleMessage for subclasses. onCreate and dismiss flip FZGSDK.setMIShow to false
 * and back to true, and initWH or initWarpWH size the window from the SDK's stored layout
 * dimensions.
 */
package com.fz.gamesdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.ToastUtil;

public abstract class BaseDialog extends Dialog {
	protected LayoutInflater factory;

	/**
	 * Built once in the constructor and then shown or dismissed only through the handler and
	 * onStop.
	 */
	protected Dialog mProgressDialog;
	public final int SHOW_PROGRESS = 0;
	public final int REMOVE_PROGRESS = 1;
	
	/**Toast展示*/
	protected ToastUtil mToastUtil;
	
	/**
	 * 是否加载中
	 */
	protected boolean processingFlag = false;
	protected String waitStr = "";
	
	/**
	 * Bound to the main looper, so worker threads can call sendMessage and the dialog calls still
	 * run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// 提供给子类实现通用方法
			switch (msg.what) {
			// 加载中...
			case SHOW_PROGRESS:
				try {
					if(mProgressDialog != null){
						mProgressDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REMOVE_PROGRESS:
				try {
					processingFlag=false;
					// Drops a pending delayed show so the wait dialog does not reappear after it
					// has been removed.
					mHandler.removeMessages(SHOW_PROGRESS);
					if(mProgressDialog != null){
						//就算在未show的时候dismiss也不会报错哦
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			// Codes 0 and 1 are taken here, which differs from BaseActivity's numbering; any other
			// code reaches onHandleMessage.
			default:
				onHandleMessage(msg);
				break;
			}
		}

	};
	
	/**
	 * 基类Handler处理，除了特殊，其他的在此处理
	 * 
	 * @param msg
	 */
	protected void onHandleMessage(Message msg) {

	}
	
	/**
	 * Dialog 主题
	 * @param context
	 * @param theme
	 */
	protected BaseDialog(Context context, int theme) {
		super(context, theme);
		factory = LayoutInflater.from(context);

		// 初始化等待框
		waitStr = context.getString(ResourceUtil.getStringId(context,
				"fzg_string_wait"));
		mProgressDialog = new Dialog(context, ResourceUtil.getStyleId(context,
				"fzg_style_dialog_wait"));
		mProgressDialog.setContentView(ResourceUtil.getLayoutId(context,
				"fzg_bar_layout"));
		// Not cancelable, so Back cannot close the wait dialog; only REMOVE_PROGRESS or onStop
		// dismiss it.
		mProgressDialog.setCancelable(false);
	}

	/**
	 * Show ToastMessage
	 * 
	 * @param
	 */
	protected void showToast(Activity activity, String text) {
		if (activity != null) {
			// Created on first use with the first activity passed; later calls reuse it even if
			// they pass a different activity.
			if (mToastUtil == null) {
				mToastUtil = new ToastUtil(activity);
			}
			if (mToastUtil != null) {
				mToastUtil.showToast(activity, text);
			}
		}
	}
	
	/**
	 * Show ToastMessage
	 * 
	 * @param
	 */
	protected void showToast(Activity activity, int text) {
		if (activity != null) {
			if (mToastUtil == null) {
				mToastUtil = new ToastUtil(activity);
			}
			if (mToastUtil != null) {
				mToastUtil.showToast(activity, text);
			}
		}
	}
	
	
	/**
	 * Show ToastMessage
	 * 
	 * @param
	 */
	protected void showToast(Activity activity, CharSequence text, Drawable drawable) {
		if (activity != null) {
			if (mToastUtil == null) {
				mToastUtil = new ToastUtil(activity);
			}
			if (mToastUtil != null) {
				// Passes 2000L as the duration argument to ToastUtil.
				mToastUtil.showToast(activity, text, drawable, 2000L);
			}
		}
	}

	/**
	 * 重写内部的个性化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with dismiss, which sets the value back to true.
		FZGSDK.setMIShow(false);
	}
	
	@Override
	public void dismiss(){
		super.dismiss();
		FZGSDK.setMIShow(true);
	}
	

	/**
	 * 初始化宽和高
	 */
	protected void initWH(Context context){
		
		// Same rule as BaseActivity: initLayoutWH is called only when both stored dimensions equal
		// 200.
		if (FZGSDK.layoutW == 200 && FZGSDK.layoutH == 200) {
			FZGSDK.initLayoutWH(context);
		}

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = FZGSDK.layoutW; // 宽
		p.height = FZGSDK.layoutH; //高
		LogDebugger.info("initWH","w "+FZGSDK.layoutW +"h "+ FZGSDK.layoutH);
		p.gravity = Gravity.CENTER;  
		// Width and height are both fixed to the SDK size and the window is centred; initWarpWH
		// differs only in letting the height wrap its content.
		dialogWindow.setAttributes(p);
	}
	/**
	 * 初始化宽和高
	 */
	protected void initWarpWH(Context context){
		if (FZGSDK.layoutW == 200 && FZGSDK.layoutH == 200) {
			
			FZGSDK.initLayoutWH(context);
			
		}
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = FZGSDK.layoutW; // 宽
		p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高
		p.gravity = Gravity.CENTER;  
		dialogWindow.setAttributes(p);
	}

	@Override
	protected void onStop() {
		super.onStop();
		try{
			// Keeps the wait dialog from outliving this dialog; any exception from dismiss is
			// printed and ignored.
			mProgressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 发送空事件
	 * @param state
	 */
	protected final void sendMessage(int state) {
		mHandler.sendMessage(mHandler.obtainMessage(state));
	}
	
	/**
	 * 发送事件
	 * @param state
	 * @param obj
	 */
	protected final void sendMessage(int state, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(state, obj));
	}
	
	/**
	 * 发送事件
	 * @param state
	 * @param arg1
	 * @param arg2
	 */
	protected final void sendMessage(int state, int arg1,int arg2) {
		mHandler.sendMessage(mHandler.obtainMessage(state, arg1, arg2));
	}
	
	/**
	 * 发送事件
	 * @param state
	 * @param arg1
	 * @param arg2
	 * @param obj
	 */
	protected final void sendMessage(int state, int arg1,int arg2,Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(state, arg1, arg2,obj));
	}

	/**
	 * 发送事件
	 * @param state
	 * @param delaye
	 */
	protected final void sendMessageDelayed(int state,long delaye) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(state), delaye);
	}
	
	/**
	 * 发送事件
	 * @param state
	 * @param obj
	 * @param delaye
	 */
	protected final void sendMessageDelayed(int state,Object obj,long delaye) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(state, obj), delaye);
	}

	/**
	 * 发送事件
	 * @param state
	 * @param arg1
	 * @param arg2
	 * @param delaye
	 */
	protected final void sendMessageDelayed(int state,int arg1,int arg2,long delaye) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(state, arg1, arg2), delaye);
	}

	protected final void removeMessages(int state){
		mHandler.removeMessages(state);
	}
}
