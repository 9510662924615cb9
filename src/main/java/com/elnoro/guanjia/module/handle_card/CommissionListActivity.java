/*
 * Shows commission rules: onCreate sets up CommissionListUi and its adapter, then doWork runs
 * GetCommissionListTask, whose success hands the CommissionBean to the UI. Failures get only
 * BaseAsyncTask's default handling.
 */
package com.elnoro.guanjia.module.handle_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.handle_card.model.CreditCardHandleModel;
import com.elnoro.guanjia.module.handle_card.model.entity.CommissionBean;
import com.elnoro.guanjia.module.handle_card.ui.CommissionListUi;

public class CommissionListActivity extends BaseActivity {

    CommissionListUi mUi;
    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, CommissionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_list);
        mUi=new CommissionListUi(this);
        mUi.setBackAction(true);
        // The adapter is set up before the request starts, so it already exists when onSuccess
        // calls setData.
        mUi.setAdapter();
        doWork();
    }
    public void doWork() {
        new GetCommissionListTask().execute(this);
    }


    class GetCommissionListTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return CreditCardHandleModel.getHandleRules();
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // response.data is cast straight to CommissionBean and passed on unchecked.
            mUi.setData((CommissionBean )response.data);

        }
    }
}
