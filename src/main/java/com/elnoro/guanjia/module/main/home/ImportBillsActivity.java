/*
 * Screen that offers three ways to import card bills, each a clickable layout handled in onClick
 * by view id. Only manual entry goes anywhere. It opens AddCreditCardActivity and closes this
 * screen. The email and SMS rows show only a short "coming soon" toast.
 */
package com.elnoro.guanjia.module.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.util.ToastUtil;

public class ImportBillsActivity extends BaseActivity implements View.OnClickListener {

    ConstraintLayout cl_manual;
    ConstraintLayout cl_email;
    ConstraintLayout cl_sms;
    BaseUi mBaseUi;

    /**
     * Starts the screen at once from the given context and returns nothing.
     */
    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, ImportBillsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_bills);
        mBaseUi = new BaseUi(this);
        cl_email = findViewByIdAuto(R.id.cl_email);
        cl_manual = findViewByIdAuto(R.id.cl_manual);
        cl_sms = findViewByIdAuto(R.id.cl_sms);
        cl_email.setOnClickListener(this);
        cl_manual.setOnClickListener(this);
        cl_sms.setOnClickListener(this);
        mBaseUi.setBackAction(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_email:
                ToastUtil.toastShort("即将开放，敬请期待");
                break;
            case R.id.cl_manual:
                AddCreditCardActivity.getNewIntent(ImportBillsActivity.this);
                // Finishing removes this chooser from the back stack, so leaving the add-card
                // screen does not return here.
                finish();
                break;
            case R.id.cl_sms:
                ToastUtil.toastShort("即将开放，敬请期待");
                break;
        }
    }
}
