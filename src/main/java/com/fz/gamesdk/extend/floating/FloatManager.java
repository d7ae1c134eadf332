/*
 * Shows a draggable floating icon with a small badge over an Activity as two panel windows, and
 * opens a web dialog when the icon is tapped. Public calls only post message codes to a
 * main-looper Handler, which does all view work, so views are touched on the UI thread in the
 * order the messages were posted. initMI must run first: it sets the activity, screen bounds,
 * animation object and listeners, then posts ADD_MI. Animations run as a loop of ANIM_MI messages
 * that read FloatAnim values every ANIM_TIME ms. The state field moves between gone, half-docked,
 * fully hidden and normal, and the icon position is saved to SharedPreferences when an animation
 * ends and read back when the icon is added.
 */
package com.fz.gamesdk.extend.floating;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.SPUtil;
import com.fz.gamesdk.extend.util.StringUtils;

public class FloatManager {
	
	private final String TAG = "FloatManager";
	private static FloatManager mFloatManager=null;
	//必要参数
	private Activity act=null;
	private String url="";
	//位置相关
	private int mSlop = 4;
	private int minLeft=0;
	private int minTop=0;
	/**
	 * maxRight and maxBottom are the screen size in pixels set by initMI; minLeft and minTop stay
	 * 0.
	 */
	private int maxRight=0;
	private int maxBottom=0;
	//控件及相关参数
	private ImageView mMark=null;
	private ImageView mFlag=null;
	private WindowManager.LayoutParams markParams;
	private WindowManager.LayoutParams flagParams;
	/**
	 * Overwritten in createIcon with the intrinsic size of the normal icon drawable.
	 */
	private int width=100; 
	private int height=100;
	/**
	 * Badge offset from the icon's top-right corner, set to width/8 and height/8; e.g. width 96
	 * gives flag_dx 12, so the badge sits at x+84.
	 */
	private int flag_dx=25;
	private int flag_dy=25;
	private int flag_size=8;
	/**
	 * The badge drawable appears only when this is true and setFlagShow(true) is called; otherwise
	 * a transparent drawable is used.
	 */
	private boolean needFlag=false;
	private HideAnimListener mHideAnimListener;
	private ShowAnimListener mShowAnimListener;	
	private MoveAnimListener mMoveAnimListener;		
	//事件响应
	private final int ADD_MI 			= 10000;//添加到窗口
	private final int REMOVE_MI			= 10001;//从窗口移除
	private final int SHOW_MI 			= 10002;//显示图标
	private final int HIDE_MI 			= 10003;//隐藏图标到一边
	private final int HIDE_ALL_MI 		= 10004;//隐藏图标并隐藏小红点
	private final int UPDATE_MI 		= 10008;//更新图标位置	
	
	private final int ANIM_MI 			= 10006;//动画效果
	private final int DESTROY_MI 		= 10007;//销毁
	private final int SHOW_BIG 			= 10010;//显示大窗口
	private final int REMOVE_BIG 		= 10011;//移除大窗口
	
	private final long ANIM_TIME = 10;

	/**
	 * SharedPreferences keys for the last saved icon x and y, written by saveXY and read in
	 * doAddMI2Window.
	 */
	final String Float_SP_X="FZ_FLOAT_SP_X";
	final String Float_SP_Y="FZ_FLOAT_SP_Y";
	
	private Handler mHandler = null;
	FloatAnim mFloatAnim=null;
	
	private final int STATE_GONE =	0;//初始状态
	private final int STATE_HIDE =	1;//隐藏到一边，露出一半位置
	private final int STATE_HIDE_ALL =	2;//完全隐藏，一点也不露出来
	private final int STATE_NORMAL =	3;//正常显示
	private int state= STATE_GONE;
	
	private boolean isAnimating=false;
	private boolean isMoving = false;//是否移动状态，如果是移动状态，就不要再播放动画了
	public boolean needShow=true;
	private final long TIME_SPAN = 200;
	private final long TIME_HIDE = 2000;
	
