/*
 * Builds a two-column, pull-to-refresh, load-more grid of poster thumbnails, and opens the poster
 * detail screen when an item is tapped. setAdapter must run before addData, clearData,
 * setRefreshCompled or setNoMore, because it creates the backing list and the adapters they use.
 * The caller supplies the refresh and load-more listeners, feeds pages in with addData, and
 * reports the end of loading through setRefreshCompled and setNoMore.
 */
package com.elnoro.guanjia.module.main.share.ui;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.home.model.entity.GalleryBean;
import com.elnoro.guanjia.module.main.share.SharePostersDetailActivity;
import com.elnoro.guanjia.util.ColorUtil;
import com.elnoro.guanjia.util.OSSUrlUtil;
import com.elnoro.guanjia.util.ViewUtil;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShareUi extends BaseUi {

    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    List<GalleryBean> mGalleryBeans;
    private CommonAdapter<GalleryBean> mCommonAdapter;
    /**
     * Instance initializers run after the BaseUi constructor returns, so this lookup happens once
     * the base UI is built.
     */
    LRecyclerView rv = findViewById(R.id.rv);

    public ShareUi(BaseActivity baseActivity) {

        super(baseActivity);
    }

    public void setAdapter(OnRefreshListener onRefreshListener, OnLoadMoreListener onLoadMoreListener) {
        mGalleryBeans = new ArrayList<>();
        mCommonAdapter = new CommonAdapter<GalleryBean>(getBaseActivity(), R.layout.item_posters, mGalleryBeans) {
            @Override
            public void setData(ViewHolder mViewHolder, GalleryBean mGalleryBean) {

                ImageView imageView = mViewHolder.getView(R.id.iv_img);

                // Requests a copy resized to 200 through OSSUrlUtil and shows bg_img_fail if
                // loading fails.
                ImageLoader.load(OSSUrlUtil.getUrlReSize(mGalleryBean.shuffling_images, 200), imageView, R.mipmap.bg_img_fail);
            }
        };

        // The LRecyclerView needs its own wrapping adapter; item clicks are registered on this
        // wrapper, not on mCommonAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCommonAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getBaseActivity(), 2);

        rv.setLayoutManager(gridLayoutManager);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The whole loaded list and the tapped index go to the detail screen, so it can
                // page through every loaded poster. The cast needs getDatas to return an
                // ArrayList, which the list handed to the adapter in setAdapter is.
                List<GalleryBean> datas = mCommonAdapter.getDatas();
                SharePostersDetailActivity.getNewIntent(getBaseActivity(),
                        (ArrayList<GalleryBean>) datas,position);

            }
        });


        rv.setAdapter(mLRecyclerViewAdapter);


        rv.setOnLoadMoreListener(onLoadMoreListener);
        rv.setOnRefreshListener(onRefreshListener);

        // The same 10dp spacing is used horizontally and vertically across both spans, with an
        // f5f5f5 fill.
        int spacingInPixels = getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dp_10);
        rv.setLoadMoreEnabled(true);// 设置是否可以加载更多
        rv.addItemDecoration(SpacesItemDecoration.newInstance(spacingInPixels, spacingInPixels,
                gridLayoutManager.getSpanCount(), ColorUtil.getColorFromRes(R.color.color_f5f5f5)));

        ViewUtil.setFootStayle(rv);


    }

    /**
     * Appends to the current items, so each load-more page accumulates below the last.
     */
    public void addData(List<GalleryBean> mData) {

        mCommonAdapter.addItems(mData);

    }

    public void setRefreshCompled() {

        rv.refreshComplete(20);
        int mAdapterItemCount = rv.getAdapter().getItemCount();
        // Scrolls to the end of the list after a completed load; a pull-to-refresh, made at the
        // top, leaves the list there.
        if (rv.canScrollVertically(-1)) rv.scrollToPosition(mAdapterItemCount);
    }

    /**
     * addData only appends, so call this first when reloading from the first page.
     */
    public void clearData() {
        mCommonAdapter.clearData();
    }

    /**
     * Passes the flag to the list, which uses it to mark that no more pages remain.
     */
    public void setNoMore(boolean noMore) {
        rv.setNoMore(noMore);
    }

}
