/*
 * Shows a higher membership level's earnings and the user's fee rates from a PressBean. Cash,
 * repayment and credit-card profit are each split into a direct and an indirect share.
 * onViewCreated binds the views, and setData writes to them, so setData must run after that. It
 * runs either from onActivityCreated, when the bean came through the constructor, or from the
 * caller later. Share fractions are turned into percentages by getIncome, and fees are formatted
 * by getFeeText.
 */
package com.elnoro.guanjia.module.main.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.main.me.model.entity.PressBean;
import com.elnoro.guanjia.util.StringUtil;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MFragment3#newInstance} factory method to
 * create an instance of this fragment.
 */
@SuppressLint("ValidFragment")
public class MFragment3 extends Fragment {

    TextView tv_up_money;

    TextView tv_friend_cash_money_direct;
    TextView tv_friend_cash_indirect;

    TextView tv_friend_repay_money_direct;
    TextView tv_friend_repay_money_indirect;

    TextView tv_friend_credit_direct;
    TextView tv_friend_credit_indirect;

    TextView tv_repayment_fee;
    TextView tv_cashier_fee;

    PressBean pressBean;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public MFragment3() {
    }

    /**
     * Stores the bean for onActivityCreated. A fragment recreated by the framework goes through
     * the no-argument constructor instead and shows nothing until setData is called.
     */
    public MFragment3(PressBean pressBean) {
        this.pressBean = pressBean;
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MFragment3.
     */
    public static MFragment3 newInstance(String param1, String param2) {
        // Passes null, so the views stay empty until setData is called.
        MFragment3 fragment = new MFragment3(null);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layout_member_3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_up_money = view.findViewById(R.id.tv_up_money);
        tv_friend_cash_money_direct = view.findViewById(R.id.tv_friend_cash_money_direct);
        tv_friend_repay_money_direct = view.findViewById(R.id.tv_friend_repay_money_direct);
        tv_friend_credit_direct = view.findViewById(R.id.tv_friend_credit_direct) ;
        tv_friend_cash_indirect = view.findViewById(R.id.tv_friend_cash_indirect) ;

        tv_friend_credit_indirect = view.findViewById(R.id.tv_friend_credit_indirect) ;
        tv_friend_repay_money_indirect = view.findViewById(R.id.tv_friend_repay_money_indirect) ;
        tv_repayment_fee = view.findViewById(R.id.tv_repayment_fee) ;
        tv_cashier_fee = view.findViewById(R.id.tv_cashier_fee) ;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views were bound in onViewCreated, which runs before this callback, so setData can
        // fill them here.
        if(pressBean!=null){
            setData(pressBean);
        }
    }

    public void setData(PressBean pressBean) {
        // The upgrade value is shown as-is with 元. The six share fields are fractions that
        // getIncome turns into whole percentages.
        tv_up_money.setText(String.format("%s元", pressBean.profit.upgrade_to_level_2_profit_percent.direct));

        tv_friend_cash_money_direct.setText(getIncome(pressBean.profit.cash_profit_percent.direct));

        tv_friend_cash_indirect.setText(getIncome(pressBean.profit.cash_profit_percent.indirect));

        tv_friend_credit_direct.setText(getIncome(pressBean.profit.credit_card_profit_percent.direct));

        tv_friend_credit_indirect.setText(getIncome(pressBean.profit.credit_card_profit_percent.indirect));

        tv_friend_repay_money_direct.setText(getIncome(pressBean.profit.repayment_profit_percent.direct));

        tv_friend_repay_money_indirect.setText(getIncome(pressBean.profit.repayment_profit_percent.indirect));

        tv_repayment_fee.setText(getFeeText(pressBean.personal_rate.repayment.rate,pressBean.personal_rate.repayment.every_time_price));

        tv_cashier_fee.setText(getFeeText(pressBean.personal_rate.cash.rate,pressBean.personal_rate.cash.every_time_price));

    }

    /**
     * Multiplies the fraction by 100 and casts to int, which truncates. For example, "0.5" gives
     * 收益的50%, and "0.125" gives 12.5, shown as 12%. A non-numeric string throws
     * NumberFormatException.
     */
    public String getIncome(String data){
        return "收益的" +(int) (100*Float.parseFloat(data))+"%";
    }
    /**
     * Scales the rate by 10000. For example, "0.0005" gives about 5, which is passed with 2 to
     * StringUtil.floatToString and wrapped as 万…+单笔<price>元. A non-numeric rate throws
     * NumberFormatException.
     */
    public String getFeeText(String rate,String every_time_price){
        return "万"+StringUtil.floatToString(Float.parseFloat(rate)*10000,2)+"+单笔"+every_time_price+"元";
    }
}
