// Stand-in for Umeng share (com.umeng.socialize.bean): a small stand-in, not the library.
// The platform a share or third-party sign-in goes to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
