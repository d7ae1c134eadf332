package com.fz.gamesdk.extend.util;

import android.content.Context;
import android.content.Intent;

/**
 * 应用内广播
 */
public class BroadcastUtil {

    public static void sendBroadcast(Context ctx, Intent intent) {
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }
}
