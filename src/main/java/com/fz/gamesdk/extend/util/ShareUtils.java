/*
 * Builds share requests for the WeChat, Tencent QQ and Weibo SDKs from one set of inputs (title,
 * text, bitmap, url), and each share method picks the message kind in the same order: a non-empty
 * url gives a webpage share, otherwise a bitmap gives an image share, otherwise a text-only share.
 * The WeChat path fills a SendMessageToWX.Req and sends it through IWXAPI. The QQ path fills a
 * Bundle for Tencent.shareToQQ and falls back to a plain-text send intent. The Weibo path hands a
 * WeiboMultiMessage to WbShareHandler. buildTransaction and bmpToByteArray serve the WeChat image
 * and text branches.
 */
package com.fz.gamesdk.extend.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;

public class ShareUtils {

    public static final int THUMB_SIZE = 120;

    public static void ShareToWx(Context mContext, IWXAPI msgApi, String mTitle, String mDescription, Bitmap mbitmap, String url, int mTargetScene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The bundled drawable is only the fallback: it is replaced by the app's own launcher icon
        // when the package lookup succeeds, and kept if the lookup throws.
        int icon = ResourceUtil.getDrawableId(mContext, "fzg_icon_logo2");
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName() + "", 0);
            icon = appInfo.icon;
        } catch (Exception e) {
        }
        if (!StringUtils.isNull(url)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = mTitle;
            msg.description = mDescription;
            if (mbitmap == null) {//使用默认的应用icon
                try {
                    mbitmap = BitmapFactory.decodeResource(mContext.getResources(), icon);
                } catch (Exception e) {
                }
            }
            // Whatever bitmap ends up here, either the caller's or the decoded icon, is turned
            // into the link thumbnail by BitmapUtils.makeThumb.
            Bitmap thumb = BitmapUtils.makeThumb(mbitmap);
            msg.setThumbImage(thumb);
            // The webpage branch uses bare milliseconds as the transaction id, while the other two
            // branches add an "img" or "text" prefix.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
        } else if (mbitmap != null) {
            WXImageObject imgObj = new WXImageObject(mbitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // The thumbnail is forced to 120x120 whatever the source aspect ratio, so a 400x200
            // image is squashed to a square.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(mbitmap, THUMB_SIZE, THUMB_SIZE, true);
            // The caller's bitmap is recycled here, so the caller must not draw or reuse it after
            // this call.
            mbitmap.recycle();
            // Passing true frees the scaled thumbnail once its PNG bytes have been captured.
            msg.thumbData = bmpToByteArray(thumbBmp, true);
            req.transaction = buildTransaction("img");
            req.message = msg;
        } else {
            // A null title becomes an empty string so the text object never carries null.
            if (mTitle == null || mTitle.length() == 0) {
                mTitle = "";
            }
            WXTextObject textObj = new WXTextObject();
            textObj.text = mTitle;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = mDescription;
            req.transaction = buildTransaction("text");
            req.message = msg;
        }
        /**
         * 调用api接口发送数据到微信
         */
        req.scene = mTargetScene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // The scene set just above maps 0 to a chat session and any other value to the timeline.
        msgApi.sendReq(req);
    }

    /**
     * 分享到QQ
     */
    public static void shareToQQ(Activity act, Tencent mTencent,IUiListener myListener, String title, String text, Bitmap mbitmap, String url) {
        Bundle params = new Bundle();
        if (!StringUtils.isNull(url)) {
            // Type 1 with a targetUrl sends a link card; the optional image goes to the SDK as a
            // local file path, which is why the bitmap is saved first.
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", text);
            params.putString("targetUrl", url);
            if (mbitmap != null) {
                String filePath = BitmapUtils.save2file(mbitmap);
                if(StringUtils.isNull(filePath)){
                    System.out.println("shareToQQ imagePath == null");
                }
                params.putString("imageLocalUrl", filePath);
            }
            mTencent.shareToQQ(act, params, myListener);
        } else if(mbitmap!=null){
            // Image-only sharing also needs the bitmap saved to a file, because only its path is
            // put in the bundle.
            String imagePath = BitmapUtils.save2file(mbitmap);
            if(StringUtils.isNull(imagePath)){
                System.out.println("shareToQQ imagePath == null");
                if (myListener != null) {
                    myListener.onCancel();
                }
            }
            params.putString("imageLocalUrl", imagePath);
            // Type 5 marks an image-only share, so no summary or target url is set in this branch.
            params.putInt("req_type", 5);
            params.putString("title", title);
            mTencent.shareToQQ(act, params, myListener);
        } else {
            // With neither url nor bitmap, the title, not the text, becomes the plain-text content
            // sent to QQ.
            shareQQ(act, title);
        }
    }
    /**
     * 分享到微博
     * */
    public static void shareToWb(Activity act, WbShareHandler mWbShareHandler, String title, String text, Bitmap mbitmap, String url) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (!StringUtils.isNull(url)) {
            WebpageObject mediaObject = new WebpageObject();
            // Each webpage object gets a fresh GUID as its identity.
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = title;
            mediaObject.description = text;
            mediaObject.setThumbImage(mbitmap);
            mediaObject.actionUrl = url;
            mediaObject.defaultText = text;
            weiboMessage.mediaObject = mediaObject;
        } else if (mbitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(mbitmap);
            weiboMessage.imageObject = imageObject;
        } else {
            // The text-only Weibo share carries just the text argument.
            weiboMessage.textObject = getTextObj(text,title);
        }
        mWbShareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 转换文字分享的xx
     */
    private static TextObject getTextObj(String shareTxt,String title) {
        // Only shareTxt is copied into the object; title is not read.
        TextObject textObject = new TextObject();
        textObject.text = shareTxt;
        return textObject;
    }

    /**
     * A null type gives bare milliseconds; otherwise the type is prefixed, so "img" gives "img"
     * followed by the millisecond digits.
     */
    public static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes as PNG, which is lossless, so Android ignores the quality value of 100.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling after compress is safe for the result, because the bytes are already in the
        // stream.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 分享Qq
     */
    public static void shareQQ(Context mContext, String content) {
        // Sends a text/plain intent aimed straight at a named activity of the QQ package;
        // startActivity throws if that package or activity is absent.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // NEW_TASK lets a non-Activity context start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        mContext.startActivity(intent);
    }
}
