/*
 * Wires bridge handlers onto one web view for one activity. doService runs each registration step
 * in turn: the jump step adds the forward handler through JumpJsService, and the tag step adds
 * setTag through TagJsService. The activity passed in decides which steps apply.
 */
package com.dortalio.jsservice;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dortalio.manage.WebJsActivity;

/**
 * js所有服务的管理类
 * 1、提供多个系统服务（如：位置信息、导航等）处理方法的注册
 * 2、页面运营相关服务的注册
 */
public class ServiceManager {

    private BridgeWebView webView;
    private Activity activity;

    public ServiceManager(Activity activity, BridgeWebView webView){
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 主方法
     */
    public void doService(){
        locationFun();
        jumpFun();
        alipayFun();
        phoneFun();
        wxpayFun();
        setTagFun();
        scanCodeFun();
        naviFun();

    }

    private void wxpayFun() {

    }

    private void alipayFun() {

    }

    private void scanCodeFun() {

    }

    private void naviFun() {

    }

    private void phoneFun() {

    }

    private void jumpFun(){
        JumpJsService jumpJsService = new JumpJsService(activity, webView);
        jumpJsService.register();

    }

    private void locationFun(){

    }

    private void setTagFun(){
        // Only a WebJsActivity gets the tag handler, because TagJsService needs that type to store
        // the tag. Creating the object is enough, since its constructor registers the handler.
        if(activity instanceof WebJsActivity) {
            TagJsService tagJsService = new TagJsService((WebJsActivity) activity, webView);
        }
    }

}
