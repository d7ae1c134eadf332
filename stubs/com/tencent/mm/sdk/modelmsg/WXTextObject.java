// Stand-in for the WeChat SDK (com.tencent.mm.sdk): plain text in a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
