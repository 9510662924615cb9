package com.elnoro.guanjia.module.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.widget.TitleBar;

/**
 * In-app browser. Opens KEY_URL; the title bar shows the given title, or the page's own title when
 * none was given. When the page navigates to KEY_RETURN_URL (a payment or card-opening page
 * returning to the app) the screen sets RESULT_OK and closes. Back goes back in the page history
 * first.
 */
public class WebActivity extends BaseActivity {

    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_RETURN_URL = "KEY_RETURN_URL";
    public static final String KEY_TITLE = "KEY_TITLE";

    private static final int REQUEST_FILE_CHOOSER = 0x2001;

    protected WebView mWebView;
    protected TitleBar mTitleBar;
    private ProgressBar pb_web;
    private String mReturnUrl;
    /** Title given by the caller; when set, page titles do not replace it. */
    private String mTitle;
    private ValueCallback<Uri[]> mFilePathCallback;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mTitleBar = findViewById(R.id.title_bar);
        pb_web = findViewById(R.id.pb_web);
        mWebView = findViewById(R.id.web_view);

        mTitleBar.setBack(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mReturnUrl = getIntent().getStringExtra(KEY_RETURN_URL);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleBar.setTitle(mTitle);
        }

        initWebView();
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

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pay pages often mix http resources into https pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new AppWebViewClient());
        mWebView.setWebChromeClient(new AppWebChromeClient());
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

    /**
     * Links to other apps (weixin://, alipays://, tel: ...) are handed to the system.
     */
    private boolean handleUrl(String url) {
        if (url == null || checkReturnUrl(url)) {
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    private class AppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Form posts and redirects do not always pass through shouldOverrideUrlLoading.
            checkReturnUrl(url);
        }
    }

    private class AppWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            pb_web.setProgress(newProgress);
            pb_web.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
                mTitleBar.setTitle(title);
            }
        }

        /**
         * Camera and microphone for pages such as customer service; the app asked the user for
         * those permissions before opening them.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            request.grant(request.getResources());
        }

        /**
         * File inputs of the page (e.g. sending a picture to customer service).
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            try {
                startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
            } catch (ActivityNotFoundException e) {
                mFilePathCallback = null;
                return false;
            }
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER && mFilePathCallback != null) {
            Uri[] result = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            }
            mFilePathCallback.onReceiveValue(result);
            mFilePathCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
