// Stand-in for the Weibo SDK (com.sina.weibo.sdk): a web page link in a Weibo post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public byte[] thumbData;

    /** Keeps the thumbnail as PNG bytes; a null bitmap clears it. */
    public void setThumbImage(Bitmap thumb) {
        thumbData = ImageObject.toPng(thumb);
    }
}
