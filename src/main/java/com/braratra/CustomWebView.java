/*
 * A WebView for pages that call back into the app: the two-argument loadUrl turns JavaScript on
 * and registers the given object as GuideApp before loading, so the page can use it from its first
 * script; setCustomWebViewClient accepts only the nested CustomWebViewClient type.
 */
package com.braratra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 引导页使用的 WebView, 页面通过 window.GuideApp 调用注入的 JS 对象
 */
public class CustomWebView extends WebView {

    public static final String JS_INTERFACE_NAME = "GuideApp";

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 接收页面开始与结束加载 */
    public static class CustomWebViewClient extends WebViewClient {
    }

    public void setCustomWebViewClient(CustomWebViewClient client) {
        setWebViewClient(client);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void loadUrl(String url, Object jsObject) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(jsObject, JS_INTERFACE_NAME);
        loadUrl(url);
    }
}
