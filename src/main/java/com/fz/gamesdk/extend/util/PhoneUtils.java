package com.fz.gamesdk.extend.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.fz.gamesdk.extend.FZExtendSDKConfig;

import org.json.JSONObject;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息
 */
public class PhoneUtils {

    /**
     * 给网页的设备信息 JSON
     */
    public static String getPhoneInfo(Context ctx) {
        JSONObject info = new JSONObject();
        try {
            info.put("device_id", FZExtendSDKConfig.getDeviceId(ctx));
            info.put("game_id", FZExtendSDKConfig.getGAMEID(ctx));
            info.put("channel", ManifestUtil.getChannelCode(ctx));
            info.put("version_code", "" + ManifestUtil.getApkVersionCode(ctx));
            info.put("sdk_version", FZExtendSDKConfig.SDK_VERSION);
            info.put("brand", "" + Build.BRAND);
            info.put("model", "" + Build.MODEL);
            info.put("os_version", "" + Build.VERSION.RELEASE);
            info.put("mac", getMacAddressFromIp(ctx));
        } catch (Exception e) {
            LogDebugger.exception(e);
        }
        return info.toString();
    }

    /**
     * 第一个有硬件地址的非回环网卡的 MAC，没有时返回 ""
     */
    public static String getMacAddressFromIp(Context ctx) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (ni.isLoopback() || mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogDebugger.exception(e);
        }
        return "";
    }

    /**
     * 总内存，单位 KB
     */
    public static long getTotalMemory(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem / 1024;
    }
}
