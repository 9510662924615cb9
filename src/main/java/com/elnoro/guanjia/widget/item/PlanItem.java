/*
 * Wraps one repayment-plan entry as a row for the expandable list adapter. A plan detail becomes a
 * header row and a consume entry becomes a row of type 1001. Each constructor sets only its own
 * bean field, leaving the other null.
 */
package com.elnoro.guanjia.widget.item;

import com.elnoro.guanjia.module.main.home.model.entity.RepaymentPlanDetailBean;
import com.elnoro.guanjia.widget.ExpandableRecyclerAdapter;

public class PlanItem extends ExpandableRecyclerAdapter.ListItem {

    public RepaymentPlanDetailBean.DetailBean mDetailBean;

    public RepaymentPlanDetailBean.DetailBean.ConsumeBean mConsumeBean;

    public PlanItem(RepaymentPlanDetailBean.DetailBean detailBean) {
        super(ExpandableRecyclerAdapter.TYPE_HEADER);
        this.mDetailBean = detailBean;
    }

    public PlanItem(RepaymentPlanDetailBean.DetailBean.ConsumeBean consumeBean) {
        super(1001);
        this.mConsumeBean = consumeBean;
    }
}
