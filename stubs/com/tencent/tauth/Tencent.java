// Stand-in for the QQ SDK (com.tencent.tauth): sharing to QQ. QQ is not installed here unless a
// test says so, so a share is recorded in SHARES, logged, and answered with onCancel().
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tencent {

    private static final String TAG = "Tencent";

    /** A copy of each share's parameters, oldest first. */
    public static final List<Bundle> SHARES = new CopyOnWriteArrayList<>();

    private static volatile boolean qqInstalled = false;

    /** Test hook: true makes shares go to QQ (no answer comes back), false (the default) cancels them. */
    public static void setQQInstalled(boolean installed) {
        qqInstalled = installed;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        SHARES.add(params == null ? new Bundle() : new Bundle(params));
        Log.i(TAG, "shareToQQ " + params + (qqInstalled ? " handed to QQ" : " QQ not installed"));
        // When QQ counts as installed, no callback comes at all, while the real SDK later reports
        // the outcome to the listener.
        if (!qqInstalled && listener != null) {
            listener.onCancel();
        }
    }
}
