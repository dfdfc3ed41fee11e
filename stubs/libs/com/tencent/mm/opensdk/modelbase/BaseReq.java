// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): a small stand-in, not the library. The
// base of the requests sent through IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
