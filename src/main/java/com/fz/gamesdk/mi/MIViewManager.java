/*
 * Shows a draggable floating icon, with a small badge at its corner, as two panel windows on top
 * of an Activity. Views and layout change only inside a main-looper Handler, driven by message
 * codes, so callers on any thread just post a code. A state field (gone, half-hidden at an edge,
 * fully hidden, normal) decides which requests take effect. Animations run by re-posting ANIM_MI
 * every 10 ms and reading frame values from an MIAnim model; when one ends, a listener saves the
 * position and may schedule the next hide. initMI must run first, and the views are attached only
 * if needShow is true by the time its ADD_MI message is handled.
 */
package com.fz.gamesdk.mi;

import android.app.Activity;
import android.content.Context;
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

import com.fz.gamesdk.FZGSDK;
import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.util.LogDebugger;
import com.fz.gamesdk.extend.util.ResourceUtil;
import com.fz.gamesdk.extend.util.SPUtil;
import com.fz.gamesdk.extend.util.StringUtils;

public class MIViewManager {
    private final String TAG = "MIViewManager";
    /**
     * Created lazily on first access and never cleared, so every caller shares the same icon,
     * state and handler.
     */
    private static MIViewManager mMIViewManager;
    private Activity act;
    /**
     * Replaced in initMI by the system touch slop. A release counts as a tap only if it moved less
     * than this, and moving more than twice this rules out a tap for the whole gesture.
     */
    private int mSlop = 4;// receive scroll gesture when move
    /**
     * Screen bounds used for clamping and edge snapping; maxRight and maxBottom are filled in by
     * initMI.
     */
    private int minLeft = 0;
    private int minTop = 0;
    private int maxRight = 0;
    private int maxBottom = 0;
    /**
     * mMark is the touchable icon and mFlag the badge window that follows its top-right corner.
     */
    private ImageView mMark = null;
    private ImageView mFlag = null;
    private WindowManager.LayoutParams markParams;
    private WindowManager.LayoutParams flagParams;
    /**
     * Defaults only; createIcon overwrites them with the intrinsic size of the normal icon
     * drawable.
     */
    private int width = 100;
    private int height = 100;
    /**
     * Badge offset inside the icon corner and badge side length; createIcon recomputes all three.
     */
    private int flag_dx = 25;
    private int flag_dy = 25;
    private int flag_size = 8;
    /**
     * The notice badge image is shown only while this is true; otherwise the badge window holds a
     * transparent image.
     */
    private boolean needFlag = false;
    /**
     * Message codes handled by mHandler; each public request just posts one of these.
     */
    private final int ADD_MI = 10000;
    private final int REMOVE_MI = 10001;
    private final int SHOW_MI = 10002;
    private final int HIDE_MI = 10003;
    private final int HIDE_ALL_MI = 10004;
    private final int UPDATE_MI = 10008;
    private final int ANIM_MI = 10006;
    private final int DESTROY_MI = 10007;
    private final int SHOW_BIG = 10010;
    private final int REMOVE_BIG = 10011;
    /**
     * Delay in milliseconds between animation frames posted as ANIM_MI.
     */
    private final long ANIM_TIME = 10;
    /**
     * Built in initMI; until then ANIM_MI returns at once because the model is null.
     */
    MIAnim mMIAnimModel = null;
    private final int STATE_GONE = 0;
    private final int STATE_HIDE = 1;
    private final int STATE_HIDE_ALL = 2;
    private final int STATE_NORMAL = 3;
    /**
     * STATE_HIDE is docked half off an edge, STATE_HIDE_ALL is both windows GONE, STATE_NORMAL is
     * fully shown.
     */
    private int state = STATE_GONE;
    private boolean isAnimating = false;//是否动画中
    /**
     * True while a drag is in progress; animation frames stop and show/hide requests are refused
     * while it is set.
     */
    private boolean isMoving = false;
    /**
     * Master switch: when false, show and hide requests turn into hide-all and ADD_MI attaches
     * nothing.
     */
    public boolean needShow = true;

    private MoveAnimListener mMoveAnimListener;
    private HideAnimListener mHideAnimListener;
    private ShowAnimListener mShowAnimListener;
    //延迟多久隐藏消息
    private final long TIME_SPAN = 200;
    /**
     * Delay in milliseconds that hideMI waits before HIDE_MI is handled.
     */
    private final long TIME_HIDE = 2000;
    /**
     * Set when the views are added and cleared on removal, so null means nothing is attached.
     */
    private WindowManager wm = null;

