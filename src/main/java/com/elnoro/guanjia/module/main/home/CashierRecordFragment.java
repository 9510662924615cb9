/*
 * Lists the trade records for one id passed as a fragment argument, with pull-to-refresh.
 * CashierTask fetches the records in the background and either appends them to the list or shows
 * the empty state; every outcome stops the refresh indicator. A load starts on each onResume and
 * on each refresh, and the view must be created before either, as every callback uses
 * mCashierRecordUi.
 */
package com.elnoro.guanjia.module.main.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.collermoney.model.CollerMoneyModel;
import com.elnoro.guanjia.module.main.home.ui.CashierRecordUi;

import java.util.List;

public class CashierRecordFragment extends BaseFragment implements OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String KEY_ID = "KEY_ID";

    private CashierRecordUi mCashierRecordUi;
    String id;
    private String mParam1;
    private String mParam2;

    public CashierRecordFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment for the trade records of the given id.
     */
    public static CashierRecordFragment newInstance(String param1,String param2) {
        CashierRecordFragment fragment = new CashierRecordFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ID, param1);
        // param1 goes under KEY_ID and param2 under ARG_PARAM2, which onCreate reads back into
        // mParam2.
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        mCashierRecordUi = new CashierRecordUi(this);
        mCashierRecordUi.setAdapter(this);
        // The indicator is shown here and cleared by the first CashierTask, which onResume starts
        // after the view exists.
        mCashierRecordUi.setRefresh(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first display and again each time the fragment comes back, so records load
        // without a pull.
        new CashierTask().execute(getBaseActivity());
    }

    @Override
    public void onRefresh() {
        mCashierRecordUi.setRefresh(true);
        new CashierTask().execute(getBaseActivity());
    }

    class CashierTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return CollerMoneyModel.getTradeRecord(id);

        }

        @Override
        protected void onSuccess(APIResponse response) {
            mCashierRecordUi.setRefresh(false);
            // A null or empty list shows the empty state instead of changing the rows; data is
            // cast to a raw List.
            if (response.data != null && ((List) response.data).size() > 0) {
                mCashierRecordUi.addDatas((List) response.data);
            } else {
                mCashierRecordUi.setEmpty();
            }
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            // Errors hide the indicator and leave the rows as they were.
            mCashierRecordUi.setRefresh(false);
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mCashierRecordUi.setRefresh(false);
        }
    }
}
