/*
 * Handles the "forward" message from the page's JavaScript bridge. The JSON payload is parsed into
 * a PageType and routed either to a native action (login, logout, home, refresh, close, desktop)
 * or to opening a web page in a WebJsActivity. A web jump with a tag reuses an already stacked
 * screen found through ActivityManager and finishes every screen above it; otherwise a new screen
 * starts. Nothing is handled until register has been called on the web view.
 */
package com.dortalio.jsservice;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.dortalio.bean.PageType;
import com.dortalio.manage.LoginActivity;
import com.dortalio.manage.MainActivity;
import com.dortalio.manage.WebJsActivity;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.uss.UssContext;

/**
 * 页面运营跳转相关服务类
 */
public class JumpJsService {

    private Activity activity;
    private BridgeWebView webView;
    /**
     * backType, backToPage and backToTag are set only when a message carries a header with a left
     * entry; otherwise the values from an earlier jump on this instance are passed on.
     */
    private String backType;
    private String backToPage;
    private String backToTag;
    private CallBackFunction jsCallback;
    private Intent intent;

    public JumpJsService(Activity activity, BridgeWebView webView){
        this.activity = activity;
        this.webView = webView;
    }
    /**
     * 注册接口
     */
    public void register() {

        webView.registerHandler("forward", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("forward data",data);

                jsCallback = function;
                beginJump(data, activity);
            }

        });
    }

    /**
     * 跳转
     */
    private void beginJump(String s, Activity activity) {

        // Gson returns null for an empty payload, and the null checks below turn that into no
        // action; a type other than native or h5 is ignored in the same way.
        PageType pageType = new Gson().fromJson(s, PageType.class);

        String type = pageType != null ? pageType.getType() : null;
        if (pageType != null && "native".equals(type)) {

            jumpToNative(activity, pageType.getTopage());

        } else if (pageType != null && "h5".equals(type)) {

            jumpToWeb(activity, pageType);
            ActivityManager.list();
        }
    }
    /**
     * 跳转到本地页面
     */
    public void jumpToNative(Activity activity, String topage) {

        // Logout runs in this order: start the login screen, clear the access token, finish the
        // current activity only if it is the main one, then finish the registered main activity
        // and every stacked web screen. Any other topage value matches no branch and does nothing.
        if ("login".equals(topage) || "logout".equals(topage)) {
            intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);

            UssContext.getInstance(activity).setAccessToken(null);
            if (activity instanceof MainActivity) {
                activity.finish();
            }
            //clear all activity which only is main
            ActivityManager.removeOnlyMainActivity();
            ActivityManager.clear();
        } else if ("home".equals(topage)) {
            intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
        } else if ("refresh".equals(topage)) {

            Log.i("sx", "beginJump: 收到刷新了~~~");
            // Reloads this same bridge web view with the application's failUrl instead of opening
            // a new screen.
            webView.loadUrl(OPCApplication.getInstance().failUrl);
        } else if ("close".equals(topage)) {
            activity.finish();
        } else if ("desktop".equals(topage)) {
            // Finishes the stacked web screens but leaves main activities open.
            ActivityManager.clear();
        }
    }

    /**
     * 跳转到网页
     */
    public void jumpToWeb(Activity activity, PageType pageType) {
        String toWebUrl = pageType.getTopage();

        String totag = pageType.getTotag();
        //如果已经有了同一个标签的页面，就用那个页面，否则创建新的页面
        String title = null;
        if (pageType.getHeader() != null) {
            //在新创建activity的时候，设置title
            title = pageType.getHeader().getTitle();

            if (pageType.getHeader().getLeft() != null) {

                backType = pageType.getHeader().getLeft().getType();
                backToPage = pageType.getHeader().getLeft().getTopage();
                backToTag = pageType.getHeader().getLeft().getTotag();

            }

        }
        Log.i("toWebUrl", "toWebUrl:" + toWebUrl);
        // With no tag, a new screen is always started, even if the same page is already open.
        if (totag == null) {
            intent = new Intent(activity, WebJsActivity.class);
            intent.putExtra("url", toWebUrl);
            intent.putExtra("title", title);
            intent.putExtra("backType", backType);
            intent.putExtra("backToPage", backToPage);
            intent.putExtra("backToTag", backToTag);
            activity.startActivity(intent);

        } else {
            WebJsActivity screenActivity = ActivityManager.search(totag);
            if (screenActivity ==null){
                intent = new Intent(activity, WebJsActivity.class);
                intent.putExtra("url", toWebUrl);
                intent.putExtra("title", title);
                intent.putExtra("backType", backType);
                intent.putExtra("backToPage", backToPage);
                intent.putExtra("backToTag", backToTag);
                activity.startActivity(intent);
            }else{
                // Finishes every screen above the match, then reloads the match with the new url
                // and back settings instead of starting a new activity.
                ActivityManager.clearTop(screenActivity);
                screenActivity.reloadUrl(toWebUrl,backType,backToPage,backToTag);
                ActivityManager.list();
            }
        }

    }


}
