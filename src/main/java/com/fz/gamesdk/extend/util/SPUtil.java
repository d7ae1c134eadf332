package com.fz.gamesdk.extend.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences 存取
 */
public class SPUtil {

    private static final String SP_NAME = "fzg_sdk_sp";

    private static SharedPreferences sp(Context ctx) {
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getSP(Context ctx, String key, String defValue) {
        return sp(ctx).getString(key, defValue);
    }

    public static boolean getSP(Context ctx, String key, boolean defValue) {
        return sp(ctx).getBoolean(key, defValue);
    }

    public static int getSP(Context ctx, String key, int defValue) {
        return sp(ctx).getInt(key, defValue);
    }

    public static long getSP(Context ctx, String key, long defValue) {
        return sp(ctx).getLong(key, defValue);
    }

    public static boolean setSP(Context ctx, String key, String value) {
        return sp(ctx).edit().putString(key, value).commit();
    }

    public static boolean setSP(Context ctx, String key, boolean value) {
        return sp(ctx).edit().putBoolean(key, value).commit();
    }

    public static boolean setSP(Context ctx, String key, int value) {
        return sp(ctx).edit().putInt(key, value).commit();
    }

    public static boolean setSP(Context ctx, String key, long value) {
        return sp(ctx).edit().putLong(key, value).commit();
    }
}
