package com.fz.gamesdk.extend.util;

import android.content.Context;

/**
 * OAID（匿名设备标识）。取 OAID 的厂商服务不在本构建里，设备给不出 OAID，所以返回 ""。
 */
public class OAIDUtil {

    public static void init(Context ctx) {
        LogDebugger.println("OAIDUtil init: no OAID provider");
    }

    public static String getOaid(Context ctx) {
        return "";
    }
}
