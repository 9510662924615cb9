/*
 * Drives the settings screen. It registers the logout, clear-cache, version and new-version views
 * for clicks, shows a fixed version label and fills in the current cache size during construction.
 * initCacheSize can be called again after the cache is cleared to refresh the figure.
 */
package com.elnoro.guanjia.module.main.me.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.util.DataCleanManager;

public class SettingUi extends BaseUi {
    TextView tv_logout;
    TextView tv_cache_size;
    TextView tv_version_code;
    RelativeLayout rl_clear_cache, rl_version;
    TextView tv_new_version;


    public SettingUi(BaseActivity baseActivity) {
        super(baseActivity);
        tv_logout = findViewByIdAndSetClick(R.id.tv_logout);
        tv_cache_size = findViewById(R.id.tv_cache_size);
        tv_version_code = findViewById(R.id.tv_version_code);
        rl_clear_cache = findViewByIdAndSetClick(R.id.rl_clear_cache);
        rl_version = findViewByIdAndSetClick(R.id.rl_version);

        tv_version_code.setText("版本1.9.3");
        tv_new_version = findViewByIdAndSetClick(R.id.tv_new_version);
        initData();
    }

    private void initData() {
        // If measuring the cache fails, the stack trace is only printed and the size label keeps
        // its layout text.
        try {
            initCacheSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initCacheSize() throws Exception {
        String totalCacheSize = DataCleanManager.getTotalCacheSize(getBaseActivity());
        tv_cache_size.setText(totalCacheSize);
    }

    public void setOnClick(View.OnClickListener l) {
        // setOnClickListener replaces the listener set by findViewByIdAndSetClick, so after this
        // call only l handles logout taps.
        tv_logout.setOnClickListener(l);
    }

    public void setNewVersion(){
        tv_new_version.setText("发现新版本");
    }


}
