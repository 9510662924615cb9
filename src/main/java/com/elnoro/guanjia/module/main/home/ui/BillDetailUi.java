/*
 * Shows a card's bill detail list in an LRecyclerView and lets the owning fragment fill it and
 * drive the refresh indicator. setAdapter must run before setData or setOnItemClickListener,
 * because it creates mBillDetailAdapter. Before that, the adapter is null unless supplied through
 * setBillDetailAdapter.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.home.BillDetailAdapter;
import com.elnoro.guanjia.module.main.home.model.entity.BillDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单明细页面
 */

public class BillDetailUi extends BaseUi {


    BillDetailAdapter mBillDetailAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;

    /**
     * Starts empty and is handed to the adapter in setAdapter. setData later points it at the
     * adapter's own list.
     */
    List<BillDetailBean> mBillDetailBeans = new ArrayList<>();

    LRecyclerView rv;

    public BillDetailAdapter getBillDetailAdapter() {
        return mBillDetailAdapter;
    }

    public void setBillDetailAdapter(BillDetailAdapter billDetailAdapter) {
        mBillDetailAdapter = billDetailAdapter;
    }

    public BillDetailUi(BaseFragment baseFragment) {
        super(baseFragment);
        rv = findViewById(R.id.rv);
    }

    /**
     * 刷新和加载回调
     *
     * @param listener
     */
    public void setAdapter(OnRefreshListener listener) {
        rv.setLayoutManager(new LinearLayoutManager(getBaseFragment().getContext()));
        mBillDetailAdapter = new BillDetailAdapter(getBaseFragment().getContext());
        mBillDetailAdapter.setDataList(mBillDetailBeans);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mBillDetailAdapter);
        rv.setAdapter(mLRecyclerViewAdapter);
        // With load-more and pull-to-refresh both off, no gesture starts a refresh.
        // setRefresh(true) starts one through rv.refresh() instead.
        rv.setLoadMoreEnabled(false);
        rv.setPullRefreshEnabled(false);
        rv.setOnRefreshListener(listener);

    }

    public void setOnItemClickListener(BillDetailAdapter.OnSwipeListener swipeListener) {
        mBillDetailAdapter.setOnSwipeListener(swipeListener);
    }

    public void setData(List<BillDetailBean> data) {
        // Clearing first makes each call replace the rows instead of appending to them.
        mBillDetailAdapter.clear();
        mBillDetailAdapter.addAll(data);
        mBillDetailBeans = mBillDetailAdapter.getDataList();
    }

    public void setRefresh(boolean refresh) {

        if (refresh) {
            rv.refresh();
        } else {
            // Ends the refresh state started by rv.refresh().
            rv.refreshComplete(20);
        }

    }

}
