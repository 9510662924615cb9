/*
 * Shows a form for creating a team (name, mobile number and profit share), loads the group-number
 * data when the page opens, and sends the new team to the server. A submit click runs checkInfo,
 * which copies the three inputs into the activity fields; CreateGroupTask then reads those fields
 * on its background call. The two task fields guard against overlapping requests, and every
 * callback hides the loading view. On success the team counters kept in per-user preferences are
 * adjusted, the form shows the new counts, and it is cleared once the success dialog is confirmed.
 */
package com.elnoro.guanjia.module.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.service.model.DistributModel;
import com.elnoro.guanjia.module.service.model.entity.GroupNumber;
import com.elnoro.guanjia.module.service.ui.AddTeamUi;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.SPUtils;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.widget.dialog.AddTeamFailDialogFragment;
import com.elnoro.guanjia.widget.dialog.AddTeamSucessDialogFragment;

//添加团队管理页面
public class AddTeamActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Wraps the layout's views; every read of input and every loading, count and dialog update
     * goes through it.
     */
    AddTeamUi addTeamUi;
    /**
     * Non-null while a create request is running; each CreateGroupTask callback sets it back to
     * null so the user can submit again.
     */
    private CreateGroupTask groupTask;


    /**
     * Filled by checkInfo and read later by CreateGroupTask.doWorkBackground, so they must be set
     * before the task starts.
     */
    String group_name;
    String group_mobile;
    String profit_percent;

    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, AddTeamActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_team);
        addTeamUi = new AddTeamUi(this);
        addTeamUi.setBackAction(true);

        getGroupNumber();
    }

    private GroupNumberTask groupNumberTask;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                if (checkInfo()) {
                    doCreateGroup();
                }
                break;
        }
    }

    /**
     * Reads the inputs in order and stops at the first empty one, returning false without showing
     * any message; a field after the empty one keeps its earlier value.
     */
    private boolean checkInfo() {

        group_name = addTeamUi.getName();
        if (ValidateUtil.isEmpty(group_name)) {
            return false;
        }

        group_mobile = addTeamUi.getMobile();
        if (ValidateUtil.isEmpty(group_mobile)) {
            return false;
        }

        profit_percent = addTeamUi.getProfit();
        if (ValidateUtil.isEmpty(profit_percent)) {
            return false;
        }

        return true;
    }

    /**
     * A second tap while a request is running does nothing, because groupTask is still set.
     */
    public void doCreateGroup() {
        if (groupTask == null) {
            addTeamUi.getLoadingView().show();
            groupTask = new CreateGroupTask();
            groupTask.execute(this);
        }
    }

    public void getGroupNumber() {
        if (groupTask == null) {
            groupNumberTask = new GroupNumberTask();
            groupNumberTask.execute(this);
            addTeamUi.getLoadingView().show();
        }
    }


    /**
     * Fetches the group-number data once; any failure only hides the loading view and leaves the
     * form's data unset.
     */
    class GroupNumberTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return DistributModel.getGroupNumber();
        }

        @Override
        protected void onAPIError(APIResponse apiResponse) {
            super.onAPIError(apiResponse);
            addTeamUi.getLoadingView().hide();
        }

        @Override
        protected void onSuccess(APIResponse response) {
            addTeamUi.getLoadingView().hide();
            // A null payload is ignored, so the form keeps its default data.
            if (response.data != null) {
                addTeamUi.setData((GroupNumber) response.data);
            }

        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            addTeamUi.getLoadingView().hide();
        }
    }


    class CreateGroupTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return DistributModel.createGroup(group_name, group_mobile, profit_percent);
        }

        /**
         * The failure dialog appears only for API error code 12005; other API errors only clear
         * the task and hide the loading view.
         */
        @Override
        protected void onAPIError(APIResponse apiResponse) {
            super.onAPIError(apiResponse);
            groupTask = null;
            addTeamUi.getLoadingView().hide();
            if (apiResponse.code == 12005) {
                AddTeamFailDialogFragment.show(getSupportFragmentManager());
            }
        }

        @Override
        protected void onSuccess(APIResponse response) {
            groupTask = null;
            addTeamUi.getLoadingView().hide();

            // The counters are stored under a preferences file named after the current user id, so
            // each user keeps separate counts.
            SPUtils spUtils = SPUtils.getInstance(LMGJUser.getLMGJUser().user_id + "");
            int waitCount = spUtils.getInt("WAIT_COUNT");
            int hasCount = spUtils.getInt("HAS_COUNT");
            int freeCount = spUtils.getInt("FREE_COUNT");

            // One more team is now waiting and one free slot is used, but free never goes below
            // zero: with wait 2, has 1, free 0 the result is wait 3, has 1, free 0.
            waitCount++;
            if (freeCount <= 0) {
                freeCount = 0;
            } else {
                freeCount--;
            }

            spUtils.put("FREE_COUNT", freeCount);
            spUtils.put("WAIT_COUNT", waitCount);
            // HAS_COUNT is written back unchanged.
            spUtils.put("HAS_COUNT", hasCount);

            addTeamUi.setSuceeCount(waitCount, hasCount, freeCount);

            // The form is cleared only when the user presses OK in the success dialog, not as soon
            // as the request succeeds.
            AddTeamSucessDialogFragment.show(getSupportFragmentManager(), new AddTeamSucessDialogFragment.OnOkListener() {
                @Override
                public void onOk() {
                    addTeamUi.clearData();
                }
            });
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            groupTask = null;
            addTeamUi.getLoadingView().hide();
        }
    }

}
