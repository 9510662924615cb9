/*
 * Drives a withdrawal-record list screen: a pull-to-refresh, load-more list plus four filter
 * buttons. The constructor finds the views and stores the buttons in btnList in the order all,
 * success, processing, fail, so a filter index from 0 to 3 maps to one button. setAdapter creates
 * the backing list and adapter, so it must run before addData or clear. The caller supplies the
 * refresh and load-more listeners and feeds each page in through addData, passing isNew for a
 * first page.
 */
package com.elnoro.guanjia.module.main.me.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.me.model.entity.TransactionDetailBean;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ViewUtil;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TransactionDetailUi extends BaseUi{
    LRecyclerView rv;
    Button btn_all;
    Button btn_sucess;
    Button btn_processing;
    Button btn_fail;
    /**
     * Index order here is the index order setSelect uses: 0 all, 1 success, 2 processing, 3 fail.
     */
    List<Button> btnList=new ArrayList<>();
    /**
     * Index of the highlighted button. It starts at 0, so the first button counts as selected
     * until setSelect changes it.
     */
    int lastPos;
    private View empty_view;

    public TransactionDetailUi(BaseActivity baseActivity) {
        super(baseActivity);
        rv=findViewById(R.id.rv);
        btn_all=findViewByIdAndSetClick(R.id.btn_all);
        btn_sucess=findViewByIdAndSetClick(R.id.btn_sucess);
        btn_processing=findViewByIdAndSetClick(R.id.btn_processing);
        btn_fail=findViewByIdAndSetClick(R.id.btn_fail);
        btnList.add(btn_all);
        btnList.add(btn_sucess);
        btnList.add(btn_processing);
        btnList.add(btn_fail);
        empty_view=findViewById(R.id.empty_view);
    }
    private ArrayList<TransactionDetailBean> datas;
    private CommonAdapter<TransactionDetailBean> mCommonAdapter;
    public void setAdapter(OnRefreshListener listener, OnLoadMoreListener loadMoreListener)
    {
        datas=new ArrayList<>();
        // The adapter is built over datas, and setData binds one bean to one recycled row.
        mCommonAdapter=new CommonAdapter<TransactionDetailBean>(getBaseActivity(),R.layout.item_transaction_detail,datas)
        {

            @Override
            public void setData(ViewHolder holder, TransactionDetailBean bean) {
                holder.setText(R.id.tv_order_num,"订单编号："+bean.withdraw_no);
                // The bank description is followed by the tail of the card number from
                // StringUtil.getCardTailNum.
                holder.setText(R.id.tv_bank,"还款账户："+bean.bank_description+
                StringUtil.getCardTailNum(bean.bank_no));
                holder.setText(R.id.tv_order_money,"提现金额："+bean.withdraw_money+"元");
                // create_time is rendered as month/day hour:minute.
                holder.setText(R.id.tv_submit_time,"提交时间 ："+ DateUtil.getDateStr(bean.create_time,"MM/dd HH:mm"));
                holder.setText(R.id.tv_status2,bean.getStatusText());
                holder.setTextColorRes(R.id.tv_status2,bean.getStatusColor());
                // Only withdraw_status 4003 shows the two reason views. The else branch must hide
                // them again because rows are recycled, and a reused holder would otherwise keep
                // the reason from an earlier item.
                if(bean.withdraw_status==4003)
                {
                    holder.setVisible(R.id.tv_why,true);
                    holder.setVisible(R.id.tv_why_msg,true);
                    holder.setText(R.id.tv_why_msg,bean.fail_message);
                }
                else
                {
                    holder.setVisible(R.id.tv_why,false);
                    holder.setVisible(R.id.tv_why_msg,false);
                }
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(mCommonAdapter);
        // The list is given the LRecyclerViewAdapter wrapper, not the CommonAdapter itself. Data
        // changes still go through mCommonAdapter.
        rv.setAdapter(adapter);
        rv.setOnRefreshListener(listener);
        rv.setOnLoadMoreListener(loadMoreListener);

        ViewUtil.setFootStayle(rv);
    }

    public void setSelect(int pos)
    {
        // Re-selecting the current index does nothing.
        if(pos==lastPos)
        {
            return;
        }
        Button last = btnList.get(lastPos);
        // An index outside 0–3 throws IndexOutOfBoundsException here, before any background has
        // changed.
        Button button = btnList.get(pos);
        // The old button is reset to the neutral background first. Each case then colours the new
        // button and records it. For example, with lastPos 0, setSelect(2) greys button 0, gives
        // button 2 the efc916 background and sets lastPos to 2.
        last.setBackgroundResource(R.drawable.bg_round_e5e5e5_r13);

        switch (pos)
        {
            case 0:
                button.setBackgroundResource(R.drawable.bg_round_ff4194fe_r13);
                lastPos=0;
                break;
            case 1:
                button.setBackgroundResource(R.drawable.bg_round_44aa55_r13);
                lastPos=1;
                break;
            case 2:
                button.setBackgroundResource(R.drawable.bg_round_efc916_r13);
                lastPos=2;
                break;
            case 3:
                button.setBackgroundResource(R.drawable.bg_round_e4521e_r13);
                lastPos=3;
                break;

        }
    }

    public void addData(List<TransactionDetailBean> list, boolean isNew)
    {
        // isNew clears the rows before adding, so a refresh replaces them. With 10 rows shown,
        // addData of 5 items with true leaves 5 rows, and with false leaves 15.
        if(isNew)
        {
            mCommonAdapter.clearData();
        }
        mCommonAdapter.addItems(list);
        mCommonAdapter.notifyDataSetChanged();
    }

    public void setNoMore(boolean noMore) {
        rv.setNoMore(noMore);
    }

    public void setRefrshCompled() {
        // Ends the list's pull-to-refresh state.
        rv.refreshComplete(30);
    }

    public void clear()
    {
        mCommonAdapter.clearData();
        mCommonAdapter.notifyDataSetChanged();
    }
    public void setEmptyView()
    {
        // empty_view is found in the constructor but is only attached to the list as its
        // empty-state view here.
        rv.setEmptyView(empty_view);

    }
}
