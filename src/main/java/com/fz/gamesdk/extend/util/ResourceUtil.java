package com.fz.gamesdk.extend.util;

import android.content.Context;

/**
 * 按名字取资源 id
 */
public class ResourceUtil {

    private static int getIdentifier(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getLayoutId(Context ctx, String name) {
        return getIdentifier(ctx, name, "layout");
    }

    public static int getId(Context ctx, String name) {
        return getIdentifier(ctx, name, "id");
    }

    public static int getDrawableId(Context ctx, String name) {
        return getIdentifier(ctx, name, "drawable");
    }

    public static int getStringId(Context ctx, String name) {
        return getIdentifier(ctx, name, "string");
    }

    public static int getStyleId(Context ctx, String name) {
        return getIdentifier(ctx, name, "style");
    }

    public static int getDimenId(Context ctx, String name) {
        return getIdentifier(ctx, name, "dimen");
    }

    public static int getColorId(Context ctx, String name) {
        return getIdentifier(ctx, name, "color");
    }
}
