package com.fz.gamesdk.extend.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备标识
 */
public class IMEIUtil {

    private static String imei = "";

    /**
     * 需要 READ_PHONE_STATE；取不到时返回 ""
     */
    public static String getImei(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            imei = id == null ? "" : id;
        } catch (Exception e) {
            imei = "";
        }
        return imei;
    }

    /**
     * 上次 getImei(Context) 取到的值
     */
    public static String getImei() {
        return imei;
    }

    /**
     * ANDROID_ID；设备没有时用一个保存下来的随机 id
     */
    public static String getDeviceIdAndroidId(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isNull(id)) {
            id = SPUtil.getSP(ctx, "KEY_FZG_DEVICE_UUID", "");
            if (StringUtils.isNull(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                SPUtil.setSP(ctx, "KEY_FZG_DEVICE_UUID", id);
            }
        }
        return id;
    }
}
