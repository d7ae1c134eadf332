package com.fz.gamesdk.extend.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5，小写十六进制
 */
public class MD5Util {

    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(("" + str).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
