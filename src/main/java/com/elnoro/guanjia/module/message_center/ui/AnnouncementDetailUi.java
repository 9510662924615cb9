/*
 * Shows a paged list of announcement messages. setAdapter must run first, because it creates the
 * adapter that addData and clearData use and connects the caller's refresh and load-more listeners
 * to the recycler view. The caller then feeds pages through addData, clears the list on refresh,
 * and ends loading with setRefreshComplete or setNoMore. setEmpty attaches the placeholder whose
 * image the constructor sets.
 */
package com.elnoro.guanjia.module.message_center.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.message_center.model.entity.MessageResponse;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.util.ViewUtil;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementDetailUi extends BaseUi {


    private CommonAdapter<MessageResponse> mCommonAdapter;
    LRecyclerView rv;
    private View      empty_view;
    private ImageView iv_empty;

    public AnnouncementDetailUi(BaseActivity baseActivity) {
        super(baseActivity);
        getTitlebar().setTitle("官方公告");
        rv = findViewById(R.id.rv);
        empty_view = findViewById(R.id.empty_view);
        iv_empty = findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.mipmap.bg_announcement_no_date);
    }

    public void setAdapter(OnRefreshListener onRefreshListener, OnLoadMoreListener onLoadMoreListener) {
        ArrayList<MessageResponse> datas = new ArrayList<>();
        // Rows start from an empty list; each row binds date, title and content, and shows the
        // detail label only when web_url is non-empty.
        mCommonAdapter = new CommonAdapter<MessageResponse>(getBaseActivity(), R.layout.item_announcement_detail, datas) {
            @Override
            public void setData(ViewHolder holder, MessageResponse nr) {
                holder.setText(R.id.tv_date, DateUtil.getDateStr(nr.create_time, "yyyy/MM/dd HH:mm"));
                holder.setText(R.id.tv_title, nr.title);
                holder.setText(R.id.tv_msg, nr.content);
                holder.setVisible(R.id.tv_detail2, ValidateUtil.isNotEmpty(nr.web_url));
                // A tap opens web_url in WebActivity with the message title; rows with an empty
                // URL ignore taps.
                holder.setOnClickListener(R.id.root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ValidateUtil.isNotEmpty(nr.web_url)) {
                            WebActivity.gotoWeb(v.getContext(), nr.web_url, nr.title, 0);
                        }
                    }
                });
            }
        };

        //2、包装适配器
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCommonAdapter);
        //3、打包适配器后，需要重新设置给recycleview
        rv.setAdapter(mLRecyclerViewAdapter);
        //3、设置布局给recycleview
        rv.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        //4、设置下拉刷新
        rv.setOnRefreshListener(onRefreshListener);
        //5、设置上拉加载更多
        rv.setOnLoadMoreListener(onLoadMoreListener);
        //6、设置底部加载颜色
        ViewUtil.setFootStayle(rv);


    }

    /**
     * Hands empty_view, with the image chosen in the constructor, to the recycler view as its
     * empty-state view.
     */
    public void setEmpty() {
        rv.setEmptyView(empty_view);

    }

    /**
     * Appends one page; calling this before setAdapter fails because mCommonAdapter is still null.
     */
    public void addData(List<MessageResponse> content) {
        mCommonAdapter.addItems(content);
    }

    public void clearData() {
        mCommonAdapter.clearData();

    }

    /**
     * Ends the pull-to-refresh state; 30 is passed straight through to
     * LRecyclerView.refreshComplete.
     */
    public void setRefreshComplete() {
        rv.refreshComplete(30);
    }

    /**
     * Tells the recycler view that no more pages follow.
     */
    public void setNoMore() {
        rv.setNoMore(true);
    }
}
