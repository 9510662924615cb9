/*
 * Drives the card-detail screen: a header built from a CreditCardBean, and a tabbed pager of bill
 * detail, repayment record and, when the user's flag allows, cashier record fragments.
 * setPagerAdapter must run before the fragment fields are used, since it creates them. setData
 * fills the header. setBillStatus then rewrites the amount, status text and colour, and for a
 * paid-off bill the two date labels, according to custom_bill_status. setSelectButton and
 * setMarkStatus switch the paid-off mark label and icon.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.home.BillDetailFragment;
import com.elnoro.guanjia.module.main.home.CashierRecordFragment;
import com.elnoro.guanjia.module.main.home.RepaymentRecordFragment;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.util.ColorUtil;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ViewUtil;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.elnoro.guanjia.widget.ViewPagerSlide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 卡详情
 */

public class CardDetailUi extends BaseUi {

    /**
     * Holds the last value given to setSelectButton. true shows the "标记已还清" label with the remark
     * icon.
     */
    public boolean selectButtonType;

    /**
     * Null until setPagerAdapter runs. The cashier fragment is created even when its tab is
     * hidden.
     */
    public BillDetailFragment mBillDetailFragment;
    public RepaymentRecordFragment mRepaymentRecordFragment;
    public CashierRecordFragment mCashierRecordFragment;
    TabLayout mTabLayout;
    ViewPagerSlide mViewPager;
    ImageView iv_bank;
    TextView tv_account_number;
    TextView tv_bill_status;
    TextView tv_name;
    TextView tv_bill_date;
    TextView tv_interest_free;
    TextView tv_repayment_date;
    TextView tv_bank;
    /**
     * 标记还清
     */
    View v_mark;
    TextView tv_mark;
    ImageView iv_mark;
    /**
     * 贷记金额
     */
    TextView tv_bill_money;
    /**
     * 立即还款
     */
    Button btn_repayment;

    public CardDetailUi(BaseActivity activity) {
        super(activity);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.vp);

