// Stand-in for the unserved library Umeng U-Share (com.umeng.socialize): the activity WeChat calls
// back after a share. WeChat is not reached by this stand-in, so it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
