// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a small stand-in, not the library. The
// request that shares a message into a WeChat chat.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;

        public WXMediaMessage message;
        public int scene;
    }
}
