/*
 * Builds the card-application list screen: a two-column grid in an LRecyclerView with an inflated
 * header whose two text views send clicks to the base click listener. The constructor inflates the
 * header and looks up the views. setAdapter must then run once before addDatas or clearData, since
 * those use the adapter it creates. The caller supplies refresh and load-more listeners, pushes
 * pages in through clearData and addDatas, and ends each load with setRefreshComled and setNoMore.
 * Tapping an item's reward text or the item itself opens a detail dialog, while its handle button
 * or root passes the item's id to the applicant screen.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.handle_card.ApplicantInfoActivity;
import com.elnoro.guanjia.module.handle_card.model.entity.HandleItemBean;
import com.elnoro.guanjia.util.ColorUtil;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ViewUtil;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.OnItemClickListener;
import com.elnoro.guanjia.widget.ViewHolder;
import com.elnoro.guanjia.widget.dialog.HandleCardDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class HandleCardUi extends BaseUi {

    private LRecyclerView lrv;

    private final LayoutInflater mInflater;
    private View head;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private CommonAdapter<HandleItemBean> mCommonAdapter;
    private TextView tv_commission_detail;
    private TextView tv_progress_query;

    public HandleCardUi(BaseFragment baseFragment) {
        super(baseFragment);
        mInflater = LayoutInflater.from(baseFragment.getContext());
        // The header is inflated here, before initView, because initView looks up the commission
        // and progress text views on it.
        head = mInflater.inflate(R.layout.handle_card_head, lrv, false);
        initView();
    }

    private void initView() {
        tv_commission_detail = head.findViewById(R.id.tv_commission_detail);
        // Both header text views share the base class's click listener.
        tv_commission_detail.setOnClickListener(getBaseOnclick());

        tv_progress_query = head.findViewById(R.id.tv_progress_query);
        tv_progress_query.setOnClickListener(getBaseOnclick());

        lrv = findViewById(R.id.lrv);
    }

    public void setAdapter(OnRefreshListener refreshListener, OnLoadMoreListener listener) {
        // The list starts empty, and rows arrive later through addDatas, which appends to the
        // adapter built on it.
        List<HandleItemBean> handleItemBeans = new ArrayList<>();
        // Two columns; the same span count feeds the spacing decoration below, so the gaps line up
        // with the grid.
        final GridLayoutManager manager = new GridLayoutManager(lrv.getContext(), 2);
        lrv.setLayoutManager(manager);

        // setData runs each time a row is bound and sets all of its listeners again, so a recycled
        // row never keeps the callbacks of the item it showed before.
        mCommonAdapter = new CommonAdapter<HandleItemBean>(lrv.getContext(), R.layout.item_handler_card, handleItemBeans) {
            @Override
            public void setData(ViewHolder holder, HandleItemBean handleItemBean) {
                holder.setImageWithUrl(R.id.iv_card, handleItemBean.card_url);
                holder.setText(R.id.tv_title, handleItemBean.title);
                holder.setText(R.id.tv_keywords, handleItemBean.keywords);
                holder.setText(R.id.tv_profit_money, "奖金:" + StringUtil.subZeroAndDot(handleItemBean.profit_money) + "元");

                // The reward text opens the same detail dialog as tapping the row through the item
                // click listener below.
                holder.setOnClickListener(R.id.tv_profit_money, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HandleCardDialogFragment.show(getBaseFragment().getChildFragmentManager(), handleItemBean);
                    }
                });
                // The handle button and the row root both pass the item's id to
                // ApplicantInfoActivity.getNewIntent, so either target does the same thing.
                holder.setOnClickListener(R.id.tv_handler, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ApplicantInfoActivity.getNewIntent(getBaseFragment().getContext(), handleItemBean.id);
                    }
                });

                holder.setOnClickListener(R.id.cl_root, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ApplicantInfoActivity.getNewIntent(getBaseFragment().getContext(), handleItemBean.id);
                    }
                });
            }
        };

        mCommonAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // The bean is read by position from the adapter's own list, so the dialog shows
                // the data that the row was bound from.
                HandleItemBean handleItemBean = mCommonAdapter.getDatas().get(position);
                HandleCardDialogFragment.show(getBaseFragment().getChildFragmentManager(), handleItemBean);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        // The common adapter is wrapped so that LRecyclerView can place its header, footer and
        // refresh rows around the data rows.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCommonAdapter);
        lrv.setAdapter(mLRecyclerViewAdapter);
        lrv.setOnLoadMoreListener(listener);
        lrv.setOnRefreshListener(refreshListener);
        // dp_4 is converted to pixels once and used for both the horizontal and the vertical gap.
        int spacing = lrv.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
        lrv.addItemDecoration(SpacesItemDecoration.newInstance(spacing, spacing, manager.getSpanCount(), ColorUtil.getColorFromRes(R.color.color_white)));
        // The header can only be added once the wrapper exists, since addHeaderView belongs to it.
        mLRecyclerViewAdapter.addHeaderView(head);
        ViewUtil.setFootStayle(lrv);
    }

    public void addDatas(List<HandleItemBean> list) {
        // Appends without clearing, so a refresh must call clearData first or the old rows stay
        // above the new page.
        mCommonAdapter.addItems(list);
    }

    public void clearData() {
        mCommonAdapter.clearData();
    }

    public void setRefreshComled() {
        // Ends the list's running refresh or load, passing 30 to refreshComplete.
        lrv.refreshComplete(30);
    }

    public void setNoMore(boolean isNoMore) {
        // Passed straight to the list to mark whether more pages remain.
        lrv.setNoMore(isNoMore);
    }

}