    /**
     * Set on each touch-down; HIDE_MI messages stamped at or before this time are dropped, so a
     * pending hide cannot fire after the user touches the icon.
     */
    public long downTime = 0;
    public String initTab = "";

    public static MIViewManager getInstance() {
        if (mMIViewManager == null) {
            mMIViewManager = new MIViewManager();
        }
        return mMIViewManager;
    }

    /**
     * Runs on the handler: clears the activity, then removes the windows.
     */
    public void setMIDestroy() {
        sendMsg(DESTROY_MI);
    }

    /**
     * needShow is cleared first so that no show or add request queued before REMOVE_MI brings the
     * icon back.
     */
    public void setMIRemove() {
        setNeedShow(false);
        sendMsg(REMOVE_MI);
    }

    /**
     * Re-applies the current needShow so that, when the icon is attached and shown, an UPDATE_MI
     * or HIDE_MI redraws the badge with the new needFlag choice.
     */
    public void setFlagNeedShow(boolean show) {
        needFlag = show;
        setNeedShow(needShow);
    }

    /**
     * Only takes effect once the icon is attached. False cancels any animation and hides both
     * windows; true goes through checkMIState.
     */
    public void setNeedShow(boolean show) {
        needShow = show;
        if (act != null && wm != null && mMark != null) {
            if (!needShow) {
                cancelAnim();
                hideAllMI();
            } else {
                checkMIState(show);
            }
        }
    }

    /**
     * Chooses between hide-all, a half-hidden dock and a plain refresh, based on needShow, the
     * requested visibility and the current state.
     */
    public void checkMIState(boolean show) {
        if (!needShow) {
            // doHideAllMI itself ignores the request if the state is already STATE_HIDE_ALL.
            if (state != STATE_HIDE_ALL || (markParams != null && markParams.width > 0)) {
                hideAllMI();
            }
            return;
        }

        if (show) {
            if (state == STATE_HIDE_ALL || state == STATE_GONE) {
                // From gone or fully hidden, the icon comes back docked half off an edge. The
                // message is stamped with the current time so it passes the downTime check unless
                // a touch lands later.
                sendMsg(HIDE_MI, "" + System.currentTimeMillis());
            } else {
                // Already visible: only redraw the badge and re-apply the layout.
                sendMsg(UPDATE_MI);
            }
        } else {
            if (state != STATE_HIDE_ALL) {
                hideAllMI();
            }
        }
    }

    public void showMI() {
        sendMsg(SHOW_MI);
    }

    /**
     * Builds panel-window params anchored TOP|LEFT, so x and y are pixel offsets from the top-left
     * corner. NOT_FOCUSABLE keeps key input with the activity, and NOT_TOUCH_MODAL lets touches
     * outside the small window reach the windows behind it.
     */
    private WindowManager.LayoutParams getWindowParams(boolean touchable, int width, int height) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        lp.format = PixelFormat.RGBA_8888;

        if (touchable) {
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = 0;
        lp.y = 0;
        return lp;
    }

