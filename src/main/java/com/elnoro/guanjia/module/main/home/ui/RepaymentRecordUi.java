/*
 * Wires the repayment-record list screen. setAdapter builds the expandable adapter over a shared
 * item list, and addDatas flattens server records into that list, each month followed by its
 * plans. setAdapter must run before addDatas, because mRecordItems and the adapter are created
 * there. Loading more is off; refresh comes from the pull listener passed in and is ended through
 * setRefresh.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.home.model.entity.RecordItem;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentRecordBean;
import com.elnoro.guanjia.widget.SettingItemView;

import java.util.ArrayList;
import java.util.List;

public class RepaymentRecordUi extends BaseUi {

    private LRecyclerView rv;
    private View empty_view;
    private RepaymentRecordExpandAdapter mRepaymentRecordExpandAdapter;
    /**
     * Flat list shared with the adapter; addDatas clears and refills it in place.
     */
    private ArrayList<RecordItem> mRecordItems;

    public RepaymentRecordUi(BaseFragment fragment) {
        super(fragment);
        rv = findViewById(R.id.rv);
        empty_view = findViewById(R.id.empty_view);
    }

    public void setAdapter(OnRefreshListener onRefreshListener) {
        mRepaymentRecordExpandAdapter = new RepaymentRecordExpandAdapter(getBaseFragment().getContext(),rv);
        mRecordItems = new ArrayList<>();
        mRepaymentRecordExpandAdapter.setItems(mRecordItems);
        mRepaymentRecordExpandAdapter.setMode(1);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(mRepaymentRecordExpandAdapter);
        rv.setAdapter(lRecyclerViewAdapter);

        // Only pull-to-refresh is used; loading further pages is turned off.
        rv.setLoadMoreEnabled(false);
        rv.setOnRefreshListener(onRefreshListener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        rv.setLayoutManager(layoutManager);
        SettingItemView view = new SettingItemView(getBaseFragment().getContext());
        // The header view gets 0 by 0 layout params, so it is in the list but takes up no space.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0,0);
        view.setLayoutParams(params);
        lRecyclerViewAdapter.addHeaderView(view);
    }

    public void setEmpty() {
        rv.setEmptyView(empty_view);
    }

    public void addDatas(List<RepaymentRecordBean> datas) {
        mRecordItems.clear();

        // Flattens the records in order. For two months with two plans and one plan, the list
        // becomes month, plan, plan, month, plan: five items. Each record's detail must be
        // non-null for the inner loop.
        for (RepaymentRecordBean data : datas) {
            mRecordItems.add(new RecordItem(data));
            for (RepaymentRecordBean.DetailBean subData : data.detail) {
                mRecordItems.add(new RecordItem(subData));
            }
        }

        mRepaymentRecordExpandAdapter.setItems(mRecordItems);
        mRepaymentRecordExpandAdapter.notifyDataSetChanged();
        // After the data change, asks the adapter to expand the item at position 0.
        mRepaymentRecordExpandAdapter.expandItems(0, true);
    }

    public void setRefresh(boolean clean) {
        // true starts a refresh on the list; false ends the one that is running.
        if (clean) {
            rv.refresh();
        } else {
            rv.refreshComplete(20);
        }
    }
}
