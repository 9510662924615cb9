/*
 * Shows a three-page guide of full-screen images in a ViewPager; tapping the last image opens
 * MainActivity and finishes the guide. Creating the screen also writes a version string into the
 * preferences file named after LMGJUser.
 */
package com.elnoro.guanjia.module.main.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.util.LMGJUser;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    ViewPager vp;

    private int[] imageIdArray;//图片资源的数组
    private List<View> viewList;//图片资源的集合
    private SharedPreferences mSp;

    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // The file name is LMGJUser's simple class name, so any code that opens that name shares
        // these values.
        mSp = getSharedPreferences(LMGJUser.class.getSimpleName(), MODE_PRIVATE);
        initPager();
        // Written on every creation, before the user has seen any page; apply finishes the write
        // in the background.
        mSp.edit().putString("version", "1.9.3").apply();
    }

    /**
     * 引导页图片
     */
    private void initPager() {
        vp = findViewByIdAuto(R.id.vp);
        imageIdArray = new int[]{R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3};
        viewList = new ArrayList<>();

        //将图片装载到集合中
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Each resource becomes an ImageView with the image as its background, filling the whole
        // page.
        for (int aImageIdArray : imageIdArray) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setBackgroundResource(aImageIdArray);
            viewList.add(iv);
        }

        //添加点击事件
        viewList.get(viewList.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getNewIntent(GuideActivity.this);
                GuideActivity.this.finish();
            }
        });

        //设置适配器
        vp.setAdapter(new GuidePageAdapter(viewList));
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
