/*
 * Gives every SDK screen a shared base: onCreate hides the title bar and calls init, which picks a
 * layout from the class's simple name, inflates it as a RelativeLayout root, and adds a hidden,
 * centred progress bar on top. Worker code runs on a two-thread pool through doAsync and reports
 * back by posting message codes through the sendMessage helpers to mHandler. The handler shows or
 * hides the bar, shows the network-error text, or calls the refresh hooks subclasses override.
 * Lifecycle callbacks keep the running, started and destroy flags; once destroyFlag is set, the
 * handler drops all messages.
 */
package com.fz.gamesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.StringUtils;
import com.fz.gamesdk.extend.util.ToastUtil;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * BaseActivity 所有Activity的基类
 */
public class BaseActivity extends Activity {
	/**
	 * 上下文对象
	 */
	public Context mctx;
	
	/**
	 * Debug打印TAG
	 */
	protected String TAG = getClass().getSimpleName();
	
	/**
	 * Root of the inflated layout; init appends the progress bar to it, so the layout file's root
	 * must be a RelativeLayout or the cast in init throws.
	 */
	public RelativeLayout rootView;
	public LayoutInflater mLayoutInflater;

	/** Handler事件：显示进度框 */
	public final int SHOW_PROGRESS = 0;
	/** Handler事件：刷新 */
	public final int REFRESH = 1;
	
	/** Handler事件：去除进度框 */
	public final int REMOVE_PROGRESS = 3;
	/** Handler事件：网络异常 */
	public final int NETWORK_ERROR = 4;
	/** Handler事件：刷新列表事件 */
	public final int REFRESH_LIST = 5;
	
	/** Handler事件：UI更新事件 */
	public final int UPDATE_UI = 6;
	
	/**
	 * 线程池
	 */
	private ExecutorService mThreadPool = Executors.newFixedThreadPool(2);
	
	/**
	 * Cached in onCreate before init runs, because init's getIdentifier reads it; getDrawableImg
	 * and getStringArray also rely on onCreate having run first.
	 */
	private Resources mResources;
	
	/**
	 * startedFlag=onStart()定义 runningFlag=onResume()定义 destroyFlag=onDestroy()定义
	 */
	protected boolean startedFlag=false, runningFlag=true, destroyFlag=false;
	
	/**
	 * 当上一页的界面恢复后是否要刷新布局
	 */
	protected boolean updateSomeFlag=false;
	
	/**
	 * Set at the start of init and used only in log lines; it stays null if onCreate never reached
	 * init.
	 */
	private String mClassName;
	
	/**
	 * 当前布局资源ID
	 */
	private int mLayoutResId;
	
	/**
	 * 错误提示文字
	 */
	private String mError = "Error";
	
	/**
	 * 页面是否为全屏页面
	 */
	protected boolean isFullActivity = false;
	
	/**
	 * 单一任务
	 */
	protected boolean isSingleActivity = false;
	
	/**
	 * 是否加载中
	 */
	protected boolean processingFlag=false;
	
	/**
	 * 刷新按钮，标题
	 */
	public void onRefreshTopbar(){
	}
	
	/**
	 * Handler处理
	 */
	public Handler mHandler = new Handler() {

		// The Handler is built without a Looper, so it binds to the looper of the thread that
		// builds the activity (the main thread); handleMessage therefore always runs there,
		// whichever thread sent the message.
		@Override
		public void handleMessage(Message msg) {
			// 提供给子类实现通用方法
			if (!destroyFlag) {
				// Drops every message once onDestroy has set destroyFlag; onStart clears the flag
				// again.
				switch (msg.what) {
				// 加载中...
				case SHOW_PROGRESS:
					if(mShowPlant != null){
						mShowPlant.setVisibility(View.VISIBLE);
						// Only the text is changed here; if an earlier NETWORK_ERROR made
						// mShowText visible, it stays visible.
						mShowText.setText(getStringId("fzg_string_wait"));
					}
					break;
					
				// 刷新事件
				case REFRESH:
					onRefresh();
					break;
					
				case REMOVE_PROGRESS:
					processingFlag=false;
					// Removing pending SHOW_PROGRESS messages stops a show posted with
					// sendMessageDelayed from bringing the bar back after this removal.
					if(mShowPlant != null){
						//清除动画时间
						mHandler.removeMessages(SHOW_PROGRESS);
						mShowPlant.setVisibility(View.INVISIBLE);
					}
					break;
				/** 刷新ListView */
				case REFRESH_LIST:
					onRefreshList();
					break;
					
				case NETWORK_ERROR:
					//网络不给力，提示错误
					if(mShowPlant != null){
						mShowPlant.setVisibility(View.VISIBLE);
						mShowText.setVisibility(View.VISIBLE);
						mShowText.setText(getStringId("fzg_string_wait_error"));
					}
					break;
				case UPDATE_UI:
					updateUI();
					break;	
				// Any code other than 0, 1, 3, 4, 5 or 6 reaches onHandleMessage, so subclass
				// message codes must avoid those values (BasePayWebActivity uses 21001 and 21002).
				default:
					onHandleMessage(msg);
					break;
				}
			}
		}

	};

