package com.fz.gamesdk.extend.callback;

import java.util.Map;

/**
 * 通用回调：code 见 CallbackConstant，data 可为 null
 */
public interface Callback {
    void callback(int code, String msg, Map<String, String> data);
}
