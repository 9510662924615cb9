/*
 * Opens a screen that only inflates the activity_me_balance layout and adds no behaviour of its
 * own.
 */
package com.elnoro.guanjia.module.main.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elnoro.guanjia.R;

public class MeBalanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_balance);
    }
}
