package com.fz.gamesdk.extend.callback;

/**
 * 初始化回调
 */
public interface InitCallback {
    void onSuccess();

    void onFailed();
}
