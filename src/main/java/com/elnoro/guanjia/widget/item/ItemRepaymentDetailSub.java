/*
 * A row view that shows one repayment-bill detail entry as a type, an amount and a time. Only the
 * one-argument constructor runs init, which inflates item_repayment_sub into this layout and
 * caches its views. setDate fills those views from a DetailBean, and setBottomBg swaps the root
 * background; both need init to have run first.
 */
package com.elnoro.guanjia.widget.item;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentBillBean;
import com.elnoro.guanjia.util.StringUtil;

public class ItemRepaymentDetailSub extends ConstraintLayout {

    TextView tv_type;
    TextView tv_money;
    TextView tv_time;
    ConstraintLayout cl_root;

    public ItemRepaymentDetailSub(Context context) {
        super(context);
        init();
    }

    /**
     * Inflating with this as the root attaches the layout's children directly, so findViewById can
     * locate them afterwards.
     */
    private void init() {
        inflate(getContext(), R.layout.item_repayment_sub, this);
        tv_type = findViewById(R.id.tv_type);
        tv_money = findViewById(R.id.tv_money);
        tv_time = findViewById(R.id.tv_time);
        cl_root = findViewById(R.id.root);

    }

    public ItemRepaymentDetailSub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemRepaymentDetailSub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    /**
     * The consume type decides the label. For "repayment" the amount reads 还款￥, the type name is
     * cleared and the type view ends up empty. For any other non-empty name the amount reads 消费￥
     * and the name is shown. For an empty name it reads 消费￥ with no type.
     */
    public void setDate(RepaymentBillBean.BillBean.DetailBean detailBean) {

        //金额
        String money = StringUtil.handlerMoney(detailBean.getConsume_money());

        // Every path sets tv_money first, and the repayment branch overwrites it afterwards. The
        // bean itself is changed through setConsume_type_name, so callers see the cleared name.
        if (!detailBean.getConsume_type_name().equals("")){
            tv_money.setText("消费￥"+money);
            if (detailBean.getConsume_type_name().equals("repayment")){
                tv_money.setText("还款￥"+money);
                detailBean.setConsume_type_name("");
            }
        }else {
            tv_money.setText("消费￥"+money);
            detailBean.setConsume_type_name("");
        }

        //类型
        tv_type.setText(detailBean.getConsume_type_name());

        //时间
        tv_time.setText(detailBean.getConsume_time());

    }

    /**
     * Replaces the root background with the bg_round_white_bottom_r5 drawable. cl_root must have
     * been found by init first.
     */
    public void setBottomBg() {
        cl_root.setBackgroundResource(R.drawable.bg_round_white_bottom_r5);
    }
}
