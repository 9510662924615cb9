/*
 * Serves a fixed list of already-built views to a ViewPager. The page object for each position is
 * the view itself, so instantiateItem adds it to the container, destroyItem removes it, and
 * isViewFromObject matches by identity.
 */
package com.elnoro.guanjia.module.main.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of GuideActivity: one ready-made view per page.
 */
public class GuidePageAdapter extends PagerAdapter {

    private final List<View> mViewList;

    public GuidePageAdapter(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
