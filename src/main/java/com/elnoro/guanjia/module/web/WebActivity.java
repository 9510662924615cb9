package com.elnoro.guanjia.module.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.widget.TitleBar;

/**
 * In-app browser. Opens KEY_URL; the title bar shows the given title, or the page's own title when
 * none was given. When the page navigates to KEY_RETURN_URL (a payment or card-opening page
 * returning to the app) the screen sets RESULT_OK and closes.
 */
public class WebActivity extends BaseActivity {

    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_RETURN_URL = "KEY_RETURN_URL";
    public static final String KEY_TITLE = "KEY_TITLE";

    protected WebView mWebView;
    protected TitleBar mTitleBar;
    private String mReturnUrl;
    /** Title given by the caller; when set, page titles do not replace it. */
    private String mTitle;

    public static void gotoWeb(Context context, String url) {
        gotoWeb(context, newIntent(context, url));
    }

    /**
     * The int is accepted for the callers' sake; every caller passes 0 and it changes nothing.
     */
    public static void gotoWeb(Context context, String url, String title, int flag) {
        Intent intent = newIntent(context, url);
        intent.putExtra(KEY_TITLE, title);
        gotoWeb(context, intent);
    }

    /**
     * Opens url and closes the page once it reaches returnUrl.
     */
    public static void gotoWeb(Context context, String url, String returnUrl) {
        Intent intent = newIntent(context, url);
        intent.putExtra(KEY_RETURN_URL, returnUrl);
        gotoWeb(context, intent);
    }

    private static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        return intent;
    }

    private static void gotoWeb(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mTitleBar = findViewById(R.id.title_bar);
        mWebView = findViewById(R.id.web_view);

        mTitleBar.setBack(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mReturnUrl = getIntent().getStringExtra(KEY_RETURN_URL);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleBar.setTitle(mTitle);
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return checkReturnUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Form posts and redirects do not always pass through shouldOverrideUrlLoading.
                checkReturnUrl(url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
                    mTitleBar.setTitle(title);
                }
            }
        });
        loadPage(mWebView);
    }

    /**
     * Loads the page this screen was opened for.
     */
    protected void loadPage(WebView webView) {
        String url = getIntent().getStringExtra(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * True when url is the return address; the screen is then closed with RESULT_OK.
     */
    private boolean checkReturnUrl(String url) {
        if (TextUtils.isEmpty(mReturnUrl) || url == null || !url.startsWith(mReturnUrl)) {
            return false;
        }
        if (!isFinishing()) {
            setResult(RESULT_OK);
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
