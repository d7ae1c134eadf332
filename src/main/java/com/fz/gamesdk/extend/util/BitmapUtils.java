package com.fz.gamesdk.extend.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.fz.gamesdk.extend.FZExtendSDKConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * 图片工具
 */
public class BitmapUtils {

    private static final int THUMB_SIZE = 150;

    /**
     * 缩成边长不超过 150 的缩略图；null 得 null
     */
    public static Bitmap makeThumb(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * 存成 PNG 到公共图片目录，返回路径；失败返回 null
     */
    public static String save2file(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = FZExtendSDKConfig.FILE_IMAGES_FILES;
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "fzg_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogDebugger.exception(e);
            return null;
        }
    }

    /**
     * 图片文件在媒体库里的 content URI，不在库里时把它复制进媒体库
     */
    public static Uri getImageContentUri(Context ctx, String filePath) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = ctx.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{filePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(images, "" + cursor.getLong(0));
            }
        }
        File file = new File(filePath);
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType == null ? "image/png" : mimeType);
        Uri uri = ctx.getContentResolver().insert(images, values);
        if (uri != null) {
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = ctx.getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                LogDebugger.exception(e);
            }
        }
        return uri;
    }
}
