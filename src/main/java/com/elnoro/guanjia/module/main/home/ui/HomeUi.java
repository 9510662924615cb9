/*
 * Drives the repayment home screen: a vertical LRecyclerView of credit cards with a header and a
 * footer around it. The header holds the totals and an image banner. A placeholder card stands in
 * whenever no real card is present. The constructor inflates the header first, since the banner
 * and text views are looked up on it, then seeds the banner from the logged-in user's stored
 * banners or from a bundled image. setAdapter must run before any card method, because
 * addSimpleView, addDatas and clearAllCardData all use the swipe adapter it creates. addDatas puts
 * cards with plan status 1000 or 1001 first, replaces the list and ends the refresh. setBanner
 * replaces the banner pages from a server response and starts auto-turning when there are at least
 * two.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.home.SwipeCardAdapter;
import com.elnoro.guanjia.module.main.home.model.entity.GalleryBean;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeUi extends BaseUi {
    RelativeLayout rl_home_foot;
    private SwipeCardAdapter mSwipeCardAdapter;

    ImageView iv_add;
    LRecyclerView rv_cards;
    private List<CreditCardBean> datas = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Mirrors the last value given to setRefreshEnable, so callers can ask whether pull-to-refresh
     * is on.
     */
    private boolean isRefresh = false;
    private View mHead;
    private final LayoutInflater mInflater;
    TextView tv_repayment_sum;
    TextView tv_account_security;
    TextView tv_poundage;
    ConvenientBanner<GalleryBean> mBanner;
    OnBannerClickListener mOnBannerClickListener;
    public HomeUi(BaseFragment baseFragment) {
        super(baseFragment);
        mInflater = LayoutInflater.from(getBaseFragment().getContext());
        // Must run before the banner lookup below, because the banner lives inside mHead.
        initHead();
        rv_cards = findViewById(R.id.rv_cards);
        iv_add = findViewByIdAndSetClick(R.id.iv_add);
        mBanner = (ConvenientBanner<GalleryBean>) mHead.findViewById(R.id.banner);
        setCollectMoneyHiddn();
        // Passing null leaves no banner click listener; setOnBannerClickListener installs one
        // later.
        initBannerData(null);
    }


    public boolean isRefresh() {
        return isRefresh;
    }

    private void initHead() {
        // Inflated with no parent, so it can later be handed to the card list as its header view.
        mHead = mInflater.inflate(R.layout.head_home, null, false);
        tv_repayment_sum = mHead.findViewById(R.id.tv_repayment_sum);
        tv_poundage = mHead.findViewById(R.id.tv_poundage);
        tv_account_security = mHead.findViewById(R.id.tv_account_security);
        tv_account_security.setOnClickListener(getBaseOnclick());
    }

    public void setRepaymentSum(String repaymentTotalAmount) {
        tv_repayment_sum.setText(repaymentTotalAmount);
    }

    public void setPoundage(String poundage) {
        tv_poundage.setText(poundage);
    }

    private void initBannerData(OnBannerClickListener listener) {
        // Pages are only filled when none exist yet. If the user is logged in, their stored
        // banners are used when non-empty; otherwise mBannerInfo stays null and the method returns
        // at the check below. With no user, a single placeholder page is used.
        if (mBannerInfo == null) {
            if (LMGJUser.getLMGJUser() != null) {
                List<GalleryBean> galleryBeen = LMGJUser.getLMGJUser().getBannerInfo();
                if (galleryBeen != null && galleryBeen.size() > 0) {
                    mBannerInfo = galleryBeen;
                }
            } else {
                GalleryBean galleryBean = new GalleryBean();
                galleryBean.isFirst = true;
                mBannerInfo = new ArrayList<GalleryBean>();
                mBannerInfo.add(galleryBean);
            }
        }
        mOnBannerClickListener = listener;
        if (mBanner == null || mBannerInfo == null) return;
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new NetworkImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner_holder;
            }
        }, mBannerInfo)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (mOnBannerClickListener != null) {
                            // The listener field is read at click time, so a listener set after
                            // the pages were built is still called.
                            mOnBannerClickListener.onBannerClick(mBannerInfo.get(position));
                        }
                    }
                });
        // A single page neither loops nor gets indicator dots; two or more pages get dots, looping
        // and auto-turning.
        if (mBannerInfo.size() < 2) {
            mBanner.setCanLoop(false);
        } else {
            mBanner.setPageIndicator(new int[]{R.drawable.page_indicator, R.drawable.page_indicator_focused});
            mBanner.setPointViewVisible(true);
            mBanner.setCanLoop(true);
            startBanner();
        }
    }

    public void addSimpleView() {
        // A bean flagged isSimple stands in as the only row while there are no real cards.
        CreditCardBean bean = new CreditCardBean();
        bean.isSimple = true;
        // Clearing first keeps the placeholder as the sole entry in datas.
        datas.clear();
        datas.add(bean);
        // Needs mSwipeCardAdapter from setAdapter; calling this before setAdapter throws a
        // NullPointerException.
        mSwipeCardAdapter.setDataList(datas);
        mSwipeCardAdapter.notifyDataSetChanged();
    }

    public void setAdapter(OnRefreshListener listener, SwipeCardAdapter.OnSwipeListener mOnSwipeListener) {
        mSwipeCardAdapter = new SwipeCardAdapter(getBaseFragment().getContext());
        // The adapter starts on the shared datas list, which addSimpleView then fills with the
        // placeholder.
        mSwipeCardAdapter.setDataList(datas);
        mSwipeCardAdapter.setOnSwipeListener(mOnSwipeListener);
        rv_cards.setLayoutManager(new LinearLayoutManager(getBaseFragment().getContext()));
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mSwipeCardAdapter);
        rv_cards.setAdapter(mLRecyclerViewAdapter);
        rv_cards.setOnRefreshListener(listener);
        // Only pull-to-refresh is wired, because the whole card list arrives in one go through
        // addDatas.
        rv_cards.setLoadMoreEnabled(false);
        View cardFoot = mInflater.inflate(R.layout.layout_home_foot, rv_cards, false);
        // The header is added before the footer, and both sit outside the swipe adapter's own
        // rows.
        mLRecyclerViewAdapter.addHeaderView(mHead);
        rl_home_foot = cardFoot.findViewById(R.id.rl_home_foot);
        rl_home_foot.setOnClickListener(getBaseOnclick());
        mLRecyclerViewAdapter.addFooterView(cardFoot);
        addSimpleView();
    }

    public void setRefreshEnable(boolean isRefresh) {
        this.isRefresh = isRefresh;
        rv_cards.setPullRefreshEnabled(isRefresh);

    }

    public void clearAllCardData() {
        mSwipeCardAdapter.clear();
        mSwipeCardAdapter.notifyDataSetChanged();
        // Ends any running pull-refresh, passing 20 to refreshComplete.
        rv_cards.refreshComplete(20);
    }

    public void addDatas(List<CreditCardBean> list) {
        // Reordering works on a copy, so the caller's list is left as it was.
        List<CreditCardBean> cardBeen = handleTop(list);
        // Existing cards, the placeholder included, are removed before the new ones are added.
        clearAllCardData();
        mSwipeCardAdapter.addAll(cardBeen);
        // If list was empty, this puts the placeholder back.
        setRefreshComplete();
    }

    // Moves cards whose plan is in status 1000 or 1001 to the front of the list.
    private List<CreditCardBean> handleTop(List<CreditCardBean> cardBeen) {
        List<CreditCardBean> list = new ArrayList<>();
        list.addAll(cardBeen);
        // Moving index i to the front only shifts the entries before it, so later indices still
        // match cardBeen. Example: [A, B(1000), C, D(1001)] becomes [B, A, C, D] at i = 1 and [D,
        // B, A, C] at i = 3. Flagged cards end up first, in reverse of their original order, and
        // the rest keep their order.
        for (int i = 0; i < cardBeen.size(); i++) {
            int plan_status = cardBeen.get(i).plan_status;
            if (plan_status == 1000 || plan_status == 1001) {
                list.add(0, list.remove(i));
            }
        }
        return list;
    }

    public void setRefreshComplete() {
        // Falls back to the placeholder when the list holds no card (its header and footer are
        // always there).
        if (mSwipeCardAdapter.getItemCount() == 0) {
            addSimpleView();
        }
        // Closes the pull-refresh, passing 30 to refreshComplete.
        rv_cards.refreshComplete(30);
    }

    public void startBanner() {
        // Auto-turning never starts when the pages have not been loaded yet or when there are
        // fewer than two.
        if (mBannerInfo == null || mBannerInfo.size() < 2) return;
        mBanner.setCanLoop(true);
        // The check avoids restarting the timer when the banner is already turning; pages then
        // turn every 5000 ms.
        if (!mBanner.isTurning()) {
            mBanner.startTurning(5000);
        }
        if (mBannerInfo.size() > 1) {
            mBanner.setPointViewVisible(true);
        } else {
            mBanner.setPointViewVisible(false);
        }
    }

    public void stopBanner() {
        // Uses mBanner from the constructor; the pages stay still until startBanner runs again.
        mBanner.stopTurning();
    }

    /**
     * Pages shown by the banner. It is null until initBannerData or setBanner fills it, and the
     * click listeners read it at click time.
     */
    private List<GalleryBean> mBannerInfo;
    /**
     * Built on the first setBanner call and reused on later ones.
     */
    private CBViewHolderCreator mCbViewHolderCreator;

    public void setBanner(APIResponse<List<GalleryBean>> response) {
        if (mBannerInfo == null) {
            mBannerInfo = new ArrayList<GalleryBean>();
        }
        // The list is emptied and refilled in place; a null data field leaves it empty.
        mBannerInfo.clear();
        if (response.data != null) {
            mBannerInfo.addAll(response.data);
        }
        // No pages from the server: the placeholder page is shown.
        if (mBannerInfo.isEmpty()) {
            // A fresh list holding one isFirst page replaces the empty one, so the banner shows
            // the bundled image.
            mBannerInfo = new ArrayList<GalleryBean>();
            GalleryBean galleryBean = new GalleryBean();
            galleryBean.isFirst = true;
            mBannerInfo.add(galleryBean);
        }
        if (mCbViewHolderCreator == null) {
            mCbViewHolderCreator = new CBViewHolderCreator() {
                @Override
                public Holder createHolder(View itemView) {
                    return new NetworkImageHolderView(itemView);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.item_banner_holder;
                }
            };
        }
        mBanner.setPages(mCbViewHolderCreator, mBannerInfo);
        mBanner.notifyDataSetChanged();
        // Reads mBannerInfo when clicked, so the listener also follows a list that has been
        // replaced by the placeholder.
        mBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mOnBannerClickListener != null) {
                    mOnBannerClickListener.onBannerClick(mBannerInfo.get(position));
                }
            }
        });
        if (mBannerInfo.size() < 2) {
            mBanner.setCanLoop(false);
            // The dots are hidden here as well, in case an earlier call with several pages turned
            // them on.
            mBanner.setPointViewVisible(false);
        } else {
            mBanner.setPageIndicator(new int[]{R.drawable.page_indicator, R.drawable.page_indicator_focused});
            mBanner.setPointViewVisible(true);
            mBanner.setCanLoop(true);
            startBanner();
        }
    }

    /**
     * Binds each banner page. Pages flagged isFirst load the bundled bg_baner drawable through
     * Glide, and the others load their shuffling_images value through ImageLoader.
     */
    public class NetworkImageHolderView extends Holder<GalleryBean> {
        private ImageView imageView;

        public NetworkImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = itemView.findViewById(R.id.ivPost);
        }

        @Override
        public void updateUI(GalleryBean data) {
            if (data.isFirst) {
                Glide.with(getBaseFragment()).load(R.drawable.bg_baner).into(imageView);
            } else {
                ImageLoader.load(data.shuffling_images, imageView);
            }

        }
    }

    public void setRefresh() {
        // Starts a refresh of the card list from code.
        rv_cards.refresh();
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        mOnBannerClickListener = listener;
    }

    public interface OnBannerClickListener {
        void onBannerClick(GalleryBean bean);
    }

    public void notivity() {
        // Notifies the wrapping adapter, so the header, footer and card rows are all rebound.
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    public void setCollectMoneyHiddn() {

    }

    ImageView tv_collecting_silver;
}
