package com.fz.gamesdk.extend.util;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * trim 为 true 时只含空白的字符串也算空
     */
    public static boolean isNull(String str, boolean trim) {
        return isNull(trim && str != null ? str.trim() : str);
    }

    /**
     * 全是数字
     */
    public static boolean isNumber(String str) {
        if (isNull(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int str2Int(String str, int defValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long str2Long(String str, long defValue) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
