package com.fz.gamesdk.extend.util;

import android.content.Context;

import com.fz.gamesdk.extend.FZExtendSDKConfig;
import com.fz.gamesdk.extend.impl.FZExtendImpl;

/**
 * 清单信息：渠道号（meta-data FZG_CHANNEL_CODE，缺省 "ca001"）和版本号，init 后缓存
 */
public class ManifestUtil {

    private static String channelCode = "";
    private static int versionCode = 0;

    public static void init(Context ctx) {
        channelCode = getChannelCode(ctx);
        versionCode = getApkVersionCode(ctx);
    }

    public static String getChannelCode() {
        return channelCode;
    }

    public static String getChannelCode(Context ctx) {
        String code = FZExtendImpl.getMetaDataString(ctx, FZExtendSDKConfig.KEY_CHANNEL_CODE);
        return StringUtils.isNull(code) ? "ca001" : code;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static int getApkVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
