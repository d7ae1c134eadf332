// Stand-in for the Weibo SDK (com.sina.weibo.sdk): one Weibo post made of a web page, an image
// and/or a text.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
    public ImageObject imageObject;
    public TextObject textObject;
}