	private WindowManager wm=null;
	/**
	 * Set on ACTION_DOWN; a queued HIDE_MI whose send time is not later than this is dropped, so
	 * touching the icon cancels a pending hide. E.g. hideMI at 1000 fires at 3000, a touch at 2500
	 * sets downTime 2500, and 1000 is not greater, so nothing hides.
	 */
	public long downTime = 0;
	public FloatManager(){
		wm=null;
		mHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ADD_MI:
					// Existing views are removed before new ones are built, so calling initMI
					// again does not leave a second icon in the window.
					doRemoveMI();
					createIcon(act);
					doAddMI2Window();
					break;
				case REMOVE_MI:
					doRemoveMI();
					break;
				case SHOW_MI:
					doShowMI();
					break;
				case HIDE_MI:
					// A missing or unparsable timestamp becomes 0, which is never greater than
					// downTime because downTime starts at 0 and only takes clock values.
					long hideTime = StringUtils.str2Long((String)msg.obj,0);
					if(hideTime> downTime)
						doHideMI();
					break;
				case HIDE_ALL_MI:
					doHideAllMI();					
					break;
				case UPDATE_MI:
					setFlagShow(true);
					updatePosition();
					break;	
				case DESTROY_MI:
					doDestroyMI();					
					break;
				case ANIM_MI:
					try {
						// The frame loop stops here without reposting when there is no animation,
						// or it is cancelled or ended, or the icon is being dragged or fully
						// hidden.
						if(mFloatAnim==null||mFloatAnim.isCancel()||mFloatAnim.isEnd()||isMoving||state==STATE_HIDE_ALL){
							if(mFloatAnim!=null){
								mFloatAnim.resetAnim();
							}
							return ;
						}
						int type = mFloatAnim.getType();
						// Type 0 means no animation was set, so the loop ends without resetting.
						if(type==0){
							return ;
						}
						if((mFloatAnim.TYPE_TRANSLATION_X & type) >0){
							int x = mFloatAnim.getXValue();
							// ERROR_RESULT (-10000) marks the animation as ended instead of moving the
							// icon.
							if(x!=FloatAnim.ERROR_RESULT){
								markParams.alpha = 1;
								flagParams.alpha = 1;
								mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_normal2"));
								markParams.x = x;	
							}else{
								mFloatAnim.setAnimEnd();
							}
							
						}
						if((mFloatAnim.TYPE_HIDE & type) >0){
							float h = mFloatAnim.getHValue();
							if(h!=FloatAnim.ERROR_RESULT){
								// The hide fade lowers alpha as 1-h while h is below 0.5, e.g. h
								// 0.3 gives alpha 0.7; after that the icon docks on the side it is
								// nearest.
								if(h<0.5&&state!=STATE_HIDE_ALL){
									markParams.alpha = 1-h;
									mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_normal2"));
								}else{
									if(markParams.x > maxRight/2){//露出右边
										if(h<0.6&&state!=STATE_HIDE_ALL){
											markParams.alpha = 0.1f;
											mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_hide_transparent"));
											flagParams.alpha = 0.1f;
											setFlagShow(false);
										}else{
											markParams.alpha = 0.5f;
											flagParams.alpha = 0.5f;
											mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_hide_right"));	
											if(mMark.getVisibility()!=View.VISIBLE)
												mMark.setVisibility(View.VISIBLE);	
											if(mFlag.getVisibility()!=View.VISIBLE)
												mFlag.setVisibility(View.VISIBLE);												
											setFlagShow(true);
										}
										// Docked right, only the left half of the icon stays on
										// screen, e.g. 1080-96/2 = 1032.
										markParams.x = maxRight-width/2;
									}else{//露出左边
										markParams.alpha = 0.5f;
										flagParams.alpha = 0.5f;
										mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_hide_left2"));
										if(mMark.getVisibility()!=View.VISIBLE)
											mMark.setVisibility(View.VISIBLE);	
										if(mFlag.getVisibility()!=View.VISIBLE)
											mFlag.setVisibility(View.VISIBLE);
										
										markParams.x = 0;
									}
								}
							}else{
								mFloatAnim.setAnimEnd();
							}
						}

						// The show step only restores full opacity and pulls an icon that runs
						// past the right edge back to maxRight-width; the step value itself is
						// used only to detect the end.
						if((type & mFloatAnim.TYPE_STEP) > 0){
							float step = mFloatAnim.getSValue();
							if(step!=FloatAnim.ERROR_RESULT){
								markParams.alpha = 1;
								flagParams.alpha = 1;
								mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_normal2"));
								if(markParams.x + markParams.width > maxRight){//露出右边
									markParams.x = maxRight-width;
								}
								
							}else{
								mFloatAnim.setAnimEnd();
							}
						}
						// One layout update per frame, after every type bit in the mask has been
						// applied.
						updatePosition();

						// Reposting is what keeps the animation running; an exception skips it and
						// so stops the loop.
						sendMsgDelayed(ANIM_MI, ANIM_TIME);
						
					}catch(Exception e){
						
					}
					break;
				case SHOW_BIG:
					doShowBig();
					break;
				}
			}
		};
	}

	public static FloatManager getInstance() {
		if(mFloatManager==null){
			mFloatManager = new FloatManager();
		}
		return mFloatManager;
	}

	/**
	 * Marks the animation cancelled so the next ANIM_MI frame stops, and detaches the listener.
	 */
	private void cancelAnim(){
		isAnimating = false;
		if(mFloatAnim!=null){
			mFloatAnim.setCancel();
			mFloatAnim.setAnimListener(null);
		}
	}
	
	/** 创建浮动按钮 */
	private void createIcon(Activity activity) {
		if(activity!=null){
			try{
				mMark = new ImageView(activity);
				mMark.setScaleType(ImageView.ScaleType.FIT_XY);
				mFlag = new ImageView(activity);
				mFlag.setScaleType(ImageView.ScaleType.FIT_XY);
				int resid = ResourceUtil.getDrawableId(activity, "fzg_mi_normal2");
				TouchListener touchlistener=new TouchListener();
				Resources resources = activity.getResources();
				Drawable drawable= resources.getDrawable(resid);
				
				mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_transparent"));

				mMark.setOnTouchListener(touchlistener);

				
				width = drawable.getIntrinsicWidth();
				height = drawable.getIntrinsicHeight();
				flag_dx = width/8;
				flag_dy = height/8;
				setFlagShow(false);
				
				flag_size = activity.getResources().getDimensionPixelOffset(ResourceUtil.getDimenId(activity, "fzg_flag_size"));

			}catch(Exception e){
				LogDebugger.exception(e);
			}
		}
	}
	
	/**
	 * The saved x only picks a side: below half the screen snaps to 0, otherwise to
	 * maxRight-width. With no saved value both read -1000, giving the left edge and a centred y,
	 * e.g. (1920-100)/2 = 910. SHOW_MI follows after 100 ms.
	 */
	private void doAddMI2Window(){
		if(!needShow){
			return ;
		}
		try{
			if(act!=null)
				wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);

		if(act!=null){
			int rawX = SPUtil.getSP(act, Float_SP_X, -1000);
			int rawY = SPUtil.getSP(act, Float_SP_Y, -1000);
			int param_x=0;
			if(rawX < maxRight/2){
				param_x=0;
			}else{
				param_x=maxRight-width;
			}
			if(rawY<0){
				rawY = (maxBottom - height)/2;
			}

			markParams = getWindowParams(true,  width, height);
			markParams.x=param_x;
			markParams.y=rawY;
			wm.addView(mMark, markParams);

			flagParams = getWindowParams(true, flag_size, flag_size);
			flagParams.x=param_x + width - flag_dx ;
			flagParams.y=rawY + flag_dy;
			wm.addView(mFlag, flagParams);
			setFlagShow(true);
			sendMsgDelayed(SHOW_MI, 100);
		}
		
		}catch(Exception e){
		}
	}
	
	
	/**
	 * Does nothing if already fully hidden. The docked x is written after the icon's layout
	 * update, so it reaches the window on the next update.
	 */
	private void doHideAllMI(){
		if(mMark==null||state==STATE_HIDE_ALL) return ;
		int param_x=0;
		try{ 
			state = STATE_HIDE_ALL;
			isMoving=false;
			cancelAnim();
			if(markParams.x < maxRight/2){
				param_x = 0;
			}else{
				param_x=maxRight-width/2;
			}
			
			mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_transparent"));
			if(wm!=null)wm.updateViewLayout(mMark, markParams);
			markParams.x = param_x;
			
			mMark.setVisibility(View.GONE);
			setFlagShow(false);
			if(wm!=null)wm.updateViewLayout(mFlag, flagParams);
			mFlag.setVisibility(View.GONE);
		}catch(Exception e){
			LogDebugger.exception(e);
		}

	}

	/**
	 * Starts the fade-and-dock animation; HideAnimListener shows the badge when it ends.
	 * mFloatAnim must exist, so initMI has to have run.
	 */
	private void doHideMI() {
		if(mMark==null||state==STATE_HIDE||isAnimating||isMoving||!needShow) return ;
		state = STATE_HIDE;
		mFloatAnim.resetAnim();
		mFloatAnim.setHAnim(0, 8);
		mFloatAnim.setAnimListener(mHideAnimListener);
		sendMsg(ANIM_MI);
	}

	private void doShowMI() {
		LogDebugger.info(TAG, "doShowMI state "+state+" isAnimating "+isAnimating+" isMoving "+isMoving+" needShow "+needShow);
		// When the guards block and the icon should not be shown, a full hide is queued instead.
		if(mMark==null||state==STATE_NORMAL||isAnimating||isMoving||!needShow){
			if(needShow)
				return ;
			else{
				sendMsg(HIDE_ALL_MI);
				return ;
			}
		}
		state = STATE_NORMAL;
		mFloatAnim.resetAnim();
		// ShowAnimListener calls hideMI at the end, so a shown icon docks itself again after
		// TIME_HIDE.
		mFloatAnim.setSAnim(0, 20);
		mFloatAnim.setAnimListener(mShowAnimListener);
		sendMsg(ANIM_MI);
	}

	
	/** 获得window的参数
	 * touchable true 可点击，不获取焦点，能传递其他的input按钮事件
	 * */
	private WindowManager.LayoutParams getWindowParams(boolean touchable, int w, int h) {
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		wmParams.format = PixelFormat.RGBA_8888;
		int flag;
		if(touchable==true)flag=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		else flag=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.flags = 	flag;
	
		wmParams.width = w;
		wmParams.height = h;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 0;
		return wmParams;
	}


	/**
	 * Adds a drag delta to the icon position, truncated to int, and moves the badge with it.
	 */
	private void setTranslationXY(float dx, float dy) {
		if (mMark != null) {
			markParams.x =(int)(markParams.x+dx);
			markParams.y =(int)(markParams.y+dy);
			updatePosition();	
		}
	}
