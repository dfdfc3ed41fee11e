// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a small stand-in, not the library. A
// mini program card as a message's content.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public static final int MINIPTOGRAM_TYPE_RELEASE = 0;

    public String webpageUrl;
    public String userName;
    public String path;
    public int miniprogramType;
}
