/*
 * Steps one value toward a target by a fixed increment each time a getter is polled. A set*Anim
 * method stores the start, target and step for one channel and sets type. The matching get*Value
 * call advances that channel and clamps it at the target. It then calls setAnimEnd, which notifies
 * the listener. resetAnim puts every channel back to the ERROR_RESULT sentinel, so getters of
 * unconfigured channels do nothing.
 */
package com.fz.gamesdk.mi;

/**
 * 自定义动画类,简单处理，多维变换限制，待完善
 *
 */
public class MIAnim {

	// Marks an unset value; getters return it when the animation is not configured
	public static final int ERROR_RESULT = -10000;

	/**
	 * Divisors for the X step: a span of at least 15 is split into about 15 steps, and a shorter
	 * one into about 5.
	 */
	private static final int ANIM_DSTEP = 15;
	private static final int ANIM_DSTEP2 = 5;

	final String TAG = "MIAnim";

	public int TYPE_TRANSLATION_X = 1, TYPE_ALPHA = 16, TYPE_STEP = 256,
			TYPE_HIDE = 4096;
	public int type = 0;

	/**
	 * Each channel keeps its current value, target and per-poll increment; fields start at 0, so
	 * the sentinel check in the getters only takes effect after resetAnim.
	 */
	public int nowX = 0, destX = 0, dx = 0;
	public float nowA = 0, destA = 0, da = 0;
	public int nowStep = 0, destStep = 0, ds = 0;
	public int nowH = 0, destH = 0, dh = 0;
	public boolean isEnd = false, isCancel = false;

	public MIAnimListener mMIAnimListener;

	public interface MIAnimListener {
		public void onAnimationEnd();

		public void onAnimationCancel();
	}

	/**
	 * Every call made after the target is reached adds the step, clamps again and calls setAnimEnd
	 * again, so the listener can fire more than once; the other getters behave the same way.
	 */
	public float getAValue() {
		float result = ERROR_RESULT;
		if (nowA != ERROR_RESULT && destA != ERROR_RESULT) {
			nowA += da;
			if (da > 0 && nowA >= destA) {
				nowA = destA;
				setAnimEnd();
			} else if (da < 0 && nowA <= destA) {
				nowA = destA;
				setAnimEnd();
			}
			result = nowA;
		}
		return result;
	}

	/**
	 * Returns progress nowH/destH rather than the raw value; with setHAnim(0, 4), successive calls
	 * give 0.25, 0.5, 0.75, then 1.0 and end.
	 */
	public float getHValue() {
		float result = ERROR_RESULT;
		if (nowH != ERROR_RESULT && destH != ERROR_RESULT) {
			nowH += dh;
			if (dh > 0 && nowH >= destH) {
				nowH = destH;
				setAnimEnd();
			} else if (dh < 0 && nowH <= destH) {
				nowH = destH;
				setAnimEnd();
			}
			if (nowH == 0)
				return 0;
			result = (float) nowH / destH;
		}
		return result;
	}

	public float getSValue() {
		float result = ERROR_RESULT;
		if (nowStep != ERROR_RESULT && destStep != ERROR_RESULT) {
			nowStep += ds;
			if (ds > 0 && nowStep >= destStep) {
				nowStep = destStep;
				setAnimEnd();
			} else if (ds < 0 && nowStep <= destStep) {
				nowStep = destStep;
				setAnimEnd();
			}
			if (nowStep == 0)
				return 0;
			result = (float) nowStep / destStep;
		}
		return result;
	}

	public int getType() {
		return type;
	}

	public int getXValue() {
		int result = ERROR_RESULT;
		if (nowX != ERROR_RESULT && destX != ERROR_RESULT) {
			nowX = nowX + dx;
			if (dx > 0 && nowX >= destX) {
				nowX = destX;
				setAnimEnd();
			} else if (dx < 0 && nowX <= destX) {
				nowX = destX;
				setAnimEnd();
			}
			result = nowX;
		}
		return result;
	}

	public boolean isCancel() {
		return isCancel;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void resetAnim() {
		type = 0;
		nowX = ERROR_RESULT;
		destX = ERROR_RESULT;
		dx = ERROR_RESULT;
		nowA = ERROR_RESULT;
		destA = ERROR_RESULT;
		da = ERROR_RESULT;
		nowStep = ERROR_RESULT;
		destStep = ERROR_RESULT;
		ds = ERROR_RESULT;
		nowH = ERROR_RESULT;
		destH = ERROR_RESULT;
		dh = ERROR_RESULT;
		isEnd = false;
		isCancel = false;
		mMIAnimListener = null;
	}

	public void setAAnim(int nowA, int destA) {
		type = TYPE_ALPHA;

		this.nowA = nowA;

		this.destA = destA;
		// The direction is fixed from start and target; from 0 to 1 the value rises by 0.1 per
		// call and is clamped at 1.
		this.da = nowA > destA ? -0.1f : 0.1f;
	}

	public void setAnimEnd() {
		isEnd = true;
		if (mMIAnimListener != null)
			mMIAnimListener.onAnimationEnd();
	}

	public void setCancel() {
		isCancel = true;
		if (mMIAnimListener != null)
			mMIAnimListener.onAnimationCancel();
	}

	public void setHAnim(int nowH, int destH) {
		type = TYPE_HIDE;

		this.nowH = nowH;
		this.destH = destH;
		this.dh = 1;
	}

	public void setMIAnimListener(MIAnimListener l) {
		mMIAnimListener = l;
	}

	public void setSAnim(int nowStep, int destStep) {
		type = TYPE_STEP;

		this.nowStep = nowStep;
		this.destStep = destStep;
		this.ds = 1;
	}

	/**
	 * Example: 0 to 100 gives dx = 100/15 = 6, so 17 calls reach 100 after clamping; 0 to 10 gives
	 * 10/5 = 2; 0 to 3 gives 0, which becomes 1 below.
	 */
	public void setTXAnim(int nowX, int destX) {
		type = TYPE_TRANSLATION_X;

		this.destX = destX;
		this.nowX = nowX;
		dx = destX - nowX;
		// Short distances use fewer, larger steps; the step is never zero
		if (Math.abs(dx / ANIM_DSTEP) < 1)
			dx /= ANIM_DSTEP2;
		else
			dx /= ANIM_DSTEP;
		if (dx == 0) {
			if (nowX > destX)
				dx = -1;
			else
				dx = 1;
		}
	}

}
