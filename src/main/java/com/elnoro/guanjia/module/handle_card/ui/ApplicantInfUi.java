/*
 * Screen controller for an applicant form: name, ID-card number, mobile number and SMS code, with
 * an image banner above it. The constructor binds every view once through initView, and the
 * getters and setBanner depend on that. Each getter trims the field and shows a toast when it is
 * empty, but still returns the empty string, so the caller has to check for "" itself. setBanner
 * fills the banner and chooses looping and auto-turning from the list size. startBanner checks
 * that same size rule again, while stopBanner halts turning without any check.
 */
package com.elnoro.guanjia.module.handle_card.ui;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.home.model.entity.GalleryBean;
import com.elnoro.guanjia.module.main.home.ui.HomeUi;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.TextViewTimerUtils;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.util.image.ImageLoader;

import java.util.List;

public class ApplicantInfUi extends BaseUi {
    ConvenientBanner<GalleryBean> mConvenientBanner;
    EditText et_name, et_id_card_num, et_mobile, et_verification_code;
    TextView tv_get_sms, tv_next, tv_share;
    /**
     * Last list passed to setBanner. Click positions index into it, and startBanner reads its
     * size.
     */
    private List<GalleryBean> mBannerInfo;
    private CBViewHolderCreator mCbViewHolderCreator;
    /**
     * May stay null. Banner clicks read it at click time, so it can be set before or after
     * setBanner.
     */
    HomeUi.OnBannerClickListener mOnBannerClickListener;


    public void setOnBannerClickListener(HomeUi.OnBannerClickListener onBannerClickListener) {
        this.mOnBannerClickListener = onBannerClickListener;
    }

    @Override
    public void startCountDownTimer(View view) {
        if (mTextViewTimerUtils == null) {
            mTextViewTimerUtils = new TextViewTimerUtils((TextView) view, 60000, 1000);
        }
        mTextViewTimerUtils.setRes_bg(R.mipmap.btn_bg);
        mTextViewTimerUtils.start();
    }

    public ApplicantInfUi(BaseActivity activity) {
        super(activity);
        initView();
    }

    private void initView() {
        mConvenientBanner = findViewById(R.id.banner);
        et_name = findViewById(R.id.et_name);
        // The Chinese-only filter runs first, then a cap of 10 characters. The filter field is
        // already set here, because instance initializers run before the constructor body calls
        // initView.
        et_name.setFilters(new InputFilter[]{filter,new InputFilter.LengthFilter(10)});
        et_id_card_num = findViewById(R.id.et_id_card_num);
        et_mobile = findViewById(R.id.et_mobile);
        et_verification_code = findViewById(R.id.et_verification_code);
        // These three views get their click handling registered through the base class.
        tv_get_sms = findViewByIdAndSetClick(R.id.tv_get_sms);
        tv_next = findViewByIdAndSetClick(R.id.tv_next);
        tv_share = findViewByIdAndSetClick(R.id.tv_share);
    }

    public String getIdCardNum() {
        String s = et_id_card_num.getText().toString().trim();
        // The check runs after trimming, so "   " counts as empty. The toast does not stop the
        // method, which still returns "".
        if (ValidateUtil.isEmpty(s))
            ToastUtil.toastShort("身份证号不能为空");
        return s;
    }

    public String getMobile() {
        String s = et_mobile.getText().toString().trim();
        if (ValidateUtil.isEmpty(s))
            ToastUtil.toastShort("手机号码不能为空");
        return s;
    }

    public String getName() {
        String s = et_name.getText().toString().trim();
        if (ValidateUtil.isEmpty(s))
            ToastUtil.toastShort("申请人姓名不能为空");
        return s;
    }

    public String getVerificationCode() {
        String s = et_verification_code.getText().toString().trim();
        if (ValidateUtil.isEmpty(s))
            ToastUtil.toastShort("验证码不能为空");
        return s;
    }
    // 只允许输入中文字符
    InputFilter filter = new InputFilter() {
        // The whole inserted range is checked. One non-Chinese character discards all of it by
        // returning "", while returning null keeps the input as typed. For example, pasting "李四x"
        // inserts nothing.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!StringUtil.isChinese(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    } ;
    public void setBanner(List<GalleryBean> banner) {
        mBannerInfo = banner;
        // A null list returns before any banner call, so the previous pages and click listener
        // stay in place.
        if (mBannerInfo == null) {
            return;
        }
        //设置轮播图数据
        mCbViewHolderCreator = new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                // Each page gets its own holder inflated from item_banner_holder.
                return new NetworkImageHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner_holder;
            }
        };
        mConvenientBanner.setPages(mCbViewHolderCreator, mBannerInfo);
        mConvenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mOnBannerClickListener != null) {
                    // The position comes from the banner and is used directly as an index into
                    // mBannerInfo.
                    mOnBannerClickListener.onBannerClick(mBannerInfo.get(position));
                }
            }
        });
        // With 0 or 1 items there is no looping, no indicator and no auto-turn. With 2 or more,
        // indicators show, pages loop and turning starts every 2000 ms.
        if (mBannerInfo.size() < 2) {
            mConvenientBanner.setCanLoop(false);
        } else {
            mConvenientBanner.setPageIndicator(new int[]{R.drawable.page_indicator, R.drawable.page_indicator_focused});
            mConvenientBanner.setPointViewVisible(true);
            mConvenientBanner.setCanLoop(true);
            startBanner();
        }
    }

    /**
     * initView caches the ImageView once per holder. updateUI then loads the bean's
     * shuffling_images into it each time a page is bound.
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
            ImageLoader.load(data.shuffling_images, imageView);
        }
    }

    public void startBanner() {
        // Uses the same 2-item threshold as setBanner, so calling it again cannot start a single
        // page turning.
        if (mBannerInfo != null && mBannerInfo.size() >= 2)
            mConvenientBanner.startTurning(2000);
    }

    public void stopBanner() {
        // Called with no check, whether or not turning was ever started.
        mConvenientBanner.stopTurning();
    }
}
