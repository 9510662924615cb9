/*
 * Builds the main screen's tabbed pager: a TabLayout tied to a ViewPagerSlide whose pages are
 * fragments created up front and served by the inner PagerAdapter. Which pages exist depends on
 * the logged-in user. When that user is present with credit_card_handle_is_hidden_android equal to
 * 0, there are two pages, HandleCardFragment then HomeFragment; otherwise HomeFragment alone. The
 * selected page index is kept in the shared BaseApplication.homePos, so a rebuilt screen reopens
 * on the last tab.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseApplication;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.handle_card.HandleCardFragment;
import com.elnoro.guanjia.module.main.home.HomeFragment;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.ViewUtil;
import com.elnoro.guanjia.widget.ViewPagerSlide;

import java.util.ArrayList;
import java.util.List;

public class MainUi extends BaseUi {

    private TabLayout mTabLayout;
    private ViewPagerSlide mViewPager;
    private FragmentPagerAdapter mPagerAdapter;
    private View v_top_add;

    public MainUi(BaseFragment baseFragment) {
        super(baseFragment);
        initView();
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.vp_main);
        v_top_add =findViewByIdAndSetClick(R.id.v_top_add);

        // The hosting fragment's child manager owns the pages, so they are nested under that
        // fragment.
        FragmentManager fragmentManager = getBaseFragment().getChildFragmentManager();
        List<String> tabs = new ArrayList<>();
        List<BaseFragment> fragments = new ArrayList<>();


        // A missing user falls to the single-page branch, so the card-application page appears
        // only for a known user whose flag is 0.
        if (LMGJUser.getLMGJUser()!=null&&LMGJUser.getLMGJUser().credit_card_handle_is_hidden_android == 0) {
            tabs.add("我要办卡");
            tabs.add("我要还款");
            fragments.add(new HandleCardFragment());
            fragments.add(new HomeFragment());
            // Titles and fragments are added in the same order, because getPageTitle and getItem
            // index both lists by the same position.
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs.get(0)));
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs.get(1)));
        } else {
            tabs.add("我要还款");
            fragments.add(new HomeFragment());
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs.get(0)));
        }

        PagerAdapter adapter = new PagerAdapter(fragmentManager, fragments, tabs);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        ViewUtil.setIndicator(mTabLayout, 6, 6);
        mViewPager.setSlide(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored application-wide, so the choice outlives this view being rebuilt.
                BaseApplication.homePos =position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager clamps the index to the page count, so a saved 1 opens the only page when just
        // one exists.
        mViewPager.setCurrentItem(BaseApplication.homePos);
    }


    /**
     * Serves the prebuilt fragments by position. The titles list must be as long as the fragment
     * list, because getPageTitle indexes it with every position up to the fragment count.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        List<BaseFragment> mFragmentList;
        List<String> mTitles;

        public PagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList, List<String> titles) {
            super(fm);
            mFragmentList = fragmentList;
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }
}
