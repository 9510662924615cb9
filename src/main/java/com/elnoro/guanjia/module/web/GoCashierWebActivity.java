package com.elnoro.guanjia.module.web;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Cashier page that arrives as HTML (the bank's form page fetched by GoCashierActivity) rather
 * than as a URL. The HTML is shown against baseUrl so its relative links and form posts resolve;
 * like WebActivity it closes once the page reaches the return URL.
 */
public class GoCashierWebActivity extends WebActivity {

    private static final String KEY_HTML = "KEY_HTML";
    private static final String KEY_BASE_URL = "KEY_BASE_URL";

    /**
     * Starts the screen. html travels as an Intent extra, so it must stay well under the Binder
     * limit (a few hundred KB).
     */
    public static void getNewIntent(Context context, String html, String returnUrl, String baseUrl) {
        Intent intent = new Intent(context, GoCashierWebActivity.class);
        intent.putExtra(KEY_HTML, html);
        intent.putExtra(KEY_RETURN_URL, returnUrl);
        intent.putExtra(KEY_BASE_URL, baseUrl);
        intent.putExtra(KEY_TITLE, "收银台");
        context.startActivity(intent);
    }

    @Override
    protected void loadPage(WebView webView) {
        String html = getIntent().getStringExtra(KEY_HTML);
        String baseUrl = getIntent().getStringExtra(KEY_BASE_URL);
        if (!TextUtils.isEmpty(html)) {
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
        }
    }
}
