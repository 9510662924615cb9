/*
 * Lists the repayment records of one credit card, whose id comes from the fragment's arguments.
 * Each resume and each pull-to-refresh runs ReapaymentRecordTask, which stores the server time on
 * the application and then fetches the records for that id. A non-empty result is handed to
 * RepaymentRecordUi, while a null or empty one shows the empty state. Every outcome turns the
 * refresh indicator off.
 */
package com.elnoro.guanjia.module.main.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseApplication;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.home.model.TimeModel;
import com.elnoro.guanjia.module.main.home.model.entity.TimeBean;
import com.elnoro.guanjia.module.main.home.ui.RepaymentRecordUi;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;

import java.util.List;

/**
 * 还款记录
 */
public class RepaymentRecordFragment extends BaseFragment implements OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam2;

    private RepaymentRecordUi mRepaymentRecordUi;

    public RepaymentRecordFragment() {
        // Required empty public constructor
    }

    /**
     * Holds the first newInstance parameter, the id later sent with the record request.
     */
    public static final String KEY_ID = "KEY_ID";
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment RepaymentRecordFragment.
     */
    public static RepaymentRecordFragment newInstance(String param1, String param2) {
        RepaymentRecordFragment fragment = new RepaymentRecordFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ID, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    String id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments id stays null and is still passed to the request.
        if (getArguments() != null) {
            id = getArguments().getString(KEY_ID);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRepaymentRecordUi = new RepaymentRecordUi(this);
        // The fragment registers itself as the refresh listener, so pull-to-refresh calls
        // onRefresh.
        mRepaymentRecordUi.setAdapter(this);
        mRepaymentRecordUi.setRefresh(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads the records.
        new ReapaymentRecordTask().execute(getBaseActivity());
    }

    @Override
    public void onRefresh() {
        mRepaymentRecordUi.setRefresh(true);
        new ReapaymentRecordTask().execute(getBaseActivity());
    }

    /**
     * 获取还款记录
     */
    class ReapaymentRecordTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            APIResponse time = TimeModel.getTime();
            BaseApplication.getBaseApplication().setTimeBean((TimeBean) time.data);
            return BankCardModel.creditCardRepaymentRecord(id);
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            // On a failed request only the indicator stops, and rows already shown stay in place.
            mRepaymentRecordUi.setRefresh(false);
        }

        @Override
        protected void onError(@Nullable Exception exception) {
            super.onError(exception);
            mRepaymentRecordUi.setRefresh(false);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            mRepaymentRecordUi.setRefresh(false);
            // A null list and an empty list both lead to setEmpty; for example three records go to
            // addDatas, while zero records show the empty view.
            if (response.data != null && ((List) response.data).size() > 0) {
                mRepaymentRecordUi.addDatas((List) response.data);
            } else {
                mRepaymentRecordUi.setEmpty();
            }
        }
    }

}
