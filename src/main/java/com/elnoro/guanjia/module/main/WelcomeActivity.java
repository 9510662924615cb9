/*
 * Splash screen that waits one second through a main-looper Handler, then opens the main screen if
 * the stored "version" equals "1.9.3", otherwise the guide screen, and finishes itself. onDestroy
 * drops the pending message so a closed splash never navigates.
 */
package com.elnoro.guanjia.module.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.main.home.GuideActivity;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ValidateUtil;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * The what-code of the delayed message that triggers navigation.
     */
    public static final int START = 8;
    Handler mHandler;
    private SharedPreferences mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mHandler=new Handler(getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==START){
                    //判断是否显示引导页
                    mSp = getSharedPreferences(LMGJUser.class.getSimpleName(), MODE_PRIVATE);
                    String last_version = mSp.getString("version", "");
                    // A missing or empty stored version also leads to the guide screen.
                    if (ValidateUtil.isNotEmpty(last_version)) {
                        if(last_version.equals("1.9.3")){
                            MainActivity.getNewIntent(WelcomeActivity.this);
                            finish();
                        }else{
                            GuideActivity.getNewIntent(WelcomeActivity.this);
                        }
                    } else {
                        GuideActivity.getNewIntent(WelcomeActivity.this);
                    }
                    finish();
                }
            }
        };
        mHandler.sendEmptyMessageDelayed(START, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending START message stops a splash closed within the second from
        // launching the next screen.
        mHandler.removeCallbacksAndMessages(null);
        mHandler=null;
    }
}
