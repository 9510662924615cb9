/*
 * Screen that lists supported banks together with a time string. getNewIntent passes both as
 * intent extras, and onCreate hands them to SupportBankListUi.
 */
package com.elnoro.guanjia.module.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.module.main.home.model.SupportBankListUi;
import com.elnoro.guanjia.module.main.home.model.entity.BankSupportBean;

import java.util.ArrayList;

public class SupportBankListActivity extends BaseActivity {

    private SupportBankListUi mUi;
    public static String KEY_LIST = "KEY_LIST";
    public static String KEY_TIME = "KEY_TIME";
    public static String KEY_ID="KEY_ID";
    public ArrayList<BankSupportBean> list;
    String time;

    public static void getNewIntent(Context context, ArrayList<BankSupportBean> bankSupportBean,String time) {
        Intent intent = new Intent(context, SupportBankListActivity.class);
        intent.putExtra(KEY_LIST, bankSupportBean);
        intent.putExtra(KEY_TIME,time);
        context.startActivity(intent);
    }

    /**
     * Same as the first starter, but also puts an int policy id under KEY_ID.
     */
    public static void getNewIntent(Context context,int policy_id,ArrayList<BankSupportBean> bankSupportBean,String time) {
        Intent intent = new Intent(context, SupportBankListActivity.class);
        intent.putExtra(KEY_ID,policy_id);
        intent.putExtra(KEY_TIME,time);
        intent.putExtra(KEY_LIST, bankSupportBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_bank_list);
        mUi = new SupportBankListUi(this);
        mUi.setAdapter();
        mUi.setBackAction(true);
        // Defaults to 0 when the screen was started without a policy id.
        int id=getIntent().getIntExtra(KEY_ID,0);
        // The list and the time come straight from the extras that getNewIntent put in.
        list = getIntent().getParcelableArrayListExtra(KEY_LIST);
        time=getIntent().getStringExtra(KEY_TIME);
        mUi.addAll(list);
        mUi.setTime(time);

    }

}
