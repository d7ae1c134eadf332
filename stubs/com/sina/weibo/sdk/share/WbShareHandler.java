// Stand-in for the Weibo SDK (com.sina.weibo.sdk): posts a message to Weibo. Weibo is not
// installed here unless a test says so; every message is recorded in SHARED_MESSAGES and logged.
package com.sina.weibo.sdk.share;

import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WbShareHandler {

    private static final String TAG = "WbShareHandler";

    public static final List<WeiboMultiMessage> SHARED_MESSAGES = new CopyOnWriteArrayList<>();

    private static volatile boolean weiboInstalled = false;

    /** Test hook: whether Weibo counts as installed (false by default). */
    public static void setWeiboInstalled(boolean installed) {
        weiboInstalled = installed;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        // Nothing reaches Weibo even when it counts as installed; that flag only changes the log
        // line. The real handler opens the Weibo app for the user to post.
        SHARED_MESSAGES.add(message);
        Log.i(TAG, "shareMessage clientOnly=" + clientOnly
                + (weiboInstalled ? " handed to Weibo" : " Weibo not installed"));
    }
}
