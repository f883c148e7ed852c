/*
 * Stand-in for JsBridge's answer to the page, which no registry here serves.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
