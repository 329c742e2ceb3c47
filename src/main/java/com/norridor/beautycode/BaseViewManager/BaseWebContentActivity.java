/*
 * Shows one web page in an injected WebView, with an empty view when no URL is given. showWebViews
 * configures the WebView, shows the wait dialog and loads the URL. The WebViewClient tracks the
 * current page, keeps navigation inside the view and closes the dialog when loading ends. Page
 * scripts can call AndroidWebView.gotoNavigation, which runs startNavigation on a new thread only
 * while the current page is on the same site as the first URL.
 */
package com.norridor.beautycode.BaseViewManager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norridor.beautycode.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Model Activity
 */
@ContentView(R.layout.layout_web_content)
public class BaseWebContentActivity<T> extends BaseActivity {

    protected Bundle mSavedInstanceState;

    @ViewInject(R.id.tvEmpty_bg)
    protected TextView tvEmpty_bg;
    @ViewInject(R.id.llEmpty_bg)
    protected LinearLayout llEmpty_bg;
    @ViewInject(R.id.web_frame_layout)
    protected FrameLayout web_frame_layout;
    @ViewInject(R.id.web_content)
    protected WebView web_view;

    private WebSettings webSettings;
    /**
     * URL first passed to showWebViews; isSameSite judges later pages against it.
     */
    private String webUrl = "";
    /**
     * volatile because WebViewClient callbacks write it while JavaScript bridge calls, which
     * arrive on another thread, read it.
     */
    private volatile String currentPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSavedInstanceState = savedInstanceState;

    }

    public void showWebViews(String url) {
        // url must not be null; an empty string shows the empty view instead of loading anything.
        if (url.equals("")) {
            llEmpty_bg.setVisibility(View.VISIBLE);
        } else {
            llEmpty_bg.setVisibility(View.GONE);

            this.initWebView(url);
        }
    }

    private void initWebView(String url) {
        // The dialog stays up until onPageFinished dismisses it.
        dialog.show();

        webUrl = url;
        // Set here too, so bridge calls arriving before onPageStarted are checked against the
        // start URL.
        currentPageUrl = url;

        web_view.setScrollContainer(false);
        web_view.setVerticalScrollBarEnabled(true);
        web_view.setHorizontalScrollBarEnabled(false);

        webSettings = web_view.getSettings();
        webSettings.setDomStorageEnabled(true);
        // Every load goes to the network rather than to a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode can only be set from Lollipop on.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        // Page scripts see JsInterface as window.AndroidWebView; only its @JavascriptInterface
        // methods are reachable from them.
        web_view.addJavascriptInterface(new JsInterface(), "AndroidWebView");
        web_view.setWebViewClient(new TestWebViewClient());
        web_view.setWebChromeClient(new WebChromeClient());

        web_view.loadUrl(url);
    }

    /**
     * Calls the page's callJS function: below JELLY_BEAN_MR2 through a javascript: URL, otherwise
     * through evaluateJavascript, with the return value ignored.
     */
    public void sendInfoToJs(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            web_view.loadUrl("javascript:callJS()");
        } else {
            web_view.evaluateJavascript("javascript:callJS()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    public class JsInterface {
        @JavascriptInterface
        public void gotoNavigation(final String resultJson) {
            // Drops the call when the current page is on another site than webUrl, so pages
            // reached by navigating away cannot trigger it.
            if (!isSameSite(currentPageUrl, webUrl)) {
                return;
            }
            // startNavigation runs on a fresh thread, so an override must switch to the UI thread
            // before touching views.
            new Thread() {
                public void run() {
                    startNavigation();
                }
            }.start();
        }
    }

    public void startNavigation() {

    }

    private static boolean isSameSite(String pageUrl, String baseUrl) {
        if (pageUrl == null || baseUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(baseUrl);
        if ("https".equalsIgnoreCase(base.getScheme()) && !"https".equalsIgnoreCase(page.getScheme())) {
            return false;
        }
        String pageHost = page.getHost();
        String baseHost = base.getHost();
        boolean hostMatches = pageHost == null ? baseHost == null : pageHost.equalsIgnoreCase(baseHost);
        return hostMatches && page.getPort() == base.getPort();
    }

    public void webLoadingFinish() {

    }

    private class TestWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Keeps currentPageUrl on the page now loading, including pages reached by links, for
            // the same-site check.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this WebView and returns true, so no link is handed to another
            // app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Closes the wait dialog opened in initWebView and hides the empty view before the
            // subclass hook runs.
            dialog.dismiss();
            llEmpty_bg.setVisibility(View.GONE);

            webLoadingFinish();

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        web_view.setVisibility(View.GONE);  //先设置WebView不可见
        web_view.destroy();
        // Clears the field so the destroyed WebView is no longer referenced by this activity.
        web_view = null;
    }
}
