/*
 * Shows a paged list of popular-activity messages with image, title, date and text, and overlays
 * an ended marker on activities whose end time has passed. setAdapter must be called first to
 * create the adapter and connect the caller's refresh and load-more listeners. The caller then
 * appends pages with addData, empties the list with clearData, and ends loading with
 * setRefreshComplete or setNoMore.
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

public class PopularActivitiesUi extends BaseUi {


    private CommonAdapter<MessageResponse> mCommonAdapter;
    LRecyclerView rv;
    private View      empty_view;
    private ImageView iv_empty;

    public PopularActivitiesUi(BaseActivity baseActivity) {
        super(baseActivity);
        getTitlebar().setTitle("热门活动");
        rv = findViewById(R.id.rv);
        empty_view = findViewById(R.id.empty_view);
        iv_empty = findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.mipmap.bg_no_activity);
    }

    public void setAdapter(OnRefreshListener onRefreshListener, OnLoadMoreListener onLoadMoreListener) {
        ArrayList<MessageResponse> datas = new ArrayList<>();
        // Each bind recomputes the ended state, so a row scrolled back into view reflects the time
        // of that bind, not the time the page was loaded.
        mCommonAdapter = new CommonAdapter<MessageResponse>(getBaseActivity(), R.layout.item_popular_activity, datas) {
            @Override
            public void setData(ViewHolder holder, MessageResponse nr) {
                holder.setText(R.id.tv_title, nr.title);
                holder.setText(R.id.tv_date, DateUtil.getDateStr(nr.create_time, "yyyy/MM/dd HH:mm"));
                holder.setImageWithUrl(R.id.iv_img, nr.image_url);
                holder.setText(R.id.tv_msg, nr.content);
                // 当前时间（秒），超过活动结束时间则显示已结束
                long nowTime = System.currentTimeMillis() / 1000;
                // Times are compared in seconds. With now at 1001 and activity_end_time at 1000
                // the rl_end overlay shows; with equal values it stays hidden. An end time of 0
                // always counts as ended.
                if (nowTime > nr.activity_end_time) {
                    holder.setVisible(R.id.rl_end, true);
                } else {
                    holder.setVisible(R.id.rl_end, false);
                }
                // Taps open web_url in WebActivity with the title; an empty URL does nothing.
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
     * Gives the recycler view empty_view, whose image the constructor set to the no-activity
     * picture.
     */
    public void setEmpty() {
        rv.setEmptyView(empty_view);
    }

    /**
     * Needs setAdapter to have run first, since mCommonAdapter is null until then.
     */
    public void addData(List<MessageResponse> content) {
        mCommonAdapter.addItems(content);
    }

    public void clearData() {
        mCommonAdapter.clearData();
    }

    /**
     * Stops the refresh indicator; 30 goes straight to LRecyclerView.refreshComplete.
     */
    public void setRefreshComplete() {
        rv.refreshComplete(30);
    }

    /**
     * Stops further load-more requests for this list.
     */
    public void setNoMore() {
        rv.setNoMore(true);
    }
}
