/*
 * Shows a passage's supported banks as a striped list under a grey heading row, plus a trade-time
 * label. The constructor looks up the two views. setAdapter must be called once to create the
 * backing list and adapter. After that, addAll takes fetched beans and setTime takes a time
 * string. Calling addAll before setAdapter hits a null adapter.
 */
package com.elnoro.guanjia.module.main.home.model;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.home.model.entity.BankSupportBean;
import com.elnoro.guanjia.util.ColorUtil;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道支持银行列表ui
 */
public class SupportBankListUi extends BaseUi {
    LRecyclerView mLRecyclerView;
    TextView tv_time;
    private CommonAdapter<BankSupportBean> mCommonAdapter;
    private List<BankSupportBean> mSuportBankBeans;

    public SupportBankListUi(BaseActivity ac) {
        super(ac);
        mLRecyclerView = findViewById(R.id.rv);
        tv_time = findViewById(R.id.tv_time);
    }

    /**
     * 初始化适配器
     */
    public void setAdapter(){
        // The list starts empty and is shared with the adapter, so rows appear only after addAll.
        mSuportBankBeans = new ArrayList<>();
        mCommonAdapter = new CommonAdapter<BankSupportBean>(getBaseActivity(), R.layout.item_suport_list, mSuportBankBeans) {
            @Override
            public void setData(ViewHolder holder, BankSupportBean info) {
                // Stripes follow the bean's own index field, not the adapter position. Index 0 is
                // white, index 1 is the f4f4f4 grey, and index 2 is white again.
                if (info.index % 2 == 0) {
                    holder.setBackgroundColor(R.id.ll_root, ColorUtil.getColorFromRes(R.color.color_white));
                } else {
                    holder.setBackgroundColor(R.id.ll_root, ColorUtil.getColorFromRes(R.color.color_f4f4f4));
                }
                holder.setText(R.id.tv_bank_name, info.bank_description);
                holder.setText(R.id.tv_minimum_turnover, info.lowest_money + "");
                holder.setText(R.id.tv_single_withdrawal, info.every_time_money + "");
                holder.setText(R.id.tv_single_day_limit, info.every_day_money + "");
            }
        };
        // Wrapping the adapter in LRecyclerViewAdapter is what lets the header view be added
        // below.
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCommonAdapter);
        mLRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        //设置适配器
        mLRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerView.setPullRefreshEnabled(false);
        // The heading reuses the row layout with a grey background and binds no data. It is
        // inflated unattached because the adapter attaches it.
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_suport_list,mLRecyclerView,false);
        view.setBackgroundColor(ColorUtil.getColorFromRes(R.color.color_f4f4f4));
        mLRecyclerViewAdapter.addHeaderView(view);

    }

    public void addAll(List<BankSupportBean> list){
        mCommonAdapter.addItems(list);
        // notifyDataSetChanged redraws the whole list once the new beans have been handed to the
        // adapter.
        mCommonAdapter.notifyDataSetChanged();
    }

    public void setTime(String s){
        // Prefixes the given string with the "trade time:" label before showing it.
        tv_time.setText("交易时间："+s);
    }
}