        iv_bank = findViewById(R.id.iv_bank);
        tv_account_number = findViewById(R.id.tv_account_number);
        tv_bill_status = findViewById(R.id.tv_bill_status);
        tv_name = findViewById(R.id.tv_name);
        tv_bill_date = findViewById(R.id.tv_bill_date);
        tv_interest_free = findViewById(R.id.tv_interest_free);
        tv_repayment_date = findViewById(R.id.tv_repayment_date);
        tv_bank = findViewById(R.id.tv_bank);
        v_mark = findViewByIdAndSetClick(R.id.v_mark);
        tv_mark = findViewById(R.id.tv_mark);
        iv_mark = findViewById(R.id.iv_mark);
        tv_bill_money = findViewById(R.id.tv_bill_money);
        btn_repayment = findViewByIdAndSetClick(R.id.btn_repayment);
        mViewPager.setSlide(false);
    }

    public void setSelectButton(boolean type) {
        selectButtonType = type;
        setMarkStatus(type);
    }

    /**
     * 设置适配器
     */
    public void setPagerAdapter(String cardId) {

        // fragmentList and titles are filled in the same order, so index i of one matches index i
        // of the other in PagerAdapter.
        List<BaseFragment> fragmentList = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        mBillDetailFragment = BillDetailFragment.newInstance(cardId);
        fragmentList.add(mBillDetailFragment);

        mRepaymentRecordFragment = RepaymentRecordFragment.newInstance(cardId, "");
        mCashierRecordFragment = CashierRecordFragment.newInstance(cardId, "");
        fragmentList.add(mRepaymentRecordFragment);

        titles.add("账单明细");
        titles.add("还款记录");

        // A flag value of 1 hides the cashier tab, leaving two pages, 0 and 1. Any other value
        // adds it as page 2.
        if (LMGJUser.getLMGJUser().collect_money_is_hidden_android != 1) {
            titles.add("收银记录");
            fragmentList.add(mCashierRecordFragment);
        }
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(1)));
        if (LMGJUser.getLMGJUser().collect_money_is_hidden_android != 1) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(2)));
        }
        PagerAdapter pagerAdapter = new PagerAdapter(getBaseActivity().getSupportFragmentManager(), fragmentList, titles);
        mViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the tabs added
        // by hand above are replaced by ones with the same titles.
        mTabLayout.setupWithViewPager(mViewPager);
        ViewUtil.setIndicator(mTabLayout, 24, 24);
    }

    /**
     * 卡信息
     */
    public void setData(CreditCardBean creditCardBean) {
        long repaymentDate = creditCardBean.repayment_date;
        long billDate = creditCardBean.bill_date;
        ImageLoader.load(creditCardBean.card_logo_url, iv_bank);
        tv_account_number.setText(StringUtil.getCardTailNum(creditCardBean.bank_no));
        // Card dates arrive in seconds. The 1000L factor turns them into milliseconds in long
        // arithmetic.
        long repaymentTimeStamp = repaymentDate * 1000L;
        long billTimeStamp = billDate * 1000L;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(repaymentTimeStamp);
        tv_repayment_date.setText(DateUtil.getDateStr(new Date(repaymentTimeStamp), "MM/dd"));
        tv_bill_date.setText(DateUtil.getDateStr(new Date(billTimeStamp), "MM/dd"));
        //获取时间差
        int freeDay = (int) (DateUtil.timeMillsDifference(repaymentDate * 1000L, billDate * 1000L) / 1000 / 60 / 60 / 24);
        // freeDay is the millisecond difference from DateUtil cut to whole days by integer
        // division. For example, 1,728,000,000 / 1000 / 60 / 60 / 24 = 20.
        tv_interest_free.setText(freeDay + "天");
        tv_bank.setText(creditCardBean.bank_description);
        tv_name.setText(StringUtil.handleName(LMGJUser.getLMGJUser().realname));

        // Runs last because its paid-off branch overwrites the repayment and bill date labels set
        // above with the next cycle's dates.
        setBillStatus(creditCardBean);
    }

    /**
     * 根据不同账单状态设置不同样式信息
     *
     * @param creditCardBean
     */
    private void setBillStatus(CreditCardBean creditCardBean) {

        // Defaults are the raw bill amount and white status text. A custom_bill_status outside 0
        // to 4 matches no case, so these defaults stay and tv_bill_status keeps whatever text it
        // had.
        tv_bill_money.setText("" + creditCardBean.repayment_bill_money);
        tv_bill_status.setTextColor(Color.WHITE);
        switch (creditCardBean.custom_bill_status) {
            case 0:
                // Status 0 means no bill yet. The amount is replaced by "待出账" and the status
                // counts days to the bill date; diff_days 5 gives "5天后出账".
                tv_bill_money.setText("待出账");

                tv_bill_status.setText(getStatus(creditCardBean.diff_days, "出账"));
                break;
            // Statuses 1 and 2 both count down to the due date in red. Status 1 shows "待更新"
            // instead of an amount.
            case 1:
                tv_bill_status.setText(getStatus(creditCardBean.diff_days, "到期"));
                tv_bill_money.setText("待更新");
                tv_bill_status.setTextColor(ColorUtil.getColorFromRes(R.color.color_E02A2A));
                break;
            case 2:
                tv_bill_status.setText(getStatus(creditCardBean.diff_days, "到期"));
                tv_bill_money.setText(creditCardBean.repayment_bill_money + "");
                tv_bill_status.setTextColor(ColorUtil.getColorFromRes(R.color.color_E02A2A));
                break;
            case 3:
                tv_bill_money.setText("已还清");

                // Paid off: the status and dates switch to the next cycle. The status counts to
                // its bill date when bill_next_status is 0, and to its due date otherwise.
                if (creditCardBean.bill_next_status == 0) {
                    tv_bill_status.setText(getStatus(creditCardBean.diff_next_days, "出账"));
                } else {
                    tv_bill_status.setText(getStatus(creditCardBean.diff_next_days, "到期"));
                }
                tv_repayment_date.setText(DateUtil.getDateStr(creditCardBean.repayment_next_date, "MM/dd"));
                tv_bill_date.setText(DateUtil.getDateStr(creditCardBean.bill_next_date, "MM/dd"));
                break;
            case 4:
                tv_bill_money.setText(creditCardBean.repayment_bill_money + "");
                // Math.abs drops the sign, so diff_days -3 gives "逾期3天".
                tv_bill_status.setText(String.format("逾期%d天", Math.abs(creditCardBean.diff_days)));
                tv_bill_status.setTextColor(ColorUtil.getColorFromRes(R.color.color_E02A2A));
                break;
        }
    }

    /**
     * 设置标记标签
     *
     * @param isBack
     */
    public void setMarkStatus(boolean isBack) {
        if (isBack) {
            tv_mark.setText("标记已还清");
            iv_mark.setImageResource(R.drawable.icon_remark);
        } else {
            tv_mark.setText("标记未还清");
            iv_mark.setImageResource(R.drawable.icon_un_mark);
        }
    }

    /**
     * Builds the countdown text. Day 0 gives "今天" plus content; otherwise day 3 with content "到期"
     * gives "3天后到期".
     */
    public String getStatus(int day, String content) {
        StringBuilder builder = new StringBuilder();
        if (day == 0) {
            builder.append("今天").append(content);
        } else {
            builder.append(day).append("天后").append(content);
        }
        return builder.toString();
    }

    /**
     * Keeps the lists it is given, not copies. getCount follows the fragment list, and titles are
     * read at the same position, so the titles list must be at least as long.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        List<BaseFragment> mFragmentList;
        List<String> mTitles;

        /**
         * Constructor.
         *
         * @param fm The fragment manager
         */
        public PagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
            super(fm);
            mFragmentList = fragments;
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

    /**
     * Valid pages are 0 and 1, plus 2 when the cashier tab is shown.
     */
    public void setCurrPage(int currentPage) {
        mViewPager.setCurrentItem(currentPage);
    }
}