    /**
     * Bound to the main looper so all view and WindowManager calls run on the UI thread in the
     * order the requests were posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ADD_MI:
                    // Existing windows are removed first so that a repeated initMI does not leave
                    // duplicate icons attached.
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
                    // obj is the millisecond timestamp taken when the hide was requested. Example:
                    // hideMI at t=1000 is handled at 3000, but a touch-down at 2500 sets downTime
                    // above 1000, so it is skipped.
                    String str = (String) msg.obj;
                    long curTime = StringUtils.str2Long(str, 0L);
                    if (curTime > downTime) {
                        doHideMI();
                    }
                    break;
                case HIDE_ALL_MI:
                    doHideAllMI();
                    break;
                case ANIM_MI:
                    // Any of these conditions ends the frame chain: the model is reset and no next
                    // ANIM_MI is posted.
                    if (mMIAnimModel == null || mMIAnimModel.isCancel() || mMIAnimModel.isEnd() || isMoving || state == STATE_HIDE_ALL) {
                        if (mMIAnimModel != null) {
                            mMIAnimModel.resetAnim();
                        }
                        return;
                    }
                    // Bit mask, so one frame can apply translation, hide and step values together.
                    int type = mMIAnimModel.getType();
                    if (type != 0) {
                        //动画
                        if ((mMIAnimModel.TYPE_TRANSLATION_X & type) > 0) {
                            // Translation frames restore full opacity and the normal image while x
                            // moves; ERROR_RESULT marks the model ended.
                            int x = mMIAnimModel.getXValue();
                            if (x != MIAnim.ERROR_RESULT) {
                                markParams.alpha = 1;
                                flagParams.alpha = 1;
                                mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_normal"));
                                markParams.x = x;
                            } else {
                                mMIAnimModel.setAnimEnd();
                            }
                        }
                        if ((mMIAnimModel.TYPE_HIDE & type) > 0) {
                            // Below 0.5 the icon fades, e.g. hValue 0.3 gives alpha 0.7. After
                            // that it snaps to the nearer edge, and the half-hidden image appears
                            // from 0.6 on the right side.
                            float hValue = mMIAnimModel.getHValue();
                            if (hValue != MIAnim.ERROR_RESULT) {
                                if (hValue < 0.5 && state != STATE_HIDE_ALL) {//透明度变化
                                    markParams.alpha = 1 - hValue;
                                    mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_normal"));
                                } else {//其他变化
                                    // The side is chosen by comparing x with half the screen
                                    // width. On the right, x becomes maxRight - width/2, e.g. 1080
                                    // - 50 = 1030, leaving half the icon off-screen.
                                    if (markParams.x > maxRight / 2) {
                                        if (hValue < 0.6 && state != STATE_HIDE_ALL) {
                                            markParams.alpha = (float) 0.1;
                                            mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_hide_transparent"));
                                            flagParams.alpha = (float) 0.1;
                                            setFlagShow(false);
                                        } else {//自动移动到右边
                                            markParams.alpha = (float) 0.5;
                                            flagParams.alpha = (float) 0.5;

                                            mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_hide_right"));
                                            if (mMark.getVisibility() != View.VISIBLE) {
                                                mMark.setVisibility(View.VISIBLE);
                                            }
                                            if (mFlag.getVisibility() != View.VISIBLE) {
                                                mFlag.setVisibility(View.VISIBLE);
                                            }
                                            setFlagShow(true);
                                        }
                                        markParams.x = maxRight - width / 2;
                                    } else {
                                        markParams.alpha = (float) 0.5;
                                        flagParams.alpha = (float) 0.5;
                                        mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_hide_left"));
                                        if (mMark.getVisibility() != View.VISIBLE) {
                                            mMark.setVisibility(View.VISIBLE);
                                        }
                                        if (mFlag.getVisibility() != View.VISIBLE) {
                                            mFlag.setVisibility(View.VISIBLE);
                                        }
                                        markParams.x = 0;
                                    }
                                }
                            } else {
                                mMIAnimModel.setAnimEnd();
                            }
                        }
                        if ((type & mMIAnimModel.TYPE_STEP) > 0) {
                            // Step frames restore full opacity and keep the icon inside the right
                            // edge, e.g. x 1030 with width 100 on a 1080 screen is pulled back to
                            // 980.
                            float sValue = mMIAnimModel.getSValue();
                            if (sValue != MIAnim.ERROR_RESULT) {
                                markParams.alpha = 1;
                                flagParams.alpha = 1;
                                mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_normal"));
                                if (markParams.x + markParams.width > maxRight) {
                                    markParams.x = maxRight - width;
                                }
                            } else {
                                mMIAnimModel.setAnimEnd();
                            }

                        }
                        // The layout is applied before the next frame is scheduled, so each 10 ms
                        // tick shows the values just computed.
                        updatePosition();
                        sendMsgDelayed(ANIM_MI, ANIM_TIME);
                    }
                    break;
                case UPDATE_MI:
                    // Redraws the badge image and re-applies the layout without changing state.
                    setFlagShow(true);
                    updatePosition();
                    break;
                case DESTROY_MI:
                    doDestroyMI();
                    break;
                case SHOW_BIG:
                    doShowBig();
                    break;
            }
        }
    };

    public void hideAllMI() {
        sendMsg(HIDE_ALL_MI);
    }

    /**
     * Any pending HIDE_MI is dropped so only the newest 2 s timer runs, and the new one is stamped
     * with the current time for the downTime check.
     */
    public void hideMI() {
        mHandler.removeMessages(HIDE_MI);
        sendMsgDelayed(HIDE_MI, System.currentTimeMillis() + "", TIME_HIDE);
    }

