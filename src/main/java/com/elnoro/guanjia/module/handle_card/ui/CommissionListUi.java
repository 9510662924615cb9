/*
 * Shows commission rules and grant rules in two fixed lists, along with tip and remark text. Its
 * views are looked up in field initializers, which run right after super(activity) returns and
 * before the constructor body. setAdapter must be called before setData, addRules or addGrant,
 * because it creates the adapters those methods pass data to. setData spreads one CommissionBean
 * across both lists and four text views.
 */
package com.elnoro.guanjia.module.handle_card.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.handle_card.model.entity.CommissionBean;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommissionListUi extends BaseUi {

    /**
     * These lookups run as instance initializers, so they depend on the base constructor having
     * set up everything findViewById needs.
     */
    LRecyclerView lrv = findViewById(R.id.lrv);
    LRecyclerView lrv2 = findViewById(R.id.lrv2);
    TextView tv_tip_1_title = findViewById(R.id.tv_tip_1_title);
    TextView tv_tip_1 = findViewById(R.id.tv_tip_1);
    TextView tv_tip_2 = findViewById(R.id.tv_tip_2);
    TextView tv_remark = findViewById(R.id.tv_remark);

    public CommissionListUi(BaseActivity activity) {
        super(activity);

    }

    private CommonAdapter<CommissionBean.HandleRulesBean> mRulesAdapter;
    private CommonAdapter<CommissionBean.HandleGrantBean> mGrantAdapter;

    /**
     * Both adapters are null until this runs. Calling addRules or addGrant before it throws a
     * NullPointerException.
     */
    public void setAdapter() {
        initAdapterOne();
        initAdapterTwo();
    }

    private void initAdapterTwo() {
        List<CommissionBean.HandleGrantBean> list = new ArrayList<>();//用来放数据的List集合
        // The context is taken from lrv even though this list is lrv2. Both views belong to the
        // same activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(lrv.getContext());//线性布局
        lrv2.setLayoutManager(layoutManager);// 必须要设置的  LayoutManager
        // The adapter starts on an empty list, and rows arrive later through addGrant. Each title
        // is prefixed with a "·" bullet.
        mGrantAdapter = new CommonAdapter<CommissionBean.HandleGrantBean>(lrv.getContext(), R.layout.item_handle_grant, list) {
            @Override
            public void setData(ViewHolder holder, CommissionBean.HandleGrantBean item) {
                holder.setText(R.id.tv_title,"·"+item.grant_type);
                holder.setText(R.id.tv_desc,item.grant_description);
            }
        };
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(mGrantAdapter);
        lrv2.setAdapter(lRecyclerViewAdapter);

        lrv2.setPullRefreshEnabled(false);
        lrv2.setLoadMoreEnabled(false);
    }

    private void initAdapterOne() {
        List<CommissionBean.HandleRulesBean> list = new ArrayList<>();//用来放数据的List集合
        LinearLayoutManager layoutManager = new LinearLayoutManager(lrv.getContext());//线性布局
        lrv.setLayoutManager(layoutManager);// 必须要设置的  LayoutManager
        mRulesAdapter = new CommonAdapter<CommissionBean.HandleRulesBean>(lrv.getContext(), R.layout.item_commission_list, list) {
            @Override
            public void setData(ViewHolder holder, CommissionBean.HandleRulesBean item) {
                ImageView iv_bank = holder.getView(R.id.iv_bank);
                // The round-cropped logo uses icon_bank_default as its fallback image.
                ImageLoader.loadHeadImageCircleCrop(item.card_logo_url,iv_bank,R.mipmap.icon_bank_default);
                holder.setText(R.id.tv_bank, item.bank_description);
                // Concatenating with "" turns each value into text for setText, so 3 becomes "3".
                holder.setText(R.id.tv_spokesman_pushed, item.level_2_direct+"");
                holder.setText(R.id.tv_pitchmen, item.level_2_indirect+"");
                holder.setText(R.id.tv_provider_push, item.level_1_direct+"");
                holder.setText(R.id.tv_service_providers, item.level_1_indirect+"");
                holder.setText(R.id.tv_grant_type, item.grant_type+"");
            }
        };
        // attachToRoot is false, so the header is not added to lrv directly. It reaches the list
        // only through addHeaderView below.
        View view = LayoutInflater.from(lrv.getContext()).inflate(R.layout.head_suport_commission, lrv, false);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(mRulesAdapter);
        // 用LRecyclerViewAdapter包装CommonAdapter，以便添加头部
        lrv.setAdapter(lRecyclerViewAdapter);
        lRecyclerViewAdapter.addHeaderView(view);


        DividerDecoration divider = new DividerDecoration.Builder(lrv.getContext())
                .setHeight(R.dimen.dp_1)//分割线高度
                .setColorResource(R.color.color_e5e5e5)//设置分割线颜色
                .build();
        lrv.addItemDecoration(divider);

        // Pull-to-refresh and load-more are turned off, so rows come only from setData or
        // addRules.
        lrv.setPullRefreshEnabled(false);
        lrv.setLoadMoreEnabled(false);
    }


    public void setData(CommissionBean bean) {
        // Each list in the bean goes to its adapter's addItems.
        addRules(bean.handle_rules);
        addGrant(bean.handle_grant);
        tv_tip_1_title.setText(bean.handle_tips_title);
        tv_remark.setText(bean.handle_remark);
        // The seven leading spaces indent the first line of each tip paragraph.
        tv_tip_1.setText("       "+bean.handle_tips_content_1);
        tv_tip_2.setText("       "+bean.handle_tips_content_2);
    }

    public void addRules(List<CommissionBean.HandleRulesBean> data) {
        mRulesAdapter.addItems(data);
    }

    public void addGrant(List<CommissionBean.HandleGrantBean> data) {
        mGrantAdapter.addItems(data);
    }
}
