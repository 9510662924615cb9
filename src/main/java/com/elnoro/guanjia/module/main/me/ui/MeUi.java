/*
 * Builds the "Me" page: a pull-to-refresh LRecyclerView whose only visible content is a header
 * inflated from me_head. The header holds the avatar, account balance, phone, verification state,
 * membership level, recommendation code and a column of setting items. The constructor finds every
 * header view and routes all their clicks to the single listener from getBaseOnclick. setInfo
 * fills the header from the cached LMGJUser. setMsgDate fills it from a fetched UserMsgBean and
 * copies mobile, avatar and level back into that cache. The caller ends each refresh with
 * setRefreshComplete and updates the unread count through showBadge.
 */
package com.elnoro.guanjia.module.main.me.ui;

import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.me.model.entity.UserMsgBean;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.SettingItemView;
import com.elnoro.guanjia.widget.TitleBar;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;

public class MeUi extends BaseUi {
    LRecyclerView rv = findViewById(R.id.rv);
    TitleBar tv_me_title = findViewById(R.id.title_bar);

    /**
     * Its item list starts empty and nothing in this class adds rows. It serves only as the base
     * for the header and the pull-to-refresh behaviour.
     */
    private final CommonAdapter<String> commonAdapter;
    private final LRecyclerViewAdapter lRecyclerViewAdapter;
    View head;
    ImageView iv_head ;
    SettingItemView sv_recommend;
    SettingItemView sv_transaction_detail;
    SettingItemView sv_repayment_account;
    SettingItemView sv_cards;
    SettingItemView sv_help;
    SettingItemView sv_setting;
    SettingItemView sv_my_income;
    SettingItemView sv_message_center;
    SettingItemView sv_test;
    TextView tv_phone;
    TextView tv_real_name;
    TextView tv_account_balance;
    TextView tv_vip;
    TextView tv_withdrawal;
    ConstraintLayout cl_upgrade;
    TextView tv_vip_lv;
    TextView tv_recommended_code;
    private View empty_view;
    SettingItemView sv_service;
    TextView tv_detail;
    public MeUi(BaseFragment baseFragment, OnRefreshListener onRefreshListener) {
        super(baseFragment);
        //适配器
        commonAdapter = new CommonAdapter<String>(baseFragment.getContext(), R.layout.item_repayment, new ArrayList<String>()) {
            @Override
            public void setData(ViewHolder holder, String item) {
            }

        };
        lRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseFragment.getContext());
        rv.setAdapter(lRecyclerViewAdapter);
        rv.setLayoutManager(layoutManager);
        rv.setOnRefreshListener(onRefreshListener);

        // Inflated against rv so that its layout params fit the list, but not attached, because
        // addHeaderView places it in the adapter.
        head = LayoutInflater.from(baseFragment.getContext()).inflate(R.layout.me_head, rv, false);
        lRecyclerViewAdapter.addHeaderView(head);

        iv_head = head.findViewById(R.id.iv_head);
        iv_head.setOnClickListener(getBaseOnclick());
        sv_recommend = head.findViewById(R.id.sv_recommend);
        sv_recommend.setOnClickListener(getBaseOnclick());
        sv_transaction_detail = head.findViewById(R.id.sv_transaction_detail);
        sv_transaction_detail.setOnClickListener(getBaseOnclick());
        sv_repayment_account = head.findViewById(R.id.sv_repayment_account);
        sv_repayment_account.setOnClickListener(getBaseOnclick());
        sv_cards = head.findViewById(R.id.sv_cards);
        sv_cards.setOnClickListener(getBaseOnclick());
        sv_help = head.findViewById(R.id.sv_help);
        sv_help.setOnClickListener(getBaseOnclick());
        sv_setting = head.findViewById(R.id.sv_setting);
        sv_setting.setOnClickListener(getBaseOnclick());
        sv_my_income = head.findViewById(R.id.sv_my_income);
        sv_my_income.setOnClickListener(getBaseOnclick());
        sv_message_center = head.findViewById(R.id.sv_message_center);
        sv_message_center.setOnClickListener(getBaseOnclick());
        sv_service = head.findViewById(R.id.sv_service);
        sv_service.setOnClickListener(getBaseOnclick());
        // The service item shows for any is_distribut value other than 0. This is read once here
        // and is not updated by setInfo or setMsgDate.
        sv_service.setVisibility(LMGJUser.getLMGJUser().is_distribut == 0 ? View.GONE : View.VISIBLE);
        tv_phone = head.findViewById(R.id.tv_phone);
        tv_real_name = head.findViewById(R.id.tv_real_name);
        tv_account_balance = head.findViewById(R.id.tv_account_balance);
        tv_vip = head.findViewById(R.id.tv_vip);
        tv_withdrawal = head.findViewById(R.id.tv_withdrawal);
        tv_withdrawal.setOnClickListener(getBaseOnclick());
        cl_upgrade = head.findViewById(R.id.cl_upgrade);
        cl_upgrade.setOnClickListener(getBaseOnclick());
        tv_vip_lv = head.findViewById(R.id.tv_vip_lv);
        tv_recommended_code = head.findViewById(R.id.tv_recommended_code);
        // Loads the font file from the app assets each time a MeUi is built and applies it only to
        // the recommendation code.
        Typeface typeFace = Typeface.createFromAsset(getBaseFragment().getContext().getAssets(), "fonts/menlo_regular.ttf");
        tv_recommended_code.setTypeface(typeFace);
        tv_detail = head.findViewById(R.id.tv_detail);
        tv_detail.setOnClickListener(getBaseOnclick());

