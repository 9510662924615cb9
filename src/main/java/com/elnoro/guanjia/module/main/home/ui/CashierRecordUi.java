/*
 * Sets up the cashier history list and fills it from server beans. setAdapter wires an expandable
 * adapter into an LRecyclerView, addDatas flattens each month record and its details into one item
 * list, and setRefresh drives the pull-to-refresh state. setAdapter must run before addDatas,
 * because it creates the list that addDatas clears.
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
import com.elnoro.guanjia.module.main.home.model.entity.CashierRecordBean;
import com.elnoro.guanjia.module.main.home.model.entity.TradeRecordItem;
import com.elnoro.guanjia.widget.SettingItemView;

import java.util.ArrayList;
import java.util.List;

public class CashierRecordUi extends BaseUi {
    /**
     * Field initializers run after the BaseUi constructor returns, so these lookups rely on the
     * view already being available by then.
     */
    LRecyclerView rv= findViewById(R.id.rv);
    private CashierRecordExpandAdapter mCashierRecordExpandAdapter;

    private ArrayList<TradeRecordItem> mRecordItems;

    private View empty_view=findViewById(R.id.empty_view);

    public CashierRecordUi(BaseFragment context) {
        super(context);
    }

    public void setAdapter(OnRefreshListener onRefreshListener){
        mCashierRecordExpandAdapter = new CashierRecordExpandAdapter(getBaseFragment().getContext(),rv);
        mCashierRecordExpandAdapter.setMode(1);
        LRecyclerViewAdapter mRecyclerViewAdapter=new LRecyclerViewAdapter(mCashierRecordExpandAdapter);
        rv.setAdapter(mRecyclerViewAdapter);
        rv.setLayoutManager(new LinearLayoutManager(getBaseActivity()));

        mRecordItems = new ArrayList<>();
        // The adapter starts with an empty list, which addDatas later refills in place.
        mCashierRecordExpandAdapter.setItems(mRecordItems);

        SettingItemView mItemView=new SettingItemView(getBaseFragment().getContext());
        // The header view is added with zero width and height, so it takes no space in the list.
        mItemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        mRecyclerViewAdapter.addHeaderView(mItemView);
        rv.setLoadMoreEnabled(false);
        rv.setOnRefreshListener(onRefreshListener);
    }

    public void setEmpty(){
        rv.setEmptyView(empty_view);
    }

    public void addDatas(List<CashierRecordBean> datas) {
        // Each month entry is followed by its detail entries. For example, months with 3 and 2
        // details give 7 items, with headers at positions 0 and 4. A null detail list throws.
        mRecordItems.clear();
        for (CashierRecordBean data : datas) {
            mRecordItems.add(new TradeRecordItem(data));
            for (CashierRecordBean.DetailBean detailBean : data.detail) {
                mRecordItems.add(new TradeRecordItem(detailBean));
            }
        }
        mCashierRecordExpandAdapter.setItems(mRecordItems);
        mCashierRecordExpandAdapter.notifyDataSetChanged();
        // After the data is replaced, the group at index 0 is expanded.
        mCashierRecordExpandAdapter.expandItems(0,true);
    }

    public void setRefresh(boolean isRefresh){
        if(isRefresh){
            rv.refresh();
        }else {
            // Passing false ends the refresh state that refresh() or a pull started.
            rv.refreshComplete(20);
        }
    }


}