	/**
	 * 等待加载提示
	 */
	private TextView mShowText;
	/**
	 * Stays null until init inflates it, and if init fails; the handler's null checks then ignore
	 * the progress and error messages.
	 */
	private LinearLayout mShowPlant;
	/**
	 * Found in setContentViewSize; it stays null when isFullActivity skips that call or when the
	 * layout has no such id.
	 */
	protected LinearLayout fzg_plate_content;

	/**
	 * 基类Handler处理，除了特殊，其他的在此处理
	 * @param msg
	 */
	protected void onHandleMessage(Message msg){
		
	}
	
	/**
	 * 刷新ListView事件
	 */
	protected void onRefreshList(){
		
	}
	
	/**
	 * 刷新Event
	 */
	protected void onRefresh() {
	}
	
	/**
	 * 通知UI更新
	 */
	public void callUpdateUI(){
		// Posts the work instead of calling updateUI directly, so callers on any thread are safe
		// and updateUI runs on the handler's thread.
		sendMessage(UPDATE_UI);
	}

	/**
	 * UI的统一更新
	 */
	public void updateUI(){
		onRefreshTopbar();
	}
	
	/**
	 * 上下文线程包裹
	 * 
	 * @param r
	 */
	protected void doAsync(Runnable r) {
		// Runs at most two tasks at once and queues the rest off the main thread; after onDestroy
		// shuts the pool down, execute throws RejectedExecutionException.
		mThreadPool.execute(r);
	}
	
	/**
	 * 获取id的ID
	 * 
	 * @param className
	 * @return
	 */
	protected int getRId(String className) {
		// The "" + prefix turns a null name into the string "null" instead of throwing.
		return ResourceUtil.getId(this, "" + className);
	}
	
	/**
	 * 获取layout的ID
	 * 
	 * @param className
	 * @return
	 */
	protected int getLayoutId(String className) {
		return ResourceUtil.getLayoutId(this, "" + className);
	}
	
	/**
	 * 获取style的ID
	 * 
	 * @param className
	 * @return
	 */
	protected int getStyleId(String className) {
		return ResourceUtil.getStyleId(this, "" + className);
	}	
	
	/**
	 * 获取drawable
	 * 
	 * @param className
	 * @return
	 */
	protected int getDrawableId(String className) {
		return ResourceUtil.getDrawableId(this, "" + className);
	}	
	
	/**
	 * 获取string的ID
	 * 
	 * @param className
	 * @return
	 */
	protected int getStringId(String className) {
		return ResourceUtil.getStringId(this, "" + className);
	}
	
	/**
	 * 获取color的ID
	 * @param className
	 * @return
	 */
	protected int getColorId(String className) {
		return ResourceUtil.getColorId(this, "" + className);
	}

	
	/**
	 * 功能点击事件
	 */
	protected void handleFuncClick(){}
	/**
	 * 返回事件
	 */
	protected void doBack(){
		finish();
	}

	/**
	 * Toast展示
	 */
	protected ToastUtil mToastUtil;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which init calls; the window rejects feature requests
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Activity上面的标题栏
		// 父类初始化
		super.onCreate(savedInstanceState);
		mctx = this;
		mToastUtil = new ToastUtil(this);
		
		// Must be set before init, whose getIdentifier call reads mResources.
		if(mResources == null){
			mResources = getResources();
		}
		
