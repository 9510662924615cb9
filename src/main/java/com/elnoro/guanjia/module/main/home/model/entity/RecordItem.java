/*
 * ExpandableRecyclerAdapter row holding either a whole repayment record as a header or one detail
 * entry as a type 1001 row.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import com.elnoro.guanjia.widget.ExpandableRecyclerAdapter;

public class RecordItem extends ExpandableRecyclerAdapter.ListItem {

    public RepaymentRecordBean mRepaymentRecordBean;
    public RepaymentRecordBean.DetailBean mDetailBean;

    public RecordItem(RepaymentRecordBean repaymentRecordBean) {
        super(ExpandableRecyclerAdapter.TYPE_HEADER);
        mRepaymentRecordBean = repaymentRecordBean;
    }

    /**
     * Only mDetailBean is set here and mRepaymentRecordBean stays null; the header constructor
     * does the reverse.
     */
    public RecordItem(RepaymentRecordBean.DetailBean detailBean) {
        super(1001);
        mDetailBean = detailBean;
    }

}
