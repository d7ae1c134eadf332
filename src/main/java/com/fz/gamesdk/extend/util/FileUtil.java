package com.fz.gamesdk.extend.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 写入文本（覆盖），需要时建好上级目录
     */
    public static boolean writerFile(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(("" + content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            LogDebugger.exception(e);
            return false;
        }
    }

    /**
     * 文件内容的 MD5；读不了时返回 ""
     */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return MD5Util.toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }
}
