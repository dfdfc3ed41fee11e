// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a small stand-in, not the library. A
// message shared to WeChat: its title, picture and content object.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject { }

    public String title;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
