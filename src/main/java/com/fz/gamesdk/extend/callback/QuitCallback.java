package com.fz.gamesdk.extend.callback;

/**
 * 退出回调
 */
public interface QuitCallback {
    void onQuit();

    void onCancel();
}
