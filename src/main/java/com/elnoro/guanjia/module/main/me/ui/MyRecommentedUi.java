/*
 * Shows the people the user has invited: counts of direct and indirect invitees in two labels, and
 * a paged list of direct invitees with avatar, phone, name and a colored level label. setAdapter
 * must run before clearData and add. The caller's refresh listener is expected to clear and reload
 * the first page and its load-more listener to append the next page with add. setRefreshCompled
 * ends a refresh, and setLoadMoreEnd stops further paging.
 */
package com.elnoro.guanjia.module.main.me.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.me.model.entity.DirectBeInvitedBean;
import com.elnoro.guanjia.module.main.me.model.entity.InviteNumberBean;
import com.elnoro.guanjia.util.ViewUtil;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyRecommentedUi extends BaseUi {

    LRecyclerView mLRecyclerView = findViewById(R.id.rv);
    private List<DirectBeInvitedBean> mDatas;
    private CommonAdapter<DirectBeInvitedBean> mCommonAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    TextView tv_directly_count = findViewById(R.id.tv_directly_count);
    TextView tv_indirect_count = findViewById(R.id.tv_indirect_count);

    public MyRecommentedUi(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void setAdapter(OnRefreshListener refreshListener, OnLoadMoreListener onLoadMoreListener) {
        mDatas = new ArrayList<>();
        mCommonAdapter = new CommonAdapter<DirectBeInvitedBean>(getBaseActivity(), R.layout.item_my_recommend, mDatas) {
            @Override
            public void setData(ViewHolder holder, DirectBeInvitedBean direct_be_invited_list_bean) {
                holder.setText(R.id.tv_mobile, direct_be_invited_list_bean.mobile);
                holder.setText(R.id.tv_name, direct_be_invited_list_bean.realname);
                // Both the color and the text of the level label come from the bean, so the row
                // shows whatever getBtnColor and getLvText return for that invitee.
                holder.setTextColorRes(R.id.tv_lv, direct_be_invited_list_bean.getBtnColor());
                holder.setText(R.id.tv_lv, direct_be_invited_list_bean.getLvText());
                ImageView iv = holder.getView(R.id.iv_head);
                ImageLoader.loadHeadImageCircleCrop(direct_be_invited_list_bean.head_pic, iv);
            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCommonAdapter);
        mLRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mLRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mLRecyclerView.setOnRefreshListener(refreshListener);
        mLRecyclerView.setOnLoadMoreListener(onLoadMoreListener);
        ((SimpleItemAnimator) mLRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ViewUtil.setFootStayle(mLRecyclerView);
    }

    public void setInvitedNumber(InviteNumberBean bean) {
        // %d needs an integer type, so 3 becomes "3人"; a non-integer field would throw
        // IllegalFormatConversionException.
        tv_directly_count.setText(String.format("%d人", bean.direct_invited_number));
        tv_indirect_count.setText(String.format("%d人", bean.indirect_invited_number));
    }

    public void clearData() {
        mCommonAdapter.clearData();
    }

    public void add(List<DirectBeInvitedBean> datas) {
        // Appends after the existing rows, so a refresh should call clearData first or rows would
        // repeat.
        mCommonAdapter.addItems(datas);
    }

    public void setRefreshCompled() {
        mLRecyclerView.refreshComplete(30);
    }

    public void setLoadMoreEnd() {
        // Marks the list as having no more pages so load-more is not triggered again.
        mLRecyclerView.setNoMore(true);
    }


}
