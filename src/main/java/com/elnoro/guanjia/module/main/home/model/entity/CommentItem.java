/*
 * Text row for ExpandableRecyclerAdapter, built either as a header or as a type 1001 row.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import com.elnoro.guanjia.widget.ExpandableRecyclerAdapter;

public class CommentItem extends ExpandableRecyclerAdapter.ListItem {

    public String Text;

    public CommentItem(String text) {
        super(ExpandableRecyclerAdapter.TYPE_HEADER);
        Text = text;
    }

    /**
     * Joins the parts, so "A" and "3" give "A 1111 3".
     */
    public CommentItem(String text, String count) {
        super(1001);
        Text = text + " 1111 " + count;
    }

}
