/*
 * Pager adapter that makes one SharePostersFragment per GalleryBean, built from that bean's
 * shuffling_images, and keeps the fragment currently on screen so callers can reach it through
 * getCurrentFragment.
 */
package com.elnoro.guanjia.module.main.share;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.elnoro.guanjia.module.main.home.model.entity.GalleryBean;

import java.util.List;

public class SharePageAdapter extends FragmentStatePagerAdapter {
    private List<GalleryBean> mGalleryBeans;
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private SharePostersFragment mCurrentFragment;
    public SharePageAdapter(FragmentManager fm , List<GalleryBean> galleryBeans ) {
        super(fm);
        this.mGalleryBeans =galleryBeans;

    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment. FragmentStatePagerAdapter only calls this when a page
        // has to be created or re-created.
        return SharePostersFragment.newInstance(mGalleryBeans.get(position).shuffling_images);
    }

    @Override
    public int getCount() {

        return mGalleryBeans.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The cast holds because getItem returns only SharePostersFragment.
            mCurrentFragment=(SharePostersFragment)object;
    super.setPrimaryItem(container, position, object);
    }

    public SharePostersFragment getCurrentFragment(){
         return mCurrentFragment;
         }

}
