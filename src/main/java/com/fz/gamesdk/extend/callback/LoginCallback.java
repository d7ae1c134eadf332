package com.fz.gamesdk.extend.callback;

import java.util.Map;

/**
 * 登录回调：0 成功时 data 含 userid、token、channel
 */
public interface LoginCallback {
    void callback(int code, String msg, Map<String, String> data);
}
