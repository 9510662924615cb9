/*
 * Wraps the LRecyclerView list of CardQueryBean rows for the progress query screen. setAdapter
 * must run first, since it creates mAdapter, which addDatas and clearData use. Each row shows a
 * bank logo, the title and the keywords, and its query button opens that row's query_url in
 * WebActivity.
 */
package com.elnoro.guanjia.module.handle_card;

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
import com.elnoro.guanjia.module.handle_card.model.entity.CardQueryBean;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProgressQueryUi extends BaseUi {

    public ProgressQueryUi(BaseActivity baseActivity) {
        super(baseActivity);
    }

    private CommonAdapter<CardQueryBean> mAdapter;
    /**
     * Looked up during field initialization, after the BaseUi constructor returns. The activity
     * calls setContentView before creating this object, so the view exists by then.
     */
    LRecyclerView lrv = findViewById(R.id.lrv);

    public void setAdapter(OnRefreshListener listener, OnLoadMoreListener loadMoreListener) {
        List<CardQueryBean> data = new ArrayList<>();
        lrv.setLayoutManager(new LinearLayoutManager(lrv.getContext()));
        // Starts empty; rows arrive only through addDatas.
        mAdapter = new CommonAdapter<CardQueryBean>(lrv.getContext(), R.layout.item_progress_query, data) {
            @Override
            public void setData(ViewHolder viewHolder, final CardQueryBean data) {

                ImageView ivIcon = viewHolder.getView(R.id.iv_bank);
                // The logo is circle-cropped, with a default bank icon as placeholder.
                ImageLoader.loadHeadImageCircleCrop(data.card_logo_url, ivIcon, R.mipmap.icon_bank_default);
                viewHolder.setText(R.id.tv_title, data.title);
                viewHolder.setText(R.id.tv_desc, data.keywords);
                // data is captured as final, so each row opens its own URL.
                viewHolder.setOnClickListener(R.id.tv_query, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebActivity.gotoWeb(lrv.getContext(), data.query_url);
                    }
                });
            }
        };
        // The list is given the wrapper, while data changes still go through mAdapter.
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(mAdapter);
        lrv.setAdapter(adapter);
        lrv.setOnRefreshListener(listener);
        lrv.setOnLoadMoreListener(loadMoreListener);
    }

    /**
     * The activity calls this after every fetch, whether it succeeded or failed.
     */
    public void onRefrshCompled() {
        lrv.refreshComplete(30);
    }
    public void setRefresh() {
        lrv.refresh();
    }

    /**
     * The activity passes true only when a page after the first comes back empty.
     */
    public void setNoMore(boolean hasNoMore) {
        lrv.setNoMore(hasNoMore);
    }

    public void addDatas(List<CardQueryBean> datas) {
        mAdapter.addItems(datas);
    }

    public void clearData() {
        mAdapter.clearData();
    }
}
