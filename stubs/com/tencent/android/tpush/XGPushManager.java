// Stand-in for Tencent push (com.tencent.android.tpush): registration gives this device one
// token, made up on first use, and answers onSuccess(token, 0). Each token handed out is kept in
// REGISTERED_TOKENS and logged.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class XGPushManager {

    private static final String TAG = "XGPushManager";

    public static final List<String> REGISTERED_TOKENS = new CopyOnWriteArrayList<>();

    private static final String DEVICE_TOKEN = UUID.randomUUID().toString().replace("-", "")
            + Long.toHexString(System.nanoTime());

    public static void registerPush(Context context, XGIOperateCallback callback) {
        REGISTERED_TOKENS.add(DEVICE_TOKEN);
        Log.i(TAG, "registerPush token=" + DEVICE_TOKEN);
        if (callback != null) {
            // The callback runs at once, on the caller's thread, with a token made on the device,
            // while the real service answers after registering with its server.
            callback.onSuccess(DEVICE_TOKEN, 0);
        }
    }
}
