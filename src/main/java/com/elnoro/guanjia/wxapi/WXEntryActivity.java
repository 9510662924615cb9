/*
 * An empty subclass, so WeChat callbacks are handled entirely by Umeng's WXCallbackActivity.
 */
package com.elnoro.guanjia.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
