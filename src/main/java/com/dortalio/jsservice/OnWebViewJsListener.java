/*
 * Declares two no-argument callbacks, onWebViewShow and onWebViewLoad, for implementers.
 */
package com.dortalio.jsservice;

public interface OnWebViewJsListener {

    void onWebViewShow();

    void onWebViewLoad();

}