        // Pull-to-refresh stays on but load-more is turned off, so only a refresh listener is
        // wired.
        rv.setLoadMoreEnabled(false);

    }

    /**
     * The promotion text is set before the null check, so it appears even when no user is cached.
     * The rest of the header is filled only when LMGJUser returns a user.
     */
    public void setInfo() {
        Spanned vipText = Html.fromHtml("升级<font color='#FDD552'>代言人</font>即可享受分润收益<br>推荐升级可获<font color='#FDD342'>现金奖励！</font>赶紧加入吧");
        tv_vip.setText(vipText);
        LMGJUser lmgjUser = LMGJUser.getLMGJUser();
        if (lmgjUser == null) return;
        tv_account_balance.setText(String.format("账户余额（元）: %s", LMGJUser.getLMGJUser().account_balance));
        // Shows the cached mobile as stored, while setMsgDate shows it through
        // StringUtil.maskMobile.
        tv_phone.setText(lmgjUser.mobile);
        // A verified user gets the label text set but hidden with INVISIBLE, which keeps its space
        // in the layout; only unverified users see it.
        if (LMGJUser.getLMGJUser().is_truename_auth == 1) {
            tv_real_name.setText("已实名");
            tv_real_name.setVisibility(View.INVISIBLE);
        } else {
            tv_real_name.setText("未实名");
            tv_real_name.setVisibility(View.VISIBLE);
        }
        // Loading is skipped when there is no avatar URL, so iv_head keeps its current image.
        if (ValidateUtil.isNotEmpty(lmgjUser.head_pic)) {
            ImageLoader.loadHeadImageCircleCrop(lmgjUser.head_pic, iv_head);
        }

        tv_recommended_code.setText(String.format("推荐码：%s", LMGJUser.getLMGJUser().invited_code));
        // Levels 1 to 4 map to fixed labels; any other value leaves tv_vip_lv showing its previous
        // text.
        switch (LMGJUser.getLMGJUser().level) {
            case 1:
                tv_vip_lv.setText("服务商");
                break;
            case 2:
                tv_vip_lv.setText("代言人");
                break;
            case 3:
                tv_vip_lv.setText("高级会员");
                break;
            case 4:
                tv_vip_lv.setText("普通会员");
                break;
        }
    }

    /**
     * Refreshes the header from server data. Writing mobile, head_pic and level into the cached
     * user lets later setInfo calls and other readers of LMGJUser see them. Balance, verification
     * state and invited code are shown but not cached.
     */
    public void setMsgDate(UserMsgBean bean) {
        tv_account_balance.setText(String.format("账户余额（元）: %s", bean.account_balance));
        LMGJUser.getLMGJUser().mobile = bean.mobile;
        LMGJUser.getLMGJUser().head_pic = bean.head_pic;
        LMGJUser.getLMGJUser().level = bean.level;
        tv_phone.setText(StringUtil.maskMobile(bean.mobile));
        if (bean.is_truename_auth == 1) {
            tv_real_name.setText("已实名");
            tv_real_name.setVisibility(View.INVISIBLE);
        } else {
            tv_real_name.setText("未实名");
            tv_real_name.setVisibility(View.VISIBLE);
        }

        if (ValidateUtil.isNotEmpty(bean.head_pic)) {
            ImageLoader.loadHeadImageCircleCrop(bean.head_pic, iv_head);
        }

        // Replaces the HTML promotion text set by setInfo with the string resource.
        tv_vip.setText(R.string.me_vip_text);

        tv_recommended_code.setText(String.format("推荐码：%s", bean.invited_code));

        // Reads the level just copied from the bean, so this matches bean.level and uses the same
        // mapping as setInfo.
        switch (LMGJUser.getLMGJUser().level) {
            case 1:
                tv_vip_lv.setText("服务商");
                break;
            case 2:
                tv_vip_lv.setText("代言人");
                break;
            case 3:
                tv_vip_lv.setText("高级会员");
                break;
            case 4:
                tv_vip_lv.setText("普通会员");
                break;
        }
    }

    public void showBadge(int number) {
        // Passes the unread count to the message-center item in the header.
        if (sv_message_center != null) {
            sv_message_center.showBadge(number);
        }
    }

    public void setRefreshComplete() {
        rv.refreshComplete(20);
    }
}
