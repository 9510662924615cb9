/*
 * Runs the repayment-plan setup screen. Its header, inflated from a separate layout and added to
 * an LRecyclerView, holds the inputs for city, days and total amount, plus the summary of a
 * generated plan. Clicks on the header controls and the submit button go to BaseUi's shared click
 * handler. The getters check the inputs and return null, mostly with a toast, when a value is
 * missing. Once a plan arrives, setData hides the input part, shows the summary and submit button,
 * and replaces the bill rows below the header.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentBillBean;
import com.elnoro.guanjia.util.KeyboardUtils;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;
import com.elnoro.guanjia.widget.item.ItemRepaymentDetailSub;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class RepaymentSettingUi extends BaseUi {

    LRecyclerView rv;
    private final View mHead;
    private CommonAdapter<RepaymentBillBean.BillBean> mCommonAdapter;
	RelativeLayout rl_sel_area;
	RelativeLayout rl_repayment_days;
	EditText et_repayment_sum;
	TextView tv_days;
	TextView tv_area;
	TextView tv_make;
	LinearLayout ll_make;
	ConstraintLayout cl_title;
	ConstraintLayout cl_reset;
	TextView tv_make_time;
	TextView tv_repayment_days;
	TextView tv_repayment_money;
	TextView tv_poundage;
    Button btn_submit;
    Button btn_reset;

    public RepaymentSettingUi(BaseActivity activity) {
        super(activity);
        rv = findViewById(R.id.rv);
        rv.setPullRefreshEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        rv.setLayoutManager(layoutManager);

        // Inflated against rv with attachToRoot false, so it gets layout params suited to the list
        // but is only added later as the adapter's header.
        mHead = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_repayment_head, rv, false);

        rl_sel_area = mHead.findViewById(R.id.rl_sel_area);
		rl_sel_area.setOnClickListener(getBaseOnclick());
		rl_repayment_days = mHead.findViewById(R.id.rl_repayment_days);
		rl_repayment_days.setOnClickListener(getBaseOnclick());
		et_repayment_sum = mHead.findViewById(R.id.et_repayment_sum);
		tv_days = mHead.findViewById(R.id.tv_days);
		tv_area = mHead.findViewById(R.id.tv_area);
		tv_make = mHead.findViewById(R.id.tv_make);
		ll_make = mHead.findViewById(R.id.ll_make);
        cl_title = mHead.findViewById(R.id.cl_detail_title);
        cl_reset = mHead.findViewById(R.id.cl_reset);
        tv_make_time = mHead.findViewById(R.id.tv_make_time);
        tv_repayment_days = mHead.findViewById(R.id.tv_repayment_days);
        tv_repayment_money = mHead.findViewById(R.id.tv_repayment_money);
        tv_poundage = mHead.findViewById(R.id.tv_poundage);
		tv_make.setOnClickListener(getBaseOnclick());
		// The submit button is looked up in the screen layout rather than in the header, and this
		// one call also gives it the shared click handler.
		btn_submit = findViewByIdAndSetClick(R.id.btn_submit);
        btn_reset = mHead.findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(getBaseOnclick());

        initData();
    }

	/**
	 * Builds the bill adapter over an empty list and wraps it, so the header sits above the bill
	 * rows.
	 */
	private void initData() {
		List<RepaymentBillBean.BillBean> billBeanList = new ArrayList<>();

		mCommonAdapter = new CommonAdapter<RepaymentBillBean.BillBean>(getBaseActivity(), R.layout.item_repayment, billBeanList) {
            @Override
            public void setData(ViewHolder holder, RepaymentBillBean.BillBean billBean) {
                float repayment_every_time_money = billBean.getRepayment_every_time_money();
                holder.setText(R.id.tv_repayment_money,"还款: ￥" + handlerMoney(repayment_every_time_money));
                holder.setText(R.id.tv_repayment_date,billBean.getRepayment_every_time_date());

                LinearLayout ll_content = holder.getView(R.id.ll_content);
                // Rows are reused, so old sub-rows are removed first; without this, each rebind
                // would append another set.
                ll_content.removeAllViews();

                // Adds one sub-row per consumption detail, then one more for the repayment itself,
                // so a bill with two details shows three sub-rows.
                for (RepaymentBillBean.BillBean.DetailBean detailBean : billBean.getDetail()) {
                    ItemRepaymentDetailSub itemRepaymentDetailSub = new ItemRepaymentDetailSub(ll_content.getContext());

                    itemRepaymentDetailSub.setDate(detailBean);
                    ll_content.addView(itemRepaymentDetailSub);
                }

                //还款
                RepaymentBillBean.BillBean.DetailBean detailBean = new RepaymentBillBean.BillBean.DetailBean();
                // The repayment sub-row takes the bill's own repayment time and amount, with an
                // empty type name.
                detailBean.setConsume_time(billBean.getRepayment_every_time());
                detailBean.setConsume_money(billBean.getRepayment_every_time_money());
                detailBean.setConsume_type_name("");

                ItemRepaymentDetailSub itemRepaymentDetailSub = new ItemRepaymentDetailSub(ll_content.getContext());

                itemRepaymentDetailSub.setDate(detailBean);
                ll_content.addView(itemRepaymentDetailSub);

            }
        };

        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(mCommonAdapter);
        lRecyclerViewAdapter.addHeaderView(mHead);
        rv.setAdapter(lRecyclerViewAdapter);
	}

    private String handlerMoney(float repayment_every_time_money) {
        // Uses the default locale's number format, so 1234.5 shows as "1,234.5" in an English
        // locale; separators and grouping follow the device settings.
        return NumberFormat.getInstance().format(repayment_every_time_money);
    }

    public void setArea(String province) {
		tv_area.setText(province);
    }

    public void clearFocus() {
        et_repayment_sum.clearFocus();
    }

    public void setDays(int day) {
        // Appending "" turns the int into text; passing the int itself would make setText treat it
        // as a string resource id.
        tv_days.setText(day+"");
    }

	@Override
	public void hideKeyBoard() {
		KeyboardUtils.hideKeyboard(et_repayment_sum);
	}

    /**
     * Returns the chosen city, or null after a toast when none is set.
     */
    public String getArea() {
        String area = tv_area.getText().toString();
        if (ValidateUtil.isNotEmpty(area)) {
            return area;
        }
        ToastUtil.toastShort("请选择城市");
        return null;
    }

    /**
     * Returns the trimmed amount text or null. Empty input gives null with no toast. Only the
     * exact text 0 is rejected with a toast, so a value such as 0.00 is returned as typed.
     */
    public String getMoney() {
        String money = et_repayment_sum.getText().toString().trim();
        if (ValidateUtil.isNotEmpty(money)) {
        	if (money.equals("0")) {
                ToastUtil.toastShort("总金额不能为0");
				return null;
			}
            return money;
        } else   {
            return null;
        }
    }

    /**
     * Returns the chosen number of days as text, or null after a toast when none is set.
     */
    public String getDays() {
        String day = tv_days.getText().toString().trim();
        if (ValidateUtil.isNotEmpty(day)) {
            return day;
        }
        ToastUtil.toastShort("请选择还款天数");
        return null;
    }

	/**
	 * Switches the header from input mode to result mode, fills the plan summary labels and
	 * replaces the bill rows with datas.getBill().
	 */
	public void setData(RepaymentBillBean datas) {
        ll_make.setVisibility(View.GONE);
        cl_reset.setVisibility(View.VISIBLE);
        cl_title.setVisibility(View.VISIBLE);
        btn_submit.setVisibility(View.VISIBLE);

	    tv_make_time.setText("制定时间：" + datas.getCreate_bill_time());
	    tv_repayment_money.setText("还款金额：" + datas.getRepayment_money() + "元");
	    tv_repayment_days.setText("还款天数： " + datas.getRepayment_days() + "天");
	    tv_poundage.setText("总手续费： " + datas.getService_charge() + "元");

        addDatas(datas.getBill());
    }

    public void setBillMoney(String billMoney) {
        et_repayment_sum.setText(billMoney);
    }

	private void addDatas(List<RepaymentBillBean.BillBean> billBeans) {
        // Clearing before adding makes each call a full replacement rather than an append.
        mCommonAdapter.clearData();
        mCommonAdapter.addItems(billBeans);
    }

    /**
     * Starts the list's refresh from code, since pull refresh is turned off in the constructor.
     */
    public void setRefrelsh() {
        rv.refresh();
    }

    public void reRefrelshEnd() {
        rv.refreshComplete(20);
    }

    public void showStopDialog() {
    }

    /**
     * Shows a confirm dialog with money placed in the title. Cancel hides the loading view, and OK
     * runs the caller's listener. setCancelable(false) means the dialog only closes through one of
     * these two buttons.
     */
    public void showLowerCardMoneyDialog(String money ,DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(getBaseActivity())
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getLoadingView().hide();
                    }
                })
                .setPositiveButton("确定", onClickListener)
                .setTitle(String.format("执行此还款计划期间，请确保该卡余额不低于%s元！",money))
                .setMessage("注：还款天数越长，所需卡余额越低")
                .setCancelable(false)
                .show();
    }

    /**
     * Lets the caller react when the amount field gains or loses focus, including the loss that
     * clearFocus causes.
     */
    public void setMoneyOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        et_repayment_sum.setOnFocusChangeListener(onFocusChangeListener);
    }
}