		// An exception in init (a missing layout, a root of the wrong type) is printed and
		// swallowed, so the activity stays open with whatever views were set before the failure.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	//设置内容区域大小，在onCreate方法中调用
	protected void setContentViewSize(){
		// The content size comes from the static FZGSDK.layoutW and layoutH; initLayoutWH is
		// called first only when both equal 200.
		if(FZGSDK.layoutW == 200 && FZGSDK.layoutH == 200){
			FZGSDK.initLayoutWH(this);
		}
		
		//设置Content
		 fzg_plate_content = (LinearLayout)findViewById(getRId("fzg_plate_content"));
		if(fzg_plate_content != null){
			//设置Content的大小
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FZGSDK.layoutW, //宽
					FZGSDK.layoutH);  //高
			//居中属性
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT); 
			// RelativeLayout.LayoutParams with CENTER_IN_PARENT assumes the plate's parent is a
			// RelativeLayout; it gets a fixed SDK width and height.
			fzg_plate_content.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * 子类实现基础初始化
	 */
	protected void init(){
		/**获取当前Activity类名*/
		mClassName = getClass().getSimpleName();
		/**定制类名*/
		LogDebugger.info(TAG, "onCreateView " + mClassName);
		// Strips the "Activity" suffix length: for LoginActivity, index is 13 - 8 = 5 and
		// "loginactivity".substring(0, 5) gives "login"; a name shorter than 8 characters makes
		// substring throw, which onCreate's catch absorbs.
		int index = mClassName.length() - "Activity".length();
		// getIdentifier returns 0 when no layout has that name, and inflating 0 then fails inside
		// onCreate's try block.
		mLayoutResId = mResources.getIdentifier(mClassName.toLowerCase(Locale.ENGLISH).substring(0,index), "layout", getPackageName());
		// 初始化InfaceLayout
		mLayoutInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		rootView = (RelativeLayout)mLayoutInflater.inflate(mLayoutResId, null);
		setContentView(rootView);

		//加入等待对象
		mShowPlant = (LinearLayout)mLayoutInflater.inflate(getLayoutId("fzg_bar_layout"), rootView, false);
		mShowText = (TextView) mShowPlant.findViewById(getRId("fzg_txt_bar"));
		// Copies the width and height the bar got from its own layout file, then adds centring
		// inside rootView.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mShowPlant.getLayoutParams()); 
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT); 
		mShowPlant.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mShowPlant.getVisibility() == View.INVISIBLE){
					onPrepareData();
				}
			}
		});
		mShowPlant.setVisibility(View.INVISIBLE);
		// Added after the inflated content so it draws on top; it stays hidden until SHOW_PROGRESS
		// or NETWORK_ERROR.
		rootView.addView(mShowPlant,layoutParams);
		
		// isFullActivity is read during onCreate, so a subclass must set it in a field initializer
		// or before calling super.onCreate.
		if(!isFullActivity){
			setContentViewSize();
		}
	}

	/**
	 * 重新加载数据
	 */
	public void onPrepareData() {
		
	}
	
	/**
	 * 设置屏幕的朝向 "landscape"：横屏 其他：竖屏
	 * 
	 * @param orientation
	 */
	public void setScreenOrientation(String orientation){
		// Any value but the exact string "landscape", including null, picks portrait; both modes
		// still follow the sensor within that orientation.
		if("landscape".equals(orientation)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
		runningFlag=true;
		destroyFlag=false;
		startedFlag=true;
		LogDebugger.info(TAG,"onStart "+mClassName);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mToastUtil != null){
			mToastUtil.distory();
		}
		destroyFlag = true;
		// shutdown lets queued tasks finish but refuses new ones.
		mThreadPool.shutdown();
		LogDebugger.info(TAG,"onDestroy "+mClassName);
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		runningFlag = false;
		LogDebugger.info(TAG, "onPause "+mClassName);
	}

	@Override
	public void onStop(){
		super.onStop();
		runningFlag=false;
		LogDebugger.info(TAG,"onStop "+mClassName);
	}
	
	/**
	 * 更新局部数据，例如在非当前Activity，未显示，因应用户体验切换列表相关，应立即更新展示
	 */
	public void onUpdateSomeData(){
		updateSomeFlag = false;
	}
	/**
	 * 页面显示更新回退
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogDebugger.info(TAG, "onResume "+mClassName + " updateSomeFlag "+updateSomeFlag);
		runningFlag=true;
		//恢复被显示的数据，次数需要做的是处理历史等信息列表
		if(updateSomeFlag){
			// The base onUpdateSomeData clears the flag; an override that skips super and leaves
			// the flag set runs again on every resume.
			onUpdateSomeData();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				doBack();
				isBack = true;
				break;	
		}
		
		// Back is always consumed after doBack, which finishes by default; other keys go to the
		// framework.
		return isBack?isBack:super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置是否更新局部
	 * @param updateSomeFlag
	 */
	protected void setUpdateSome(boolean updateSomeFlag) {
		this.updateSomeFlag = updateSomeFlag;
	}
	
	/**
	 * 展示Toast
	 * @param text
	 */
	protected void showToast(String text){
		// Text that StringUtils.isNull reports as null is not shown.
		if(!StringUtils.isNull(text)){
			if(mToastUtil != null){
				mToastUtil.showToast(this,text);
			}
		}
	}
	
	/**
	 * 展示Toast
	 * @param resId
	 */
	protected void showToast(int resId){
		if(mToastUtil != null){
			mToastUtil.showToast(this,resId);
		}
	}
	
	/**
	 * 发送空事件
	 * @param state
	 */
	protected final void sendMessage(int state) {
		// All the send helpers queue on mHandler, so the code is handled on its thread by the
		// switch above or by onHandleMessage.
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
		// The delay is in milliseconds; removeMessages with the same code cancels it before it
		// fires.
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

	/**
	 * 获取图片
	 * 
	 * @param id
	 * @return
	 */
	protected Drawable getDrawableImg(int id) {
		// Uses the cached mResources, so calling this before onCreate throws a
		// NullPointerException.
		return mResources.getDrawable(id);
	}
	
	/**
	 * 获取文字
	 * 
	 * @param id
	 * @return
	 */
	protected String[] getStringArray(int id) {
		return mResources.getStringArray(id);
	}
	
	/**
	 * 显示软键盘
	 * 
	 * @param view
	 */
	protected void showKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(view != null){
			if(imm != null){
				// The keyboard is requested only when isActive reports an active input connection;
				// otherwise nothing happens.
				if(imm.isActive()) {	
					//显示输入法
					imm.showSoftInput(view, 0);
				}
			}	
		}
	}
	
	/**
	 * 隐藏软件盘
	 * 
	 * @param v
	 */
	protected void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (v != null) {
			if (imm != null) {
				if (imm.isActive()) {
					//隐藏输入法
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
	}
}
