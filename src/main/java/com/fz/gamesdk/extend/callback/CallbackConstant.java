/*
 * Integer result codes shared by callbacks: zero means success, and every other outcome, including
 * token expiry and failure messages, gets its own negative code.
 */
package com.fz.gamesdk.extend.callback;

public interface CallbackConstant {

    /**没有其他含义，区分是什么回调的其中一种的返回值*/
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    public static final int CANCEL = -100;
    public static final int UNINSTALL = -101;
    public static final int ERROR = -102;
    //token过期
    public static final int ERROR_TOKEN_EXPIRED = -103;
    //返回失败消息
    public static final int FAIL_MSG = -200;

}
