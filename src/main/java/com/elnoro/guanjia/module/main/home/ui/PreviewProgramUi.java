/*
 * Builds the repayment preview screen. It shows a list of planned repayment days, with a header
 * that holds the card, the holder name, the amounts, the fee and the period, and an overlay tip.
 * setAdapter must run first, because it inflates the header through initHead and binds the header
 * view fields that setData, setCycle and setRepayment write to. addDatas then replaces the list
 * rows, and each row draws its day's detail entries followed by one extra repayment entry.
 * setTipData fills the tip texts, and showTipDialot shows or hides the cl_bg layer.
 */
package com.elnoro.guanjia.module.main.home.ui;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentBillBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentDayBean;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;
import com.elnoro.guanjia.widget.item.ItemRepaymentDetailSub;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PreviewProgramUi
 * @Description: 还款一览
 */

public class PreviewProgramUi extends BaseUi {
    /**
     * Field initializers run in declaration order after the BaseUi constructor returns, so these
     * lookups happen once the superclass has finished its setup.
     */
    LRecyclerView rv = findViewById(R.id.rv);
    TextView tv_confirm = findViewByIdAndSetClick(R.id.tv_confirm);
    private APIResponse<RepaymentBillBean> money;
    private CommonAdapter<RepaymentBillBean.BillBean> mCommonAdapter;
    View head_view;
    ConstraintLayout cl_bg=findViewById(R.id.cl_bg);
    TextView tv_poundage=findViewById(R.id.tv_poundage);
    TextView tv_money2=findViewById(R.id.tv_money2);
    TextView tv_bank=findViewById(R.id.tv_bank);
    TextView tv_tip=findViewById(R.id.tv_tip);
    TextView tv_confirm2=findViewByIdAndSetClick(R.id.tv_confirm2);
    TextView tv_cancel2=findViewByIdAndSetClick(R.id.tv_cancel2);
    /**
     * Header views: these stay null until initHead inflates head_preview_program, so setData,
     * setCycle and setRepayment need setAdapter to have been called first.
     */
    ImageView iv_bank;
    TextView btn_reset;
    TextView tv_bank_name;
    TextView tv_name;
    TextView tv_repayment_money;
    TextView tv_money;
    TextView tv_last_no;
    TextView tv_poundage_money;
    TextView tv_repayment_period;

    public PreviewProgramUi(BaseActivity baseActivity) {
        super(baseActivity);

    }

    public void setConfirmEnable(boolean b) {
        tv_confirm.setEnabled(b);
    }

    /**
     * Fills the header from the day data and the card. The holder name comes from the logged-in
     * LMGJUser and goes through StringUtil.handleName, and the logo falls back to
     * icon_bank_default. Appending an empty string to repayment_money makes it text, so a numeric
     * value is not taken as a resource id by setText.
     */
    public void setData(RepaymentDayBean data,CreditCardBean cardBean) {
        ImageLoader.load(cardBean.card_logo_url,iv_bank, R.mipmap.icon_bank_default);
        tv_bank_name.setText(cardBean.bank_description);
        tv_name.setText(StringUtil.handleName(LMGJUser.getLMGJUser().realname));
        tv_repayment_money.setText(data.repayment_money+"");
        tv_money.setText(data.lowest_card_money);

        tv_poundage_money.setText(data.repayment_service_charge);
    }

