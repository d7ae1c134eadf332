// Stand-in for the Alipay SDK (com.alipay.sdk.app): pays an order and answers with Alipay's result
// text "resultStatus={..};memo={..};result={..}". The user cancels (6001) unless a test set
// payments paid (9000, with the order echoed as the result). Each order is kept in ORDERS and logged.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayTask {

    private static final String TAG = "PayTask";

    public static final List<String> ORDERS = new CopyOnWriteArrayList<>();

    private static volatile boolean payPaid = false;

    private final Activity activity;

    /** Test hook: true makes later payments succeed, false (the default) makes the user cancel. */
    public static void setPayPaid(boolean paid) {
        payPaid = paid;
    }

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once and opens no Alipay screen, unlike the Alipay SDK, which blocks while the
     * user pays; only setPayPaid decides the status.
     */
    public String pay(String orderInfo, boolean showLoading) {
        ORDERS.add(String.valueOf(orderInfo));
        String result;
        if (payPaid) {
            result = "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}";
        } else {
            result = "resultStatus={6001};memo={用户中途取消};result={}";
        }
        Log.i(TAG, "pay from " + (activity == null ? null : activity.getClass().getSimpleName())
                + " -> " + result);
        return result;
    }
}