    public void showBig() {
        sendMsg(SHOW_BIG);
    }

    public void removeBig() {
        sendMsg(REMOVE_BIG);
    }

    /**
     * Opens a web dialog at the configured user-centre URL with the token added by
     * FZExtendSDKConfig.
     */
    public void doShowBig() {
        String url = FZExtendSDKConfig.addToken2Url("" + FZGSDK.getSdkConfig(act).getUcerter_url());
        FZGSDK.showWebDialog(act, url, "个人中心");
    }

    /**
     * Starts the step animation only from a non-normal state with no drag in progress.
     * ShowAnimListener then schedules hideMI, so a shown icon docks again after 2 s; with needShow
     * false it hides everything instead.
     */
    private void doShowMI() {
        if (mMark != null && state != STATE_NORMAL && !isAnimating && !isMoving && needShow) {
            state = STATE_NORMAL;
            mMIAnimModel.resetAnim();
            mMIAnimModel.setSAnim(0, 20);
            mMIAnimModel.setMIAnimListener(mShowAnimListener);
            sendMsg(ANIM_MI);
        } else if (!needShow) {
            sendMsg(HIDE_ALL_MI);
        }
    }

    private void doHideMI() {
        // Starts the hide animation; HideAnimListener shows the badge when it ends.
        if (mMark != null && state != STATE_HIDE && !isAnimating && !isMoving && needShow) {
            state = STATE_HIDE;
            mMIAnimModel.resetAnim();
            mMIAnimModel.setHAnim(0, 8);
            mMIAnimModel.setMIAnimListener(mHideAnimListener);
            sendMsg(ANIM_MI);
        }
    }

    /**
     * Remembers the side: x becomes 0 on the left half, or maxRight - width/2 on the right, so a
     * later dock reappears at the same edge.
     */
    private void doHideAllMI() {
        int x = 0;
        if (mMark != null && state != STATE_HIDE_ALL) {
            try {
                state = STATE_HIDE_ALL;
                isMoving = false;
                cancelAnim();
                if (markParams.x >= maxRight / 2) {
                    x = maxRight - width / 2;
                }
                mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_transparent"));
                if (wm != null) {
                    // This layout update still carries the old x; the stored edge x takes effect
                    // at the next layout update.
                    wm.updateViewLayout(mMark, markParams);
                }
                markParams.x = x;
                mMark.setVisibility(View.GONE);
                setFlagShow(false);
                if (wm != null) {
                    wm.updateViewLayout(mFlag, flagParams);
                }
                mFlag.setVisibility(View.GONE);
            } catch (Exception e) {
                LogDebugger.exception(e);
            }
        }
    }

    /**
     * With act cleared, setFlagShow and saveXY do nothing and ADD_MI cannot reattach until initMI
     * supplies an activity again.
     */
    public void doDestroyMI() {
        try {
            act = null;
            doRemoveMI();
        } catch (Exception e) {
            LogDebugger.exception(e);
        }
    }

    /**
     * Each step has its own try, so a removeView that throws (for example on a view not attached)
     * still lets the references be cleared and the state reset to STATE_GONE.
     */
    public void doRemoveMI() {
        try {
            if (wm != null) {
                if (mMark != null) {
                    wm.removeView(mMark);
                }
                if (mFlag != null) {
                    wm.removeView(mFlag);
                }
            }
        } catch (Exception e) {
            LogDebugger.exception(e);

        }
        try {
            if (mMark != null) {
                mMark = null;
            }
            if (mFlag != null) {
                mFlag = null;
            }
        } catch (Exception e) {
            LogDebugger.exception(e);
        }
        try {
            wm = null;

        } catch (Exception e) {
            LogDebugger.exception(e);
        }
        state = STATE_GONE;
    }

