package com.fz.gamesdk.extend.callback;

import android.content.Context;

/**
 * 支付回调：0 成功，-1 失败或取消，1 未知；data 为订单数据
 */
public interface PayCallback {
    void onPayFinish(Context ctx, int code, String msg, String data);
}
