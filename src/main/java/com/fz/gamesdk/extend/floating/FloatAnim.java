/*
 * Holds frame-by-frame state for the floating ball's animations. A caller picks one channel with a
 * set*Anim method: horizontal translation, alpha, step or hide. It then calls the matching
 * get*Value once per frame. Each call adds the channel's delta to its current value, clamps the
 * value at the destination, and marks the animation ended, which also notifies any AnimListener.
 * resetAnim puts every value to the ERROR_RESULT sentinel, so the getters return that sentinel
 * until a setter sets the channel up again. type records the channel set last, so a frame loop can
 * branch on getType.
 */
package com.fz.gamesdk.extend.floating;

/**
 * 悬浮球的动画
 *
 */
public class FloatAnim {
    final String TAG = "FloatAnim";
    /**
     * Used by setTXAnim: the distance is split into this many steps, or into ANIM_DSTEP2 steps
     * when a fifteenth of it truncates to zero.
     */
    private static final int ANIM_DSTEP = 15;//滑行动画的分割步数
    private static final int ANIM_DSTEP2 = 5;//距离较短时的分割步数
    /**
     * Sentinel value: any get*Value returns it unchanged while its current or destination value
     * still holds it after resetAnim.
     */
    public static final int ERROR_RESULT = -10000;
    /**
     * Type flags sit on separate bits, but each setter assigns exactly one of them to type.
     */
    public int TYPE_TRANSLATION_X = 1;
    public int TYPE_ALPHA = 1 << 4;
    public int TYPE_STEP = 1 << 8;
    public int TYPE_HIDE = 1 << 12;
    public int type = 0;

    public int nowX = 0;
    public int destX = 0;
    public int dx = 0;

    public float nowA = 0;
    public float destA = 0;
    public float da = 0;

    public int nowStep = 0;
    public int destStep = 0;
    public int ds = 0;

    public int nowH = 0;
    public int destH = 0;
    public int dh = 0;

    public boolean isEnd = false;
    public boolean isCancel = false;

    public AnimListener mAnimListener;

    public FloatAnim() {
    }

    public float getAValue() {
        if (nowA == ERROR_RESULT || destA == ERROR_RESULT) {
            return ERROR_RESULT;
        }
        // da is always 0.1f or -0.1f, so float error builds up, and the clamp below makes sure the
        // last value is exactly destA.
        nowA += da;
        if (da > 0 && nowA >= destA) {
            nowA = destA;
            setAnimEnd();
        } else if (da < 0) {
            if (nowA <= destA) {
                nowA = destA;
                setAnimEnd();
            }
        }
        return nowA;
    }

    public float getHValue() {
        if (nowH == ERROR_RESULT || destH == ERROR_RESULT) {
            return ERROR_RESULT;
        }
        nowH += dh;
        if (dh > 0 && nowH >= destH) {
            nowH = destH;
            setAnimEnd();
        } else if (dh < 0) {
            if (nowH <= destH) {
                nowH = destH;
                setAnimEnd();
            }
        }
        // Returns the progress fraction nowH/destH, not the raw count. For example, setHAnim(0,
        // 10) gives 0.1 on the first call and 1.0 on the tenth, which also ends it. The zero check
        // avoids 0/0 when destH is 0.
        if (nowH == 0) return 0;
        return nowH / (float) destH;
    }

    public float getSValue() {
        if (nowStep == ERROR_RESULT || destStep == ERROR_RESULT) {
            return ERROR_RESULT;
        }
        nowStep += ds;
        if (ds > 0 && nowStep >= destStep) {
            nowStep = destStep;
            setAnimEnd();
        } else if (ds < 0) {
            if (nowStep <= destStep) {
                nowStep = destStep;
                setAnimEnd();
            }
        }
        // Same fraction as getHValue: setSAnim(0, 4) yields 0.25, 0.5, 0.75, then 1.0 and ends.
        if (nowStep == 0) return 0;
        return nowStep / (float) destStep;
    }

    public int getType() {
        return type;
    }

    public int getXValue() {
        if (nowX == ERROR_RESULT || destX == ERROR_RESULT) {
            return ERROR_RESULT;
        }
        nowX += dx;
        if (dx > 0 && nowX >= destX) {
            nowX = destX;
            setAnimEnd();
        } else if (dx < 0) {
            if (nowX <= destX) {
                nowX = destX;
                setAnimEnd();
            }
        }
        // Unlike the H and S getters, this returns the absolute position, not a fraction.
        return nowX;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**重置所有动画参数*/
    public void resetAnim() {
        // Also drops the listener, so a later end or cancel notifies nobody until setAnimListener
        // is called again.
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
        mAnimListener = null;
    }

    public void setAAnim(int nowA, int destA) {
        type = TYPE_ALPHA;
        this.nowA = nowA;
        this.destA = destA;
        // A fixed step of 0.1 per call, so fading from 0 to 1 takes about ten frames.
        this.da = nowA > destA ? -0.1f : 0.1f;
    }


    /**
     * Getters call this on every call that lands on the destination, including calls after the
     * end, so the listener fires again unless the caller stops polling once isEnd is true.
     */
    public void setAnimEnd() {
        isEnd = true;
        if (mAnimListener != null)
            mAnimListener.onAnimationEnd();
    }

    public void setAnimListener(AnimListener listener) {
        mAnimListener = listener;
    }

    public void setCancel() {
        isCancel = true;
        if (mAnimListener != null)
            mAnimListener.onAnimationCancel();
    }

    /**隐藏动画的参数*/
    public void setHAnim(int nowH, int destH) {
        type = TYPE_HIDE;
        this.nowH = nowH;
        this.destH = destH;
        // The step is always +1, so a start already at or past destH clamps at once and ends on
        // the first getHValue call.
        this.dh = 1;
    }

    /**步进动画的参数*/
    public void setSAnim(int nowStep, int destStep) {
        type = TYPE_STEP;
        this.nowStep = nowStep;
        this.destStep = destStep;
        this.ds = 1;
    }

    public void setTXAnim(int nowX, int destX) {
        type = TYPE_TRANSLATION_X;
        this.destX = destX;
        this.nowX = nowX;
        this.dx = destX - nowX;
        // Integer division truncates. From 0 to 300: 300/15=20, so fifteen frames. From 0 to 10:
        // 10/15=0, so it uses 10/5=2, five frames. From 0 to 3: both divisions give 0, and the
        // check below forces a step of 1.
        this.dx = (Math.abs(this.dx / ANIM_DSTEP) < 1) ? this.dx / ANIM_DSTEP2 : this.dx / ANIM_DSTEP;
        if (this.dx == 0) {
            if (nowX > destX) {
                this.dx = -1;
            } else
                this.dx = 1;
        }
    }

    /**动画结束的监听事件*/
    public interface AnimListener {
        public void onAnimationEnd();

        public void onAnimationCancel();

    }
}