    private void doAddMI2Window() {
        if (!needShow) {
            return;
        }
        try {
            if (act != null) {
                // The window service comes from the activity, so the panels belong to that
                // activity's windows.
                wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            }
            if (act != null) {
                // -1000 is the default when no position was saved. x snaps to the left edge below
                // half the width, else to maxRight - width. A negative y centres the icon
                // vertically, e.g. (1920 - 100) / 2 = 910.
                int x = SPUtil.getSP(act, "MI_SP_X", -1000);
                int y = SPUtil.getSP(act, "MI_SP_Y", -1000);
                if (x < maxRight / 2) {
                    x = 0;
                } else {
                    x = maxRight - width;
                }
                if (y < 0) {
                    y = (maxBottom - height) / 2;
                }
                markParams = getWindowParams(true, width, height);
                markParams.x = x;
                markParams.y = y;
                wm.addView(mMark, markParams);
                // The badge sits inside the icon's top-right corner: x + width - flag_dx, y +
                // flag_dy.
                flagParams = getWindowParams(true, flag_size, flag_size);
                flagParams.x = x + width - flag_dx;
                flagParams.y = y + flag_dy;
                wm.addView(mFlag, flagParams);
                setFlagShow(true);
                // The show animation starts 100 ms later, after both windows have been added.
                sendMsgDelayed(SHOW_MI, 100);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The size comes from the normal drawable while the icon starts with the transparent image.
     * Example: an intrinsic width of 96 gives flag_dx 12 (one eighth).
     */
    private void createIcon(Activity act) {
        if (act != null) {
            try {
                mMark = new ImageView(act);
                mMark.setScaleType(ImageView.ScaleType.FIT_XY);
                mFlag = new ImageView(act);
                mFlag.setScaleType(ImageView.ScaleType.FIT_XY);

                TouchListener tl = new TouchListener();

                Drawable bg = act.getResources().getDrawable(ResourceUtil.getDrawableId(act, "fzg_mi_normal"));
                mMark.setImageResource(ResourceUtil.getDrawableId(this.act, "fzg_mi_transparent"));
                mMark.setOnTouchListener(tl);
                width = bg.getIntrinsicWidth();
                height = bg.getIntrinsicHeight();
                flag_dx = width / 8;
                flag_dy = height / 8;
                setFlagShow(false);
                flag_size = act.getResources().getDimensionPixelOffset(ResourceUtil.getDimenId(act, "fzg_flag_size"));
            } catch (Exception e) {
                LogDebugger.exception(e);
            }
        }
    }

    /**
     * Holds the touch-down point for tap detection and the last applied point, so each move
     * applies only the delta since the previous applied move.
     */
    private class TouchListener implements View.OnTouchListener {
        int downX = 0;
        int downY = 0;
        float dx = 0.0f;
        float dy = 0.0f;
        int lastX = 0;
        int lastY = 0;
        int lastDx = 0;
        int lastDy = 0;
        long lastTime = 0l;
        boolean canClick = true;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Touch-down cancels any animation and sets downTime to void pending hides. A
                    // half-hidden icon is switched to normal and pulled out to -width/2 on the
                    // left or maxRight - width/2 on the right, applied at the next layout update.
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    cancelAnim();
                    canClick = true;
                    downTime = System.currentTimeMillis();
                    if (state == STATE_HIDE && mMark != null) {
                        state = STATE_NORMAL;
                        mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_normal"));
                        markParams.alpha = 1;
                        flagParams.alpha = 1;
                        int x;
                        if (markParams.x < maxRight / 2) {
                            x = -width / 2;
                        } else {
                            x = maxRight - width / 2;
                        }
                        markParams.x = x;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Set before the early returns so animation frames stop as soon as a drag
                    // begins.
                    isMoving = true;
                    if (mMark == null) {
                        isMoving = false;
                        return false;
                    }
                    if (state == STATE_HIDE_ALL) {
                        isMoving = false;
                        return false;
                    }
                    if (state != STATE_HIDE && state != STATE_NORMAL) {
                        break;
                    }
                    // After a drag release downX is -1, so the first move of the next gesture only
                    // re-anchors the points instead of jumping by a stale delta.
                    if (downX > 0) {
                        dx = (int) event.getRawX() - lastX;
                        dy = (int) event.getRawY() - lastY;
                        int top = markParams.y;

                        // Only the vertical delta is clamped, keeping the icon between minTop and
                        // maxBottom. Example: top 10, dy -30, minTop 0 gives dy -10.
                        if (top + dy < minTop) {
                            dy = minTop - top;
                        }
                        if (top + height + dy > maxBottom) {
                            dy = maxBottom - top - height;
                        }
                        // Moves of 2 px or less are not applied and lastX/lastY stay unchanged, so
                        // small deltas build up until they pass the threshold.
                        if ((Math.abs(dx) > 2) || (Math.abs(dy) > 2)) {
                            MotionEvent ev = MotionEvent.obtain(event);
                            ev.setAction(MotionEvent.ACTION_CANCEL
                                    | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                            onTouch(mMark, ev);
                            setTranslationXY(dx, dy);
                            lastX = (int) event.getRawX();
                            lastY = (int) event.getRawY();
                        }

                        //移动超过两倍slop后不再视为点击
                        if (canClick) {
                            int tdx = (int) event.getRawX() - downX;
                            int tdy = (int) event.getRawY() - downY;
                            // Example: slop 8 means any net move past 16 px ends tap eligibility,
                            // even if the finger returns to the start.
                            if (Math.abs(tdx) > mSlop * 2 || Math.abs(tdy) > mSlop * 2) {
                                canClick = false;
                            }
                        }
                    } else {
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isMoving = false;
                    if (mMark == null) {
                        return true;
                    }
                    // A short, still release in normal or half-hidden state opens the big view.
                    // Otherwise the icon snaps by its centre: x 500, width 100 on a 1080 screen
                    // gives 550 ≥ 540, so it animates to 980.
                    int tdx = (int) event.getRawX() - downX;
                    int tdy = (int) event.getRawY() - downY;
                    if ((state == STATE_NORMAL || state == STATE_HIDE)
                            && Math.abs(tdx) < mSlop
                            && Math.abs(tdy) < mSlop
                            && canClick
                            && needShow) {
                        sendMsg(SHOW_BIG);
                    } else {
                        downX = -1;
                        downY = -1;
                        lastX = -1;
                        lastY = -1;

                        if (!isAnimating) {
                            if (state == STATE_NORMAL) {
                                int x = markParams.x;
                                int moveX = 0;
                                if (x + width / 2 < maxRight / 2) {
                                    moveX = 0;
                                } else {
                                    moveX = maxRight - width;
                                }
                                // MoveAnimListener saves the position and schedules a hide once
                                // the snap ends.
                                mMIAnimModel.resetAnim();
                                mMIAnimModel.setTXAnim(x, moveX);
                                mMIAnimModel.setMIAnimListener(mMoveAnimListener);
                                sendMsg(ANIM_MI);
                            } else if (state == STATE_HIDE_ALL) {
                                // A release in the fully hidden state asks for the icon to be
                                // shown again.
                                showMI();
                            }

                        }
                    }
                    break;
            }
            return true;
        }

        /**
         * Also clears the outer isMoving flag, so a new listener never starts in a dragging state.
         */
        public TouchListener() {
            downX = 0;
            downY = 0;
            dx = 0.0f;
            dy = 0.0f;
            isMoving = false;
            canClick = true;
        }
    }

    //取消动画
    private void cancelAnim() {
        // Detaches the listener so the cancelled model has no listener left to notify.
        isAnimating = false;
        if (mMIAnimModel != null) {
            mMIAnimModel.setCancel();
            mMIAnimModel.setMIAnimListener(null);
        }
    }

    /**
     * Base listener: when an animation ends it clears isAnimating and saves the position; on
     * cancel it restores the image that matches needShow.
     */
    class MyAnimatorListener implements MIAnim.MIAnimListener {

        @Override
        public void onAnimationCancel() {
            if (mMark != null) {
                if (needShow) {
                    mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_normal"));
                } else {
                    mMark.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_transparent"));
                }
            }
        }

        @Override
        public void onAnimationEnd() {
            isAnimating = false;
            saveXY();
        }
    }

    /**
     * Saves the position under MI_SP_X and MI_SP_Y, which doAddMI2Window reads back the next time
     * the icon is added; nothing is saved without an activity.
     */
    void saveXY() {
        if (markParams != null) {
            if (act != null) {
                SPUtil.setSP(act, "MI_SP_X", markParams.x);
                SPUtil.setSP(act, "MI_SP_Y", markParams.y);
            }
        }
    }

    /**
     * After a drag snap ends, a hide is scheduled for 2 s later.
     */
    class MoveAnimListener extends MyAnimatorListener {

        @Override
        public void onAnimationEnd() {
            super.onAnimationEnd();
            hideMI();
        }
    }

    /**
     * When the dock animation ends, the badge is redrawn according to needFlag.
     */
    class HideAnimListener extends MyAnimatorListener {

        @Override
        public void onAnimationEnd() {
            super.onAnimationEnd();
            setFlagShow(true);
        }
    }

    /**
     * After the show animation ends, a hide is scheduled for 2 s later.
     */
    class ShowAnimListener extends MyAnimatorListener {

        @Override
        public void onAnimationEnd() {
            super.onAnimationEnd();
            hideMI();
        }
    }

    /**
     * The notice image is shown only when both show and needFlag are true; otherwise a transparent
     * image is used, and the badge window stays attached.
     */
    void setFlagShow(boolean show) {
        if (mFlag != null && act != null) {
            if (show && needFlag) {
                mFlag.setImageResource(ResourceUtil.getDrawableId(act, "fzg_icon_notice_shape"));
            } else {
                mFlag.setImageResource(ResourceUtil.getDrawableId(act, "fzg_mi_hide_transparent"));
            }
        }
    }

    //设置移动偏移
    private void setTranslationXY(float dx, float dy) {
        if (mMark != null) {
            // The compound assignment truncates the float deltas back to int pixels.
            markParams.x += dx;
            markParams.y += dy;
            updatePosition();
        }
    }

    //更新位置
    public void updatePosition() {
        // Local copy of the field, so the null check and the calls below use the same reference.
        WindowManager wm = this.wm;
        try {
            if (wm != null && mMark != null && markParams != null) {
                int left = markParams.x;
                wm.updateViewLayout(mMark, markParams);
                // Badge x follows the dock: at the right edge it is left + flag_dx; docked at 0
                // while hidden it is width/2 - flag_dx; for negative x it is width - flag_dx;
                // otherwise it sits at the top-right corner, e.g. 200 + 96 - 12 = 284.
                if (left == maxRight - width / 2) {
                    flagParams.x = left + flag_dx;
                } else if (left == 0 && state == STATE_HIDE) {
                    flagParams.x = width / 2 - flag_dx;
                } else {
                    if (left < 0) {
                        flagParams.x = width - flag_dx;
                    } else {
                        flagParams.x = left + width - flag_dx;
                    }
                }
                flagParams.y = markParams.y + flag_dy;
                wm.updateViewLayout(mFlag, flagParams);
            }
        } catch (Exception e) {
            LogDebugger.exception(e);
        }
    }

    /**
     * All four helpers post to mHandler; the delayed ones act as timers for the show and hide
     * steps.
     */
    public void sendMsgDelayed(int what, String str, long time) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, str), time);
    }

    public void sendMsgDelayed(int what, long time) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what), time);
    }

    public void sendMsg(int what) {
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }

    public void sendMsg(int what, String str) {
        mHandler.sendMessage(mHandler.obtainMessage(what, str));
    }

    /**
     * Entry point: records the activity and screen bounds, then builds the animation model and
     * listeners before ADD_MI, because the handler code depends on both.
     */
    public void initMI(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "addIcon _context==null");
        } else {
            act = activity;

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            maxRight = dm.widthPixels;// 窗口的宽度
            maxBottom = dm.heightPixels;// 窗口高度

            // In landscape mode the larger side becomes maxRight, even if the display metrics
            // still report portrait dimensions.
            if (FZExtendSDKConfig.AppScreenOrientation.equals("landscape")) {
                if (maxRight < maxBottom) {
                    //横屏时交换宽高
                    int tmp = maxRight;
                    maxRight = maxBottom;
                    maxBottom = tmp;
                }
            }

            ViewConfiguration conf = ViewConfiguration.get(activity);
            mSlop = conf.getScaledTouchSlop();

            state = STATE_GONE;
            // Cleared here, so the icon is attached only if a caller sets needShow true before
            // ADD_MI is handled.
            needShow = false;

            mMIAnimModel = new MIAnim();
            mMIAnimModel.resetAnim();

            mMoveAnimListener = new MoveAnimListener();
            mHideAnimListener = new HideAnimListener();
            mShowAnimListener = new ShowAnimListener();

            sendMsg(ADD_MI);
        }
    }

}
