/*
 * Hosts a bridge web view that loads app pages and handles back navigation between such screens.
 * initData turns on JavaScript and file access, then reads the title, back settings, token flag,
 * url and scroll flag from the intent before loading the repaired URL. repairUrl keeps URLs
 * already on the configured host, and otherwise prefixes the host and adds access_token when it is
 * absent. findView registers the activity with ActivityManager, so doBack can find an earlier
 * screen by tag, clear the screens above it and reload it. onDestroy removes the activity from
 * ActivityManager again.
 */
package com.dortalio.manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dortalio.jsservice.ActivityManager;
import com.dortalio.jsservice.JumpJsService;
import com.dortalio.jsservice.ServiceManager;
import com.dortalio.manage.common.BaseActivity;
import com.dortalio.uss.UssContext;
import com.dortalio.util.UrlHelper;

import java.util.Map;

public class WebJsActivity extends BaseActivity {
	BridgeWebView webView;
	
	public String url;
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	private String tag = "";

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	

	public void reloadUrl(String url) {
		setUrl(repairUrl(url));
		webView.loadUrl(getUrl());
	}
	
	public void reloadUrl(String url, String backType, String backPage, String backTag) {
		setUrl(repairUrl(url));
		this.backType = backType;
		this.backPage = backPage;
		this.backTag = backTag;
		webView.loadUrl(getUrl());
	}
	
	private String repairUrl(String url) {
		Log.i("WebJsActivity", String.valueOf(url));
		// A null or empty URL becomes "", and the web view is then asked to load that empty
		// string.
		if (url == null || url.length() == 0)
			return "";
			
		if (startsWithHost(url.toLowerCase(),
				UssContext.getInstance(this).getHost())) {
			return url;
		}else{
			String u = UssContext.getInstance(this).getHost() + url;
			String page = UrlHelper.GetUrlPage(u);
			Map<String, String> map = UrlHelper.GetUrlParameter(u);
			// A token already in the URL is kept; only a missing one is added from UssContext.
			if(! map.containsKey("access_token")){
				map.put("access_token", UssContext.getInstance(this).getAccessToken());
				u = UrlHelper.toUrlString(page, map);
			}
			Log.i("WebJsActivity", u);
			return u;
		}		
	}

	private static boolean startsWithHost(String url, String host) {
		if (!url.startsWith(host))
			return false;
		if (host.length() == 0 || url.length() == host.length() || host.endsWith("/"))
			return true;
		char next = url.charAt(host.length());
		return next == '/' || next == '?' || next == '#';
	}

	@Override
	public void findView() {
		setContentView(R.layout.activity_web_info);
		webView = (BridgeWebView) findViewById(R.id.web_webview);
		super.findView();
		
		// Binds the JavaScript services to the web view before initData loads the page.
		ServiceManager sm = new ServiceManager(this, webView);
		sm.doService();
		
		// Pushing the activity lets doBack on later screens find it by tag.
		ActivityManager.push(this);		
	}

	@Override
	public void setListenner() {
		super.setListenner();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private String backType;
	private String backPage;
	private String backTag;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData() {
		super.initData();
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setBlockNetworkImage(false);
		settings.setDefaultTextEncodingName("utf-8");
		Intent intent = getIntent();
		if(intent != null){
			String title = intent.getStringExtra("title");
			if(title != null && title.length() > 0)
				toolbar.setTitle(title);
			//设置回退方针
			this.backType = intent.getStringExtra("backType");
			this.backTag = intent.getStringExtra("backToTag");
			this.backPage = intent.getStringExtra("backToPage");
			
			String isAddToken = intent.getStringExtra("url_add_token");
			if(isAddToken != null && isAddToken.equals("0")){
				// "0" turns off adding the token to requests from the bridge view; any other value
				// keeps its default.
				webView.setRequestUrlAddToken(false);
			}
			String url = intent.getStringExtra("url");
			setUrl(repairUrl(url));
			
			String scroll = intent.getStringExtra("scroll");
			
			// Scroll "0" clears the scroll flags of the app bar's first child, so the toolbar
			// stays fixed.
			if(scroll != null && scroll.equals("0"))
			{
				AppBarLayout.LayoutParams lp = 
						(AppBarLayout.LayoutParams)this.appBar.getChildAt(0).getLayoutParams();
				lp.setScrollFlags(0);
			}
		}
		webView.loadUrl(this.getUrl());
	}
	
	private void doBack(){
		
		// "native" jumps to a native page. "h5" with no tag, or a tag no live screen has, opens a
		// new screen for backPage; with a match, the screens above it are cleared and it reloads
		// backPage. Any other case just finishes.
		if(backType != null && backType.length() > 0)
		{
			if(backType.equals("native"))
			{
				new JumpJsService(this, webView)
						.jumpToNative(this,backPage);
				return;	
			}
			if(backType.equals("h5"))
			{
				if(backTag == null || backTag.length() == 0){//不存在页面
					Intent intent = new Intent(this, WebJsActivity.class);
					intent.putExtra("url", backPage);
					startActivity(intent);
					finish();
					return;
				}
				WebJsActivity aimActivity = ActivityManager.search(backTag);
				if(aimActivity == null){//不存在页面
					Intent intent = new Intent(this, WebJsActivity.class);
					intent.putExtra("url", backPage);
					startActivity(intent);
					finish();
					return;
				}
				ActivityManager.clearTop(aimActivity);
				aimActivity.reloadUrl(backPage);			
				finish();
			}
		}
		
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, so the default back handling never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.remove(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Tells the bridge view it is visible again on every resume.
		if(webView != null)
			webView.onWebViewShow();
	}

}
