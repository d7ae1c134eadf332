// Stand-in for the WeChat SDK (com.tencent.mm.sdk): an image in a shared message. The pixels are
// encoded at once, since the caller may recycle the bitmap right after.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        imageData = WXMediaMessage.toPng(bitmap);
    }
}
