package com.fz.gamesdk.extend.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 截取 Activity 当前画面存成 PNG
 */
public class ScreenShot {

    public static boolean shoot(Activity act, File file) {
        View view = act.getWindow().getDecorView();
        if (view.getWidth() < 1 || view.getHeight() < 1) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogDebugger.exception(e);
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
