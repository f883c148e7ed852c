/*
 * Registers, in its constructor, a setTag bridge handler that reads a JSON object with a tag field
 * and stores that tag on the WebJsActivity. JumpJsService reuses a screen for a tagged jump by
 * matching this stored tag through ActivityManager.search.
 */
package com.dortalio.jsservice;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.dortalio.manage.WebJsActivity;

/**
 * activity标签处理类
 */
public class TagJsService {

    private WebJsActivity activity;
    public TagJsService(WebJsActivity activity, BridgeWebView webView){
        this.activity = activity;

        webView.registerHandler("setTag", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                MyTag myTag = new Gson().fromJson(data, MyTag.class);
                // A payload that Gson maps to null, or one with no tag, leaves the activity's
                // current tag unchanged.
                if(myTag!=null&&myTag.getTag()!=null) {
                    activity.setTag(myTag.getTag());
                }
            }

        });
    }

    /**
     * Gson fills the private tag field by reflection from a JSON key named tag.
     */
    private class MyTag{
        private String tag;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            return "MyTag{" +
                    "tag='" + tag + '\'' +
                    '}';
        }
    }


}
