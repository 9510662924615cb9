/*
 * Wraps cashier-record data as an expandable-list item: a whole record becomes a header, one
 * detail entry becomes a child.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import com.elnoro.guanjia.widget.ExpandableRecyclerAdapter;

/**
 * 收银记录列表项
 */
public class TradeRecordItem extends ExpandableRecyclerAdapter.ListItem {

    /**
     * Only one of these two is set, depending on which constructor ran. The other stays null.
     */
    public CashierRecordBean mCashierRecordBean;
    public CashierRecordBean.DetailBean mDetailBean;

    public TradeRecordItem(CashierRecordBean cashierRecordBean) {
        // 父项类型
        super(ExpandableRecyclerAdapter.TYPE_HEADER);
        mCashierRecordBean = cashierRecordBean;
    }

    public TradeRecordItem(CashierRecordBean.DetailBean detailBean) {
        // 子项类型
        super(1001);
        mDetailBean = detailBean;
    }
}
