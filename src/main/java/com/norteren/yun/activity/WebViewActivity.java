/*
 * Shows a web page in an embedded WebView with JavaScript, DOM storage and pinch zoom enabled.
 * initView applies the settings and installs the client. initData loads the url and title from the
 * intent extras, which replace the field's initial value. The client keeps link navigation inside
 * this view, updates the title from the current page, and shows the loading indicator from page
 * start until page finish.
 */
package com.norteren.yun.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.norteren.lib.widgets.LoadView;
import com.norteren.yun.R;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.web_view)
    WebView webView;

    @BindView(R.id.loadView)
    LoadView loadView;

    private String loadUrl = "http://test.app.example/#/privacy";
    private String title;

    @Override
    public void initView() {
        WebSettings settings = webView.getSettings();
        //设置js可用
        settings.setJavaScriptEnabled(true);
        //设置dom可用
        settings.setDomStorageEnabled(true);


        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setSupportZoom(true);//支持缩放
        settings.setBuiltInZoomControls(true);//设置内置的缩放控件
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);//隐藏原生的缩放控件

        //不调用系统浏览器
        webView.setWebViewClient(webViewClient);
    }


    @Override
    public void initData() {
        // A missing extra replaces the initial value with null.
        loadUrl = getIntent().getStringExtra("loadUrl");
        title = getIntent().getStringExtra("title");
        initTitle(title);
        webView.loadUrl(loadUrl);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.activity_web_view;
    }

    //页面重定向拦截
    WebViewClient webViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            //如果页面有title则将其作为标题
            String t = view.getTitle();
            if (!TextUtils.isEmpty(t)) {
                initTitle(t);
            }
            // Loading the url in this view and returning true keeps the navigation here instead of
            // passing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //开始加载页面时调用
            if(loadView!=null)loadView.showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if(loadView!=null)loadView.dimiss();
            super.onPageFinished(view, url);
        }
    };
}
