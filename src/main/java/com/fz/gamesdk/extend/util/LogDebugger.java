package com.fz.gamesdk.extend.util;

import android.util.Log;

import com.fz.gamesdk.extend.FZExtendSDKConfig;

/**
 * 调试日志：FZExtendSDKConfig.showDebugLog 为 true 时输出
 */
public class LogDebugger {

    public static void println(String msg) {
        if (FZExtendSDKConfig.showDebugLog) {
            Log.d(FZExtendSDKConfig.FZG_SDK, "" + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (FZExtendSDKConfig.showDebugLog) {
            Log.i("" + tag, "" + msg);
        }
    }

    public static void exception(Exception e) {
        if (FZExtendSDKConfig.showDebugLog) {
            Log.e(FZExtendSDKConfig.FZG_SDK, "" + e, e);
        }
    }
}
