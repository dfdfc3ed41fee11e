// Stand-in for JVerification (cn.jiguang.verifysdk.api): a small stand-in, not the library.
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String content);
}
