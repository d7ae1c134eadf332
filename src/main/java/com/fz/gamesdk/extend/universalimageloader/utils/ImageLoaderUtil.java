package com.fz.gamesdk.extend.universalimageloader.utils;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载器初始化
 */
public class ImageLoaderUtil {

    public static void init(Activity act) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(act.getApplicationContext()));
        }
    }
}
