/*
 * Stand-in for the JsBridge web view, which no registry here serves: the page calls
 * WebViewJavascriptBridge.callHandler(name, data, callbackName); the handler registered under
 * that name gets the data on the main thread and answers through the callback, which calls the
 * page's function of that name. Pages are told when they are shown again (onWebViewShow), and
 * pages on the app's host get the login's access_token unless the app turns that off.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortalio.uss.UssContext;
import com.dortalio.util.UrlHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean requestUrlAddToken = true;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(this, "WebViewJavascriptBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Called by the page. */
    @JavascriptInterface
    public void callHandler(final String name, final String data, final String callbackName) {
        main.post(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = handlers.get(name);
                if (handler != null) {
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackName != null && !callbackName.isEmpty()) {
                                evaluateJavascript(callbackName + "(" + JSONObject.quote(answer) + ")", null);
                            }
                        }
                    });
                }
            }
        });
    }

    /** Whether the pages on the app's host that the view loads get the login's token added. */
    public void setRequestUrlAddToken(boolean addToken) {
        requestUrlAddToken = addToken;
    }

    @Override
    public void loadUrl(String url) {
        UssContext user = UssContext.getInstance(getContext());
        String host = user.getHost();
        if (requestUrlAddToken && url != null && host != null && !host.isEmpty() && url.startsWith(host)) {
            Map<String, String> parameters = UrlHelper.GetUrlParameter(url);
            if (!parameters.containsKey("access_token")) {
                parameters.put("access_token", user.getAccessToken());
                url = UrlHelper.toUrlString(UrlHelper.GetUrlPage(url), parameters);
            }
        }
        super.loadUrl(url);
    }

    public void onWebViewShow() {
        evaluateJavascript("window.onWebViewShow && window.onWebViewShow()", null);
    }
}
