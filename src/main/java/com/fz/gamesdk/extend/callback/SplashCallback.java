package com.fz.gamesdk.extend.callback;

/**
 * 闪屏回调
 */
public interface SplashCallback {
    void onSuccess();

    void onFailed();
}
