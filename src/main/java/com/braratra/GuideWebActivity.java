/*
 * Hosts a web page in a full-screen activity with a bottom bar of back, forward, refresh/stop and
 * exit controls, and lets the page pass a string to Unity before closing. onCreate reads the URL
 * and bar visibility from the launching Intent and only builds the views when a URL is present.
 * initView wires the custom web view's page callbacks to the button states, and getHtmlObject
 * supplies the JavaScript-callable object handed to the view with the URL.
 */
package com.braratra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.quadania.bob.tv.R;

public class GuideWebActivity extends Activity {

    /**
     * Intent extra keys read by onCreate; launchers must use these names.
     */
    public static String KEY_URL = "url";
    public static String KEY_SHOW_BOTTOM_LAYOUT = "show_bottom_layout";

    private CustomWebView mWebView;
    private String url = null;
    private boolean isShowBottomLayout;

    private View mBottomLayout, mBackBtn, mForwardBtn, mRefreshBtn, mExitBtn;
    private View mBackBtnLayout, mForwardBtnLayout, mRefreshBtnLayout, mExitBtnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_web_layout);

        Intent intent = getIntent();
        url = intent.getStringExtra(KEY_URL);
        // The bar is shown unless the caller explicitly passes false.
        isShowBottomLayout = intent.getBooleanExtra(KEY_SHOW_BOTTOM_LAYOUT, true);

        // With a null or empty URL only a toast appears: initView is skipped, so no page loads and
        // no buttons get listeners.
        if (url == null || url.isEmpty()) {
            Toast.makeText(this, "url为空", Toast.LENGTH_SHORT).show();
        } else {
            initView();
        }
    }

    private void initView() {
        mWebView = findViewById(R.id.customWebView);
        mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The refresh button's selected state doubles as a "page loading" flag, cleared in
                // onPageFinished.
                mRefreshBtn.setSelected(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mRefreshBtn.setSelected(false);
                // Back/forward states are refreshed after each load, because navigation history
                // only changes once a page completes.
                mBackBtn.setSelected(mWebView.canGoBack());
                mForwardBtn.setSelected(mWebView.canGoForward());
                mBackBtnLayout.setEnabled(mWebView.canGoBack());
                mForwardBtnLayout.setEnabled(mWebView.canGoForward());
            }
        });

        // The JavaScript bridge object is passed to the custom view together with the URL.
        mWebView.loadUrl(url, getHtmlObject());

        mBottomLayout = findViewById(R.id.bottom_layout);
        mBottomLayout.setVisibility(isShowBottomLayout ? View.VISIBLE : View.GONE);

        mBackBtn = findViewById(R.id.back_btn);

        mBackBtnLayout = findViewById(R.id.back_btn_layout);
        mBackBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goBack();
            }
        });

        mForwardBtn = findViewById(R.id.forward_btn);

        mForwardBtnLayout = findViewById(R.id.forward_btn_layout);
        mForwardBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goForward();
            }
        });

        mRefreshBtn = findViewById(R.id.refresh_btn);
        mRefreshBtnLayout = findViewById(R.id.refresh_btn_layout);
        mRefreshBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = mRefreshBtn.isSelected();
                // While a page is loading, the button stops it; otherwise it reloads the current
                // page.
                if (isSelected) {
                    mWebView.stopLoading();
                } else {
                    mWebView.reload();
                }
            }
        });

        mExitBtn = findViewById(R.id.exit_btn);
        mExitBtnLayout = findViewById(R.id.exit_btn_layout);
        mExitBtnLayout.setSelected(true);
        mExitBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web view is destroyed before finishing, then the exit animation pair
                // replaces the default transition.
                mWebView.destroy();
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_bottom_out);
            }
        });

        // Sets the initial enabled state before any page has finished, when there is normally no
        // history yet.
        mBackBtnLayout.setEnabled(mWebView.canGoBack());
        mForwardBtnLayout.setEnabled(mWebView.canGoForward());
    }

    //与Unity通信的JS接口对象
    private Object getHtmlObject() {
        return new Object() {
            @JavascriptInterface
            public void HtmlcallApp(final String param) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // JavaScript-interface methods are called off the UI thread, so the Unity
                        // message, view teardown and finish are posted to it. Unity receives param
                        // via the method HtmlcallApp on its object named "Main Camera".
                        UnityPlayer.UnitySendMessage("Main Camera", "HtmlcallApp", param);
                        mWebView.destroy();
                        finish();
                        overridePendingTransition(R.anim.push_up_in, R.anim.push_bottom_out);
                    }
                });
            }
        };
    }
}