/**
 * 显示小窗口，悬浮图标
 */
	public void showMI(){
		sendMsg(SHOW_MI);
	}
	/**
	 * 开启隐藏动画
	 */
	public void hideMI(){
		// Only the latest request counts; each carries its send time for the downTime check.
		mHandler.removeMessages(HIDE_MI);
		sendMsgDelayed(HIDE_MI,System.currentTimeMillis() + "", TIME_HIDE);
	}
	/**
	 * 检查小窗口状态 有新的按钮出现时触发回调 hasnew 
	 */
	public void checkMIState(boolean hasnew){
		// Fully hidden is forced when showing is off; with showing on, hasnew shows the icon or
		// refreshes the badge, and no new items hide it fully.
		if(needShow==false){
			// Once fully hidden, this returns only while there are no params or the icon has no
			// width; otherwise the hide is sent again.
			if(this.state == STATE_HIDE_ALL && (this.markParams == null || this.markParams.width <= 0))
			return;
			sendMsg(HIDE_ALL_MI);
			return ;
		}else{
			if(hasnew){
				if(this.state == STATE_HIDE_ALL || this.state == STATE_GONE){
					//显示一下再隐藏
					sendMsg(HIDE_MI,System.currentTimeMillis() + "");
				}else{
					sendMsg(UPDATE_MI);
				}
			}else{
				if(this.state != STATE_HIDE_ALL){
					sendMsg(HIDE_ALL_MI);
				}
			}
		}
	}

	public void showBig(){
		sendMsg(SHOW_BIG);
	}


	/**
	 * Throws when no activity is set. The token is added to url before the dialog opens, and the
	 * dialog's hasShowDialog flag is cleared first.
	 */
	public void doShowBig(){
		if(act==null) throw new IllegalArgumentException("Parameter is null.");
		act.runOnUiThread(new Runnable() {
			
			public void run() {
				try{
					final String rurl = FZExtendSDKConfig.addToken2Url(url+"");
					FloatWebDialog dialog = new FloatWebDialog(act, ResourceUtil.getStyleId(act, "fzg_style_dialog_login"), rurl, "");
					FloatWebDialog.hasShowDialog = false;
					dialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * 隐藏所有图标
	 */
	public void hideAllMI() {
		sendMsg(HIDE_ALL_MI);		
	}
	
	/**
	 * Clearing act first makes setFlagShow and saveXY do nothing and makes doShowBig throw until
	 * initMI runs again.
	 */
	public void doDestroyMI() {
		try{
			act = null;
			doRemoveMI();
		}catch(Exception e){
			LogDebugger.exception(e);
		}
	}
/**
 * 最重要的获取，初始化标志
 * @param act 
 * @param url 活动弹框地址
 */
	public void initMI(Activity act , String url) {
		if(act==null){
			Log.e("FloatManager", "addIcon _context==null");
			return ;
		}
		this.act = act;
		this.url = url;
		//获得muli分辨率适配参数
		DisplayMetrics displayMetrics = act.getResources().getDisplayMetrics();
		maxRight = displayMetrics.widthPixels;
		maxBottom = displayMetrics.heightPixels;
		if("landscape".equals(FZExtendSDKConfig.AppScreenOrientation)&&maxRight < maxBottom){
			maxRight = maxBottom;
			maxBottom = displayMetrics.widthPixels;
		}
		mSlop = ViewConfiguration.get(act).getScaledTouchSlop();
		state = STATE_GONE;
		needShow = true;
		//初始化动画实例
		mFloatAnim = new FloatAnim();
		mFloatAnim.resetAnim();
		//监听动画的操作
		mMoveAnimListener = new MoveAnimListener();
		mHideAnimListener = new HideAnimListener();
		mShowAnimListener = new ShowAnimListener();	
		//添加小窗口到界面上
		sendMsg(ADD_MI);
	}
	
	public void removeBig() {
		sendMsg(REMOVE_BIG);	
	}
	
 

	/**
	 * Called from every animation end, so the last docked or dragged position is what the next add
	 * reads.
	 */
	void saveXY(){
		if(markParams!=null&&act!=null){
			SPUtil.setSP(act, Float_SP_X, markParams.x);
			SPUtil.setSP(act, Float_SP_Y, markParams.y);
		}
	}

	public String initTab="";
	/**
	 * Each step has its own try block, so a failed window removal is logged and the references are
	 * still cleared and state set to gone.
	 */
	public void doRemoveMI() {
		try {
			if(wm!=null){
				if(mMark!=null&&wm!=null)wm.removeView(mMark);
				if(mFlag!=null&&wm!=null)wm.removeView(mFlag);
			}
		} catch (Exception e) {
			LogDebugger.exception(e);
		}
		try{
			if (mMark != null)
			mMark = null;
			if (mFlag != null)
			mFlag = null;
		}catch(Exception e){
			LogDebugger.exception(e);
		}
		try{
			wm = null;
		}catch(Exception e){
			LogDebugger.exception(e);
		}
		state = STATE_GONE;
	}

	/** 悬浮按钮的触摸处理 */
	private class TouchListener implements View.OnTouchListener {
		int downX = 0;
		int downY = 0;
		float dx = 0;
		float dy = 0;
		int lastX = 0;
		int lastY = 0;
		int lastDx = 0;
		int lastDy = 0;
		long lastTime = 0;
		boolean canClick = true;
		/**
		 * Resets the shared isMoving flag each time a new icon is created.
		 */
		public TouchListener() {
			downX = 0;
			downY = 0;
			dx = 0;
			dy = 0;
			isMoving = false;
			canClick = true;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getRawX();
				downY = (int) event.getRawY();
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				cancelAnim();
				canClick = true;
				
				downTime = System.currentTimeMillis();
				// Touching a half-docked icon undocks it: full opacity, state normal, and x set
				// half off the nearer edge; the window picks this up on the next layout update.
				if(state==STATE_HIDE&&mMark!=null){		
					state = STATE_NORMAL;
					mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_normal2"));
					markParams.alpha = 1;
					flagParams.alpha = 1;
					int param_x=0;
					if(markParams.x < maxRight/2){
						param_x = -width/2;
					}else{
						param_x=maxRight-width/2;
					}
					markParams.x = param_x;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				isMoving = true;
				if(mMark==null||state==STATE_HIDE_ALL){
					isMoving = false;
					return false;
				}
				if(state!=STATE_HIDE&&state!=STATE_NORMAL) return true;
							
				// After ACTION_UP sets downX to -1, a move with no down first re-seeds the start
				// and last points.
				if(downX>0)//如果执行了ACTION_DOWN，downX的值一定大于0
				{
				dx = (int) event.getRawX() - lastX;
				dy = (int) event.getRawY() - lastY;
				int tempY = markParams.y;
				
				// Vertical drags are clamped to the screen; e.g. maxBottom 1080, height 100, y
				// 970, dy 30 gives 1100, so dy becomes 10.
				if(tempY+dy < minTop)
				{
					dy = minTop- tempY;
				}
				if(tempY + height + dy > maxBottom)
				{
					dy = maxBottom - tempY -height;
				}

				// lastX and lastY advance only on moves over 2 px, so smaller deltas add up until
				// they pass that.
				if(Math.abs(dx) > 2 || Math.abs(dy) > 2)//移动
				{
					
					MotionEvent ev = MotionEvent.obtain(event);
					ev.setAction(MotionEvent.ACTION_CANCEL|ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
					onTouch(mMark , ev);  //让这个事件无效,并抛弃.
					setTranslationXY(dx, dy);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
				}
				// Once total travel from the down point passes twice mSlop, e.g. 16 px for slop 8,
				// the gesture can no longer count as a tap.
				if(canClick)
					if(Math.abs((int) event.getRawX() - downX) > mSlop*2 || Math.abs((int) event.getRawY() - downY) > mSlop*2)//移动
					{
						canClick = false;
					}
				}else{
					downX = (int) event.getRawX();
					downY = (int) event.getRawY();
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
				}
				break;
			case MotionEvent.ACTION_UP:
				isMoving = false;
				if(mMark==null) return true;
				// A tap needs under mSlop travel on both axes, no earlier drag, showing enabled,
				// and a normal or half-docked icon.
				if ((Math.abs((int) event.getRawX() - downX) < mSlop) && (Math.abs((int) event.getRawY() - downY)) < mSlop&&canClick&&needShow&&(state==STATE_NORMAL||state==STATE_HIDE))
				{
					//点击打开大窗口
					sendMsg(SHOW_BIG);
				}else{
					downX = -1;
					downY = -1;
					lastX=-1;
					lastY=-1;
					if(isAnimating) return true;//动画中松开操作失效
					// A dragged normal icon runs a translate animation; MoveAnimListener then
					// calls hideMI, so it docks after TIME_HIDE.
					if(state==STATE_NORMAL){
						int x = markParams.x;
						{
							//移回边上
							mFloatAnim.resetAnim();
							mFloatAnim.setTXAnim(x, 0);
							mFloatAnim.setAnimListener(mMoveAnimListener);
							sendMsg(ANIM_MI);
						}

					}else if(state==STATE_HIDE_ALL){
						showMI();
					}
				}
				break;
			}
			return true;
		}

	}
	
	class HideAnimListener extends MyAnimatorListener{
		@Override
		public void onAnimationEnd() {//露出一点点
			super.onAnimationEnd();
			setFlagShow(true);
		}
	}
	class ShowAnimListener extends MyAnimatorListener{
		@Override
		public void onAnimationEnd() {
			super.onAnimationEnd();
			hideMI();//播放完动画播放消失动画
		}
	}
	class MoveAnimListener extends MyAnimatorListener{
		@Override
		public void onAnimationEnd() {
			super.onAnimationEnd();
			//移动动画播放完，播放露出一半动画
			hideMI();
		}
	}
	 
	/**
	 * The base end handler clears isAnimating and saves the position; on cancel, the icon drawable
	 * is set to match needShow.
	 */
	class MyAnimatorListener implements FloatAnim.AnimListener{

		@Override
		public void onAnimationCancel() {
			if(mMark!=null){
				mMark.setImageResource(ResourceUtil.getDrawableId(act, needShow?"fzg_mi_normal2":"fzg_mi_transparent"));
			}
		}
		@Override
		public void onAnimationEnd() {
			isAnimating = false;
			saveXY();
		}
	}

	/**
	 * All helpers post to the main-looper Handler, so any thread can call them and the work runs
	 * in posting order.
	 */
	public void sendMsg(int what){
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}
	public void sendMsg(int what,String arg1){
		mHandler.sendMessage(mHandler.obtainMessage(what,arg1));
	}
	public void sendMsgDelayed(int what,long msgdelayed){
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what), msgdelayed);
	}
	public void sendMsgDelayed(int what,String arg1,long msgdelayed){
		mHandler.sendMessageDelayed(mHandler.obtainMessage(what,arg1), msgdelayed);
	}

	/**
	 * Badge x follows the icon: docked right gives x+flag_dx, left-docked while half-hidden gives
	 * width/2-flag_dx, negative x gives width-flag_dx, otherwise x+width-flag_dx. E.g. width 96,
	 * flag_dx 12, x 1032 gives a badge at 1044.
	 */
	public void updatePosition(){
		try {
			if(wm!=null&&mMark!=null&&markParams!=null){
				int x = markParams.x;
				int y = markParams.y;
				wm.updateViewLayout(mMark, markParams);
				
				if(x==maxRight-width/2){
					flagParams.x=x+flag_dx;
				}else if((x==0)&&(state==STATE_HIDE)){
					flagParams.x=width/2-flag_dx;
				}else{
					if(x >= 0){
						flagParams.x=x + width - flag_dx;
					}else{
						flagParams.x=width-flag_dx;	
					}
				}
				flagParams.y=markParams.y + flag_dy;
				wm.updateViewLayout(mFlag, flagParams);
			}
		} catch (Exception e) {
			LogDebugger.exception(e);
		}
	}
	/**
	 * Reapplies the current needShow so the icon state and badge are checked again with the new
	 * flag.
	 */
	public void setFlagNeedShow(boolean _needShow){
		needFlag=_needShow;
		this.setNeedShow(this.needShow);
	}
	/**
	 * Only swaps the badge drawable; the badge window stays added.
	 */
	void setFlagShow(boolean show){
		if(mFlag!=null&&act!=null){
			if(show&&needFlag)
				mFlag.setImageResource(ResourceUtil.getDrawableId(act, "fzg_icon_notice_shape"));
			else
				mFlag.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_hide_transparent"));
		}
	}
	/**
	 * 销毁按钮
	 */
	public void setMIDestroy(){
		sendMsg(DESTROY_MI);
	}
	/**
	 * 从屏幕移除 
	 */
	public void setMIRemove() {
		// needShow is cleared first, so a later ADD_MI adds nothing until initMI sets it true
		// again.
		setNeedShow(false);
		sendMsg(REMOVE_MI);	
	}
	/**
	 * 让小窗口是否显示在界面上
	 */
	public void setNeedShow(boolean _need) {
		needShow = _need;
		if (act==null||wm==null||mMark==null) return;
		if(needShow==false){
			cancelAnim();
			hideAllMI();
		}else{
			checkMIState(_need);
		}
	}
}
