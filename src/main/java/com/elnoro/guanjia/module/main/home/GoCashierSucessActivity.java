/*
 * Shows the activity_go_cashier_sucess layout; it reads no extras and sets no handlers.
 */
package com.elnoro.guanjia.module.main.home;

import android.os.Bundle;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;

public class GoCashierSucessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_cashier_sucess);
    }
}
