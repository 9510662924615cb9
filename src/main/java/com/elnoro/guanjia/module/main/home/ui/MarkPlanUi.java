/*
 * Drives a credit-card repayment-plan screen: it shows card details, takes a repayment amount in a
 * two-decimal money field, and shows a seven-column grid of days that the user can select. The
 * constructor binds the views, but initAdapter must run before setDays, setDaysSet, setDataSelect,
 * selectAll or any day query, because they all use dataAdapter. Each day's status and selected
 * flags live on the DaysBean objects in the adapter list, and the adapter, setDataSelect,
 * selectAll and the query methods all read and write these flags. Taps on days and each select-all
 * toggle notify the OnDateClickListener so the owner can recount or recalculate.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.home.model.entity.PassageListBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentDayBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentSetBean;
import com.elnoro.guanjia.module.main.home.model.entity.SelectPassageBean;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.util.ColorUtil;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.util.KeyboardUtils;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkPlanUi extends BaseUi {
    ConstraintLayout cl_city, cl_content;
    Button btn_mark_plan, btn_confirm, btn_all, btn_mark_plan_large;
    TextView tv_city, tv_tip, tv_days, tv_name, tv_bank_name, tv_last_no, tv_repayment_money, tv_bill_day, tv_repayment_day, tv_poundage, tv_need_card_balance, tv_plan;
    ImageView iv_bank;
    View cl_poundage, cl_need_card_balance, rl_select_date;
    EditText et_repayment_money;
    RecyclerView rv_date;
    /**
     * Views that are collapsed at first and that showHideLayout makes visible together.
     */
    List<View> hideViews = new ArrayList<>();
    private LinearLayout ll_root;
    private ConstraintLayout cl_root;
    private OnDateClickListener onDateClickListener;
    private CreditCardBean creditCardBean;
    private CommonAdapter<RepaymentSetBean.RepaymentPlanBean.DaysBean> dataAdapter;
    private RepaymentDayBean mRepaymentDayBean;
    private String bill_day;
    private String repaymentDay;
    /**
     * Starts at 1 and is set to 0 once the user taps a day or uses select-all. Nothing in this
     * class sets it back.
     */
    public int isDefault = 1;
    /**
     * True while the select-all toggle is on, meaning the button label reads "cancel".
     */
    public boolean isAll = false;
    /**
     * Set when select-all is turned on and never cleared here; resetSelectAll leaves it alone.
     */
    public boolean isNeedReset = false;
    /**
     * Scratch lists for setDataSelect, created on first use and cleared on each call rather than
     * reallocated.
     */
    private ArrayList<RepaymentSetBean.RepaymentPlanBean.DaysBean> selectDays;
    private ArrayList<RepaymentSetBean.RepaymentPlanBean.DaysBean> unSelectDays;
    /**
     * Adapter positions of the days that were selected before select-all was turned on, so
     * cancelling can restore them. It is null when no select-all is active.
     */
    private ArrayList<Integer> selectPosList;
    public Space space;

    /**
     * Binds the views at once. The day grid is not set up until initAdapter is called.
     */
    public MarkPlanUi(BaseActivity activity) {
        super(activity);
        initView();
    }

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    /**
     * Views fetched with findViewByIdAndSetClick also get this UI as their click handler. The
     * others are only bound.
     */
    private void initView() {
        ll_root = findViewByIdAndSetClick(R.id.ll_root);
        cl_content = findViewByIdAndSetClick(R.id.cl_content);
        cl_root = findViewByIdAndSetClick(R.id.cl_root);
        tv_city = findViewById(R.id.tv_city);
        cl_city = findViewByIdAndSetClick(R.id.cl_city);
        iv_bank = findViewById(R.id.iv_bank);
        tv_bank_name = findViewById(R.id.tv_bank_name);
        tv_last_no = findViewById(R.id.tv_last_no);
        tv_repayment_money = findViewById(R.id.tv_repayment_money);
        tv_bill_day = findViewById(R.id.tv_bill_day);
        tv_repayment_day = findViewById(R.id.tv_repayment_day);
        btn_mark_plan = findViewByIdAndSetClick(R.id.btn_mark_plan);
        et_repayment_money = findViewById(R.id.et_repayment_money);
        tv_poundage = findViewById(R.id.tv_poundage);
        tv_need_card_balance = findViewById(R.id.tv_need_card_balance);
        tv_plan = findViewByIdAndSetClick(R.id.tv_plan);
        btn_all = findViewByIdAndSetClick(R.id.btn_all);
        tv_days = findViewById(R.id.tv_days);
        rv_date = findViewById(R.id.rv_date);
        tv_tip = findViewById(R.id.tv_tip);
        btn_confirm = findViewByIdAndSetClick(R.id.btn_confirm);
        btn_mark_plan_large = findViewByIdAndSetClick(R.id.btn_mark_plan_large);
        tv_name = findViewById(R.id.tv_name);
        cl_poundage = findViewById(R.id.cl_poundage);
        cl_need_card_balance = findViewById(R.id.cl_need_card_balance);
        rl_select_date = findViewById(R.id.rl_select_date);
        hideViews.add(cl_poundage);
        hideViews.add(cl_city);
        hideViews.add(cl_need_card_balance);
        hideViews.add(rl_select_date);
        hideViews.add(btn_mark_plan_large);
        // Number input with a decimal point, so the soft keyboard offers digits and a point.
        et_repayment_money.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        // The custom filter runs before the 12-character LengthFilter, so both must accept an
        // edit.
        et_repayment_money.setFilters(new InputFilter[]{new InputFilter() {
            int decimalNumber = 2;

            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int destStart, int destEnd) {
                String source = charSequence.toString();
                String dest = spanned.toString();
                // An empty source is a deletion, and returning an empty replacement lets it
                // proceed.
                if (TextUtils.isEmpty(source)) {
                    return "";
                }
                // A leading point becomes "0.", so the field never starts with a bare point.
                if (source.equals(".") && dest.length() == 0) {
                    return "0.";
                }
                // A leading zero also becomes "0.", which stops entries such as "05" and forces a
                // fraction after a first zero.
                if (source.equals("0") && dest.length() == 0) {
                    return "0.";
                }
                // Rejects a single insertion longer than 12 characters, such as a long paste.
                if (charSequence.length() > 12) {
                    return "";
                }
                // destEnd is the end of the replaced range in dest. For "12.34" the point is at index 2
                // and typing at the end gives 5 - 2 = 3, which is rejected, so at most two
                // decimals are kept. Edits before the point still pass.
                if (dest.contains(".")) {
                    if (destEnd - dest.indexOf(".") >= decimalNumber + 1) {
                        return "";
                    }
                }
                // Null keeps the input as typed.
                return null;
            }
        }, new InputFilter.LengthFilter(12)});
    }

    /**
     * Starts with an empty list. Days arrive later through setDays or setDaysSet.
     */
    public void initAdapter() {
        ArrayList<RepaymentSetBean.RepaymentPlanBean.DaysBean> list = new ArrayList<>();
        dataAdapter = new CommonAdapter<RepaymentSetBean.RepaymentPlanBean.DaysBean>(getBaseActivity(), R.layout.item_date, list) {

            // Cells are recycled, so every bind restyles the cell and resets its click listener
            // from the bean, never from the cell's previous state.
            @Override
            public void setData(final ViewHolder viewHolder, final RepaymentSetBean.RepaymentPlanBean.DaysBean dayBean) {
                final TextView tv_date = viewHolder.getView(R.id.tv_date);
                viewHolder.setText(R.id.tv_date, dayBean.days);
                final ConstraintLayout cl_date = viewHolder.getView(R.id.cl_date);
                // Greys out status 0 days and shows other days by their selected flag.
                setDateStatus(tv_date, dayBean, cl_date);
                //标签的状态
                if (dayBean.status == 1) {
                    // Only status 1 days are tappable. A tap flips the bean's flag, so the choice
                    // survives scrolling and recycling.
                    viewHolder.setOnClickListener(R.id.cl_date, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Marks the selection as user-made rather than default.
                            isDefault = 0;
                            dayBean.selected = !dayBean.selected;
                            setDateSelected(tv_date, dayBean.selected, cl_date);
                            if (null != onDateClickListener) {
                                onDateClickListener.onDateClicked();
                            }
                        }
                    });
                } else {
                    // A recycled cell may still hold the listener of a selectable day.
                    viewHolder.setOnClickListener(R.id.cl_date, null);
                }
            }
        };
        // Seven columns, so the days lay out in week-like rows.
        rv_date.setLayoutManager(new GridLayoutManager(getBaseActivity(), 7));
        rv_date.setAdapter(dataAdapter);
    }

    /**
     * Fills the card header and pre-fills the amount field with the bill amount, with the cursor
     * at the end.
     */
    public void setCardData(CreditCardBean bean) {
        ImageLoader.load(bean.card_logo_url, this.iv_bank, R.mipmap.icon_bank_default);
        this.tv_bank_name.setText(bean.bank_description);
        this.tv_name.setText(StringUtil.handleName(LMGJUser.getLMGJUser().realname));
        // The dates are in seconds. Multiplying by 1000L gives milliseconds as a long, so the
        // product cannot overflow an int.
        long repaymentTime = bean.repayment_date * 1000L;
        long billTime = bean.bill_date * 1000L;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(repaymentTime);
        // Only the two-digit day of the month is kept, such as "05", and getRepaymentDay returns
        // it.
        repaymentDay=DateUtil.getDateStr(new Date(repaymentTime), "dd");
        this.tv_repayment_day.setText(String.format("%s日", repaymentDay));
        bill_day = DateUtil.getDateStr(new Date(billTime), "dd");
        this.tv_bill_day.setText(String.format("%s日", bill_day));
        this.tv_repayment_money.setText(bean.repayment_bill_money);
        // An empty bill amount leaves whatever the user already typed.
        if (bean.repayment_bill_money.length() > 0) {
            this.et_repayment_money.setText(this.tv_repayment_money.getText().toString());
            et_repayment_money.setSelection(this.tv_repayment_money.getText().toString().length());
        }
    }

    public String getRepaymentDay() {
        return repaymentDay;
    }

    /**
     * Returns the trimmed text only when it parses to a value above zero. An empty field returns
     * null silently, and a zero value such as "0." returns null after a toast.
     */
    public String getRepaymentMoney() {
        String repaymentMoney = this.et_repayment_money.getText().toString().trim();
        if (ValidateUtil.isNotEmpty(repaymentMoney)) {
            float temp = Float.parseFloat(repaymentMoney);
            if (temp > 0) {
                return repaymentMoney;
            } else {
                ToastUtil.toastShort("还款金额不能为0");
            }
        }
        return null;
    }

    /**
     * Stores the bean and shows the recommended day count, the service charge and the lowest card
     * balance.
     */
    public void setRecommendDays(RepaymentDayBean mRepaymentDayBean) {
        this.mRepaymentDayBean = mRepaymentDayBean;
        this.tv_days.setText("推荐还款天数为：" + mRepaymentDayBean.recommend_days + "天");
        this.tv_poundage.setText(mRepaymentDayBean.repayment_service_charge + "");
        this.tv_need_card_balance.setText(mRepaymentDayBean.lowest_card_money + "");
    }

    /**
     * Flattens the days of every plan period into one list in period order, so the grid shows all
     * periods together.
     */
    public void setDaysSet(RepaymentSetBean bean) {
        List<RepaymentSetBean.RepaymentPlanBean.DaysBean> daysBeans = new ArrayList<>();
        for (int i = 0; i < bean.repayment_plan.size(); i++) {
            RepaymentSetBean.RepaymentPlanBean repaymentPlanBean = bean.repayment_plan.get(i);
            //一期的日期
            daysBeans.addAll(repaymentPlanBean.days);
        }
        setDays(daysBeans);
    }

    /**
     * Status 0 always gets grey text on white. Any other status is styled by the selected flag,
     * but only status 1 gets a tap listener.
     */
    public void setDateStatus(TextView tv_date, RepaymentSetBean.RepaymentPlanBean.DaysBean dayBean, ConstraintLayout cl_date) {
        if (dayBean.status == 0) {
            tv_date.setBackgroundColor(Color.WHITE);
            tv_date.setTextColor(ColorUtil.getColorFromRes(R.color.color_ff999999));
        } else {
            setDateSelected(tv_date, dayBean.selected, cl_date);
        }
    }

    /**
     * A blue rounded background with white text marks a selected day. Unselected days get dark
     * text on white.
     */
    public void setDateSelected(TextView tv_date, boolean selected, ConstraintLayout cl_date) {
        if (selected) {
            tv_date.setBackgroundResource(R.drawable.bg_round_ff4194fe_r3);
            tv_date.setTextColor(ColorUtil.getColorFromRes(R.color.color_white));
        } else {
            tv_date.setBackgroundColor(Color.WHITE);
            tv_date.setTextColor(ColorUtil.getColorFromRes(R.color.color_333333));
        }
    }

    /**
     * Replaces the adapter contents with the same bean objects, so any flags already set on them
     * are kept.
     */
    public void setDays(List<RepaymentSetBean.RepaymentPlanBean.DaysBean> daysBeans) {
        dataAdapter.clearData();
        dataAdapter.addItems(daysBeans);
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Tops up the selection to at least select days by marking extra selectable days. It never
     * deselects, sets no flags such as isDefault, and does not notify the listener.
     */
    public void setDataSelect(int select) {
        List<RepaymentSetBean.RepaymentPlanBean.DaysBean> datas = dataAdapter.getDatas();
        if (null == selectDays) {
            selectDays = new ArrayList<>();
            unSelectDays = new ArrayList<>();
        }
        // Each call rebuilds both lists from the adapter's current flags.
        selectDays.clear();
        unSelectDays.clear();
        for (RepaymentSetBean.RepaymentPlanBean.DaysBean data : datas) {
            if (data.status == 1) {
                if (data.selected) {
                    selectDays.add(data);
                } else {
                    unSelectDays.add(data);
                }
            }
        }
        //选择天数大于了推荐天数
        if (selectDays.size() >= select) {
            return;
        }
        // No unselected selectable day is left to add.
        if (unSelectDays.size() == 0) {
            return;
        }
        // This marks unselected days, in list order, until select days are selected. With 2
        // selected and select = 5, 3 more are marked, or all selectable days if there are fewer.
        for (int i = 0; i < select - selectDays.size(); i++) {
            if (i < unSelectDays.size()) {
                unSelectDays.get(i).selected = true;
            }
        }
        // Redraws once, after all flags have changed.
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * The loop reveals every collapsed view, including btn_mark_plan_large, and the line below
     * hides that button again, so it always ends hidden and the small button shows.
     */
    public void showHideLayout() {
        for (View view : hideViews) {
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        }
        this.btn_mark_plan.setVisibility(View.VISIBLE);
        this.btn_mark_plan_large.setVisibility(View.GONE);
        this.rv_date.setVisibility(View.VISIBLE);
        this.btn_confirm.setVisibility(View.VISIBLE);
        this.tv_tip.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles select-all. Turning it on records the current selection and then selects every
     * status 1 day. Turning it off clears all status 1 days and restores the recorded ones. With
     * days A, B and C where only B is selected, the first call records [1] and selects all three.
     * The second call leaves only B selected and drops the record.
     */
    public void selectAll() {
        if (!isSupportSelect()) {
            ToastUtil.toastShort("没有可选日期");
            return;
        }
        // If every day is already selected by hand and the toggle is off, nothing is done. While
        // the toggle is on, any call, even after a day has been deselected, goes on and cancels.
        if (checkIsAll()) {
            if (isAll) {

            } else {
                return;
            }
        }
        isDefault = 0;
        List<RepaymentSetBean.RepaymentPlanBean.DaysBean> datas = dataAdapter.getDatas();
        // The record is taken only at the start of a select-all. A call that cancels reuses the
        // existing record.
        if (selectPosList == null) {
            selectPosList = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                RepaymentSetBean.RepaymentPlanBean.DaysBean bean = datas.get(i);
                if (bean.status == 1 && bean.selected) {
                    selectPosList.add(i);
                }
            }
        }
        // Both directions first select all status 1 days. The cancel branch then clears them and
        // restores the record.
        for (int i = 0; i < datas.size(); i++) {
            RepaymentSetBean.RepaymentPlanBean.DaysBean bean = datas.get(i);
            if (bean.status == 1) {
                bean.selected = true;
                dataAdapter.notifyDataSetChanged();
            }
        }
        // The button label follows the new state: "cancel" when on, "select all" when off.
        isAll = !isAll;
        if (isAll) {
            isNeedReset = true;
            btn_all.setText("取消");
            if (null != this.onDateClickListener) {
                onDateClickListener.onDateClicked();
            }
        } else {
            btn_all.setText("全选");
            for (int i = 0; i < datas.size(); i++) {
                RepaymentSetBean.RepaymentPlanBean.DaysBean bean = datas.get(i);
                if (bean.status == 1) {
                    bean.selected = false;
                }
            }
            // The recorded positions index the adapter list, so they only match the same days
            // while that list is unchanged. resetSelectAll discards them.
            for (Integer integer : selectPosList) {
                datas.get(integer).selected = true;
            }
            dataAdapter.notifyDataSetChanged();
            selectPosList.clear();
            selectPosList = null;
            if (null != this.onDateClickListener) {
                onDateClickListener.onDateClicked();
            }
        }
    }

    /**
     * Counts selected days with status 1 only. A selected flag on a status 0 day is ignored.
     */
    public int getSelectDays() {
        List<RepaymentSetBean.RepaymentPlanBean.DaysBean> datas = dataAdapter.getDatas();
        int selectCount = 0;
        for (int i = 0; i < datas.size(); i++) {
            RepaymentSetBean.RepaymentPlanBean.DaysBean bean = datas.get(i);
            if (bean.status == 1) {
                if (bean.selected) {
                    selectCount++;
                }
            }
        }
        return selectCount;
    }

    /**
     * A null option shows the "not selectable for now" text.
     */
    public void setPassage(PassageListBean bean) {
        if (null != bean) {
            tv_plan.setText(bean.display_name);
        } else {
            tv_plan.setText("暂不可选");
        }
    }

    /**
     * Applies a chosen option: replaces the amount, puts the cursor at the end, and refreshes the
     * charge, the lowest balance and the recommended days. Unlike setRecommendDays, it stores no
     * bean.
     */
    public void setSelectPassage(SelectPassageBean bean) {
        et_repayment_money.setText(bean.repayment_money + "");
        String tmp = bean.repayment_money + "";
        et_repayment_money.setSelection(tmp.length());
        tv_poundage.setText(bean.repayment_service_charge + "");
        tv_need_card_balance.setText(bean.lowest_card_money + "");
        tv_days.setText("推荐还款天数为：" + bean.recommend_days + "天");
    }

    /**
     * Called after a day is tapped and after each select-all toggle, but not by setDataSelect.
     */
    public interface OnDateClickListener {
        void onDateClicked();
    }

    public void setCityText(String text) {
        tv_city.setText(text);
    }

    /**
     * Returns the selected status 1 days in grid order, which is period order when the days came
     * from setDaysSet.
     */
    public List<RepaymentSetBean.RepaymentPlanBean.DaysBean> getDaysBean() {
        List<RepaymentSetBean.RepaymentPlanBean.DaysBean> selectFinal = new ArrayList<>();
        List<RepaymentSetBean.RepaymentPlanBean.DaysBean> datas = dataAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            RepaymentSetBean.RepaymentPlanBean.DaysBean bean = datas.get(i);
            if (bean.status == 1) {
                if (bean.selected) {
                    selectFinal.add(bean);
                }
            }
        }
        return selectFinal;
    }

    @Override
    public void hideKeyBoard() {
        KeyboardUtils.hideKeyboard(et_repayment_money);
    }

    /**
     * Accepts digits with an optional point and at most two decimals. For example, "12.34", "12."
     * and "7" match, while ".5" and "1.234" do not.
     */
    public static boolean isOnlyPointNumber(String number) {
        Pattern expr = Pattern.compile("^\\d+\\.?\\d{0,2}$");
        Matcher matcher = expr.matcher(number);
        return matcher.matches();
    }

    /**
     * Puts the toggle back to off without changing any day's selected flag, so a later cancel has
     * no record to restore.
     */
    public void resetSelectAll() {
        this.btn_all.setText("全选");
        selectPosList = null;
        isAll = false;
    }

    /**
     * True when every status 1 day is selected, and also when there are none. selectAll checks
     * isSupportSelect first, so it never reaches the empty case.
     */
    public boolean checkIsAll() {
        List<RepaymentSetBean.RepaymentPlanBean.DaysBean> datas = dataAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            RepaymentSetBean.RepaymentPlanBean.DaysBean bean = datas.get(i);
            if (bean.status == 1) {
                if (!bean.selected) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True if at least one day is tappable, meaning it has status 1.
     */
    public boolean isSupportSelect() {
        List<RepaymentSetBean.RepaymentPlanBean.DaysBean> datas = dataAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            RepaymentSetBean.RepaymentPlanBean.DaysBean bean = datas.get(i);
            if (bean.status == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns clicks on the city row on or off. The row still receives this UI's click handler.
     */
    public void setCityClickable(boolean clickable) {
        this.cl_city.setClickable(clickable);
    }

    public interface OnLostFocusMoneyListener {
        void onLostFocusMoney();
    }
}
