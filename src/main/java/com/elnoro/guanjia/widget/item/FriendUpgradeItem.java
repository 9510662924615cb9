/*
 * Wraps one friend-upgrade entry as a row for the expandable list adapter. A record becomes a
 * header row and a detail becomes a row of type 1001; only the matching bean field is set and the
 * other stays null.
 */
package com.elnoro.guanjia.widget.item;

import com.elnoro.guanjia.module.main.me.model.entity.FriendUpgradeBean;
import com.elnoro.guanjia.widget.ExpandableRecyclerAdapter;

public class FriendUpgradeItem extends ExpandableRecyclerAdapter.ListItem {

    public FriendUpgradeBean.DetailBean mDetailBean;
    public FriendUpgradeBean.RecordBean mRecordBean;

    public FriendUpgradeItem(FriendUpgradeBean.DetailBean detailBean) {
        super(1001);
        this.mDetailBean = detailBean;
    }

    public FriendUpgradeItem(FriendUpgradeBean.RecordBean recordBean) {
        super(ExpandableRecyclerAdapter.TYPE_HEADER);
        this.mRecordBean = recordBean;
    }
}
