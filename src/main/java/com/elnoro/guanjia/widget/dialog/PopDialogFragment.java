/*
 * Shows a pop-up dialog with a ConvenientBanner carousel of PopupBean images. The static show
 * method removes any earlier copy, passes the list through the arguments, and sets a click
 * listener directly on the new instance. Views are found in onViewCreated and the banner is filled
 * in onActivityCreated. Tapping a page hands its bean to the listener, and the dialog closes first
 * when there is only one page. The background or close icon fades the dialog out before dismissing
 * it, and onDismiss drops the held references.
 */
package com.elnoro.guanjia.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.popup.model.entitiy.PopupBean;
import com.elnoro.guanjia.util.OSSUrlUtil;
import com.elnoro.guanjia.util.ViewUtil;
import com.elnoro.guanjia.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * description://弹窗的dialog
 */
@SuppressLint("ValidFragment")
public class PopDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String KEY_LIST = "KEY_LIST";

    ConvenientBanner<PopupBean> mBanner;
    private List<PopupBean> mBannerInfo;

    private View dialog_background;
    private View dialog_widget_layout;
    ImageView iv_colse;
    /**
     * Unlike the list, this listener isn't stored in the arguments bundle; it is set only on the
     * instance through setOnBannerClickListener.
     */
    OnBannerClickListener mOnBannerClickListener;

    /**
     * After dismissal, the views, the listener and the banner list are released; the list is
     * emptied before its reference is nulled.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mBanner = null;
        mOnBannerClickListener = null;
        mBannerInfo.clear();
        mBannerInfo = null;
        iv_colse = null;
        dialog_background = null;
        dialog_widget_layout = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
        // The list comes from the bundle built by show, so the arguments must be set before the
        // fragment is created.
        mBannerInfo = getArguments().getParcelableArrayList(KEY_LIST);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View diaView = inflater.inflate(R.layout.dialog_popup, container, false);
        mBannerInfo = getArguments().getParcelableArrayList(KEY_LIST);

        return diaView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialog_background = view.findViewById(R.id.dialog_background);
        dialog_background.setOnClickListener(this);
        dialog_widget_layout = view.findViewById(R.id.dialog_widget_layout);
        mBanner = view.findViewById(R.id.banner);
        iv_colse = view.findViewById(R.id.iv_close);
        iv_colse.setOnClickListener(this);
        windowInAnimate();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();

    }

    private void initData() {
        initBannerData();
    }

    /**
     * Dims the background to half opacity and brings the content to full opacity, both over 400
     * ms.
     */
    private void windowInAnimate() {
        dialog_background.animate().alpha(0.5f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
        dialog_widget_layout.animate().alpha(1f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    /**
     * The background fades over 300 ms but the content over 400 ms. Dismissal hangs off the longer
     * content fade, so both finish before the dialog closes.
     */
    private void windowOutAnimate() {
        dialog_background.animate().alpha(0f).setInterpolator(new FastOutSlowInInterpolator()).setDuration(300).start();
        dialog_widget_layout.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }
        }).setInterpolator(new FastOutSlowInInterpolator()).setDuration(400).start();
    }

    /**
     * Removes an earlier copy by tag and commits allowing state loss, so the commit can still go
     * through after the activity's state has been saved. It then shows the new instance under the
     * same tag.
     */
    public static void show(FragmentManager manager, ArrayList<PopupBean> listBeans, OnBannerClickListener listener) {
        FragmentTransaction ft = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(PopDialogFragment.class.getSimpleName());
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        PopDialogFragment itemFragment = new PopDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_LIST, listBeans);
        itemFragment.setArguments(bundle);
        itemFragment.setOnBannerClickListener(listener);
        itemFragment.show(manager, PopDialogFragment.class.getSimpleName());
    }


    /**
     * The background and the close icon are the two views wired to this listener, and both fade
     * the dialog out.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_background) {
            windowOutAnimate();
        } else if (view.getId() == R.id.iv_close) {
            windowOutAnimate();
        }


    }

    /**
     * Each page is a NetworkImageHolderView inflated from item_pop_holder and bound to the bean at
     * the same position in mBannerInfo.
     */
    private void initBannerData() {

        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new NetworkImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_pop_holder;
            }
        }, mBannerInfo);
        mBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mOnBannerClickListener != null) {
                    // A single page closes the dialog before the listener runs; with two or more
                    // pages the dialog stays open. A tap does nothing when no listener was set.
                    if(mBannerInfo.size()<2){
                        windowOutAnimate();
                    }
                    mOnBannerClickListener.onBannerClick(mBannerInfo.get(position));
                }
            }
        });

        // One page, or none, gets no loop and no page dots. Two or more pages get dots from two
        // drawables, the second for the current page, and wrap around.
        if (mBannerInfo.size() < 2) {
            mBanner.setCanLoop(false);
        } else {
            //页码条
            mBanner.setPageIndicator(new int[]{R.drawable.page_indicator, R.drawable.page_indicator_focused});
            mBanner.setPointViewVisible(true);
            mBanner.setCanLoop(true);
        }

    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.mOnBannerClickListener = onBannerClickListener;
    }

    /**
     * banner 的图片holder
     */
    public class NetworkImageHolderView extends Holder<PopupBean> {
        private ImageView imageView;

        public NetworkImageHolderView(View itemView) {
            super(itemView);
        }

        /**
         * Called with each page's inflated view; the image view found here is reused when the page
         * is later bound in updateUI.
         */
        @Override
        protected void initView(View itemView) {
            imageView = itemView.findViewById(com.elnoro.guanjia.R.id.ivPost);
        }

        @Override
        public void updateUI(PopupBean data) {
            OSSUrlUtil.getUrlReSize(data.img_url, ViewUtil.dpToPx(257f, getContext()));
            // Loads the bean's img_url into the page's image view.
            ImageLoader.load(data.img_url, imageView);
        }
    }

    /**
     * 接口 暴露轮播图的点击事件
     */
    public interface OnBannerClickListener {
        /**
         * Receives the bean behind the tapped banner page.
         */
        void onBannerClick(PopupBean bean);
    }
}
