// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): a small stand-in, not the library.
// Receives the answer of a handler call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
