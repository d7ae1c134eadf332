package com.fz.gamesdk.extend.util;

import android.content.Context;

/**
 * px 转 dp
 */
public class FontDisplayUtil {

    public static int px2dip(Context ctx, float px) {
        return (int) (px / ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
