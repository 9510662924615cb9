/*
 * Shows the plan rule screen from a fixed layout and turns on the back action through BaseUi.
 */
package com.elnoro.guanjia.module.repayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;

public class PlanRuleActivity extends BaseActivity {
    /**
     * Starts the activity directly, with no extras.
     */
    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, PlanRuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_rule);
        // BaseUi wraps this activity so setBackAction(true) can turn on its back action.
        BaseUi mUi = new BaseUi(this);
        mUi.setBackAction(true);
    }
}
