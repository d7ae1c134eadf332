// Stand-in for the Xiaomi game center SDK: the listener miUniPay reports the payment code to.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
