// Stand-in for Tencent push (com.tencent.android.tpush): the push settings. Each setting is kept in
// SETTINGS under the setter's name and logged.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XGPushConfig {

    private static final String TAG = "XGPushConfig";

    /** The last value given to each setter, keyed by setter name (e.g. "setMiPushAppId"). */
    public static final Map<String, Object> SETTINGS = new ConcurrentHashMap<>();

    public static void setMiPushAppId(Context context, String appId) {
        put("setMiPushAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        put("setMiPushAppKey", appKey);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        put("enableOtherPush", enable);
    }

    public static void enableDebug(Context context, boolean debug) {
        put("enableDebug", debug);
    }

    private static void put(String name, Object value) {
        if (value == null) {
            SETTINGS.remove(name);
        } else {
            SETTINGS.put(name, value);
        }
        Log.i(TAG, name + " " + value);
    }
}
