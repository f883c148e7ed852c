/*
 * Shows the page given by the "url" extra in a WebView with JavaScript on. The plain WebViewClient
 * keeps link clicks inside this view instead of handing them to a browser.
 */
package com.dortalio.manage;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortalio.manage.common.BaseActivity;

/**
 * A web page with its title: extras "title" and "url".
 */
public class WebActivity extends BaseActivity {

    WebView webView;

    @Override
    public void findView() {
        setContentView(R.layout.activity_web);
        webView = (WebView) findViewById(R.id.web_view);
        super.findView();
        // This needs super.findView to run first, since that call assigns toolbar.
        toolbar.setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    public void initData() {
        super.initData();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