    public void setAdapter() {
        List<RepaymentBillBean.BillBean> sub = new ArrayList<>();
        // The list starts empty; rows only arrive through addDatas.
        mCommonAdapter = new CommonAdapter<RepaymentBillBean.BillBean>(getBaseActivity(), R.layout.item_repayment, sub) {
            @Override
            public void setData(ViewHolder holder, RepaymentBillBean.BillBean item) {
                float repayment_every_time_money = item.getRepayment_every_time_money();
                // The amount is prefixed with a yuan sign and shown with handlerMoney's locale
                // grouping.
                holder.setText(R.id.tv_repayment_money, "还款: ￥"+handlerMoney(repayment_every_time_money));
                //设置还款日期
                holder.setText(R.id.tv_repayment_date, item.getRepayment_every_time_date());
                LinearLayout ll_content = holder.getView(R.id.ll_content);
                // Row views are recycled, so sub-rows left from an earlier item are removed first;
                // without this, detail entries would pile up on each rebind.
                ll_content.removeAllViews();
                //添加详情
                List<RepaymentBillBean.BillBean.DetailBean> consumeList = item.getDetail();
                for (RepaymentBillBean.BillBean.DetailBean bean : consumeList) {
                    ItemRepaymentDetailSub sub = new ItemRepaymentDetailSub(ll_content.getContext());
                    sub.setDate(bean);
                    ll_content.addView(sub);
                }
                // After the real entries, an extra entry is built from the day's own time and
                // amount, typed "repayment", and given the bottom background. For example, a day
                // with two consume entries renders three sub-rows.
                RepaymentBillBean.BillBean.DetailBean last = new RepaymentBillBean.BillBean.DetailBean();
                last.setConsume_time(item.getRepayment_every_time());
                last.setConsume_money(item.getRepayment_every_time_money());
                last.setConsume_type_name("repayment");
                ItemRepaymentDetailSub sub = new ItemRepaymentDetailSub(ll_content.getContext());
                sub.setDate(last);
                sub.setBottomBg();
                ll_content.addView(sub);
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Wrapping in LRecyclerViewAdapter lets a header sit above the rows; initHead must run
        // before addHeaderView so head_view is not null.
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(mCommonAdapter);
        initHead();
        adapter.addHeaderView(head_view);
        rv.setAdapter(adapter);
        // Load-more and pull-to-refresh are switched off, so the list changes only through
        // addDatas.
        rv.setLoadMoreEnabled(false);
        rv.setPullRefreshEnabled(false);
    }

    private void initHead() {
        // Inflated with rv as parent but not attached, so layout params come from rv while the
        // adapter wrapper attaches the view.
        head_view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.head_preview_program, rv, false);
         iv_bank= head_view.findViewById(R.id.iv_bank);
         tv_bank_name= head_view.findViewById(R.id.tv_bank_name);
         tv_last_no= head_view.findViewById(R.id.tv_last_no);
         tv_money= head_view.findViewById(R.id.tv_money);
         tv_name= head_view.findViewById(R.id.tv_name);
         tv_poundage_money= head_view.findViewById(R.id.tv_poundage_money);
         tv_repayment_period= head_view.findViewById(R.id.tv_repayment_period);
         tv_repayment_money= head_view.findViewById(R.id.tv_repayment_money);
         btn_reset= head_view.findViewById(R.id.btn_reset);
        // The reset button goes to the same shared click listener as the views bound with
        // findViewByIdAndSetClick.
        btn_reset.setOnClickListener(getBaseOnclick());
    }

    private String handlerMoney(float money) {
        // Uses the default locale's NumberFormat, which groups digits and keeps at most three
        // fraction digits; for example 1234.5 becomes "1,234.5" under an English locale.
        return NumberFormat.getInstance().format(money);
    }

    /**
     * Replaces rather than appends: earlier rows are cleared before the new bill list is added.
     */
    public void addDatas(List<RepaymentBillBean.BillBean> bill) {
        mCommonAdapter.clearData();
        mCommonAdapter.addItems(bill);
    }
    /**
     * Shows the span from the first day's date to the last day's. With days dated A, B and C the
     * text reads A to C. With fewer than two days the earlier text is left unchanged.
     */
    public void setCycle(RepaymentBillBean data){
        List<RepaymentBillBean.BillBean> bill = data.getBill();
        if(bill.size()<2){
            return;
        }
        RepaymentBillBean.BillBean firstBillBean = bill.get(0);
        RepaymentBillBean.BillBean lastBillBean = bill.get(bill.size() - 1);
        tv_repayment_period.setText(String.format("还款周期：%s至%s",firstBillBean.getRepayment_every_time_date(),lastBillBean.getRepayment_every_time_date()));
    }
    /**
     * The %s format turns each value into text whatever its type, so numbers are not mistaken for
     * resource ids; a null field shows as the word null.
     */
    public void setRepayment(RepaymentBillBean data){
        tv_money.setText(String.format("%s",data.lowest_card_money));
        tv_poundage_money.setText(String.format("%s",data.service_charge));
        tv_repayment_money.setText(String.format("%s", data.repayment_money));
    }

    public void showTipDialot(boolean b) {
        // GONE removes the layer from layout as well as hiding it.
        cl_bg.setVisibility(b?View.VISIBLE:View.GONE);
    }

    public void setTipData(RepaymentBillBean data, CreditCardBean cardBean){
        tv_poundage.setText(String.format("￥%s", data.service_charge));
        tv_money2.setText(String.format("￥%s",data.repayment_money));
        // The minimum reserve amount sits inside a font tag so it renders in red, and the line
        // break tag splits the tip over two lines; Html.fromHtml turns the string into styled
        // text.
        Spanned text = Html.fromHtml("提示：为保证计划顺利进行，请在以上银行卡内预留<font color='#CC0000'>"+data.lowest_card_money+"</font>元<br>还款天数越长，所需还款本金越低。");
        tv_tip.setText(text);
    }
}
