/*
 * Stand-in for JsBridge's native handler, which no registry here serves.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
