/*
 * Shows a filterable list of withdrawal records: a row of four filter buttons (all, success,
 * processing, fail) above a pull-to-refresh, load-more list. The caller must call setAdapter first
 * and pass its refresh and load-more listeners. addData and clear then work on the adapter that
 * setAdapter creates. Pages arrive through addData: clear is set for a fresh first page and unset
 * for an appended page. setNoMore and setRefrshCompled end the list's loading states. setSelect
 * only changes button backgrounds and never touches the list.
 */
package com.elnoro.guanjia.module.main.me.ui;

import android.support.v7.widget.LinearLayoutManager;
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
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailUi extends BaseUi {
    /**
     * Filter buttons in index order 0 to 3, matching the cases in setSelect; the constructor fills
     * this list.
     */
    List<Button> btnList = new ArrayList<>();
    LRecyclerView rv = findViewById(R.id.rv);
    private ArrayList<TransactionDetailBean> datas;
    Button btn_all = findViewByIdAndSetClick(R.id.btn_all);
    Button btn_sucess = findViewByIdAndSetClick(R.id.btn_sucess);
    Button btn_processing = findViewByIdAndSetClick(R.id.btn_processing);
    Button btn_fail = findViewByIdAndSetClick(R.id.btn_fail);
    /**
     * Index in btnList of the highlighted button. It starts at 0, so setSelect(0) does nothing
     * until another button has been selected.
     */
    int lastPos;

    /**
     * Field initializers run after the BaseUi constructor returns and before this body, so the
     * four buttons already exist when they are added to btnList.
     */
    public IncomeDetailUi(BaseActivity baseActivity) {
        super(baseActivity);
        btnList.add(btn_all);
        btnList.add(btn_sucess);
        btnList.add(btn_processing);
        btnList.add(btn_fail);
    }

    /**
     * Each call builds a new empty list and a new adapter, so any earlier rows are dropped. The
     * adapter is wrapped in LRecyclerViewAdapter, which adds the refresh header and the load-more
     * footer.
     */
    public void setAdapter(OnRefreshListener onRefreshListener, OnLoadMoreListener onLoadMoreListener) {
        datas = new ArrayList<>();
        mCommonAdapter = new CommonAdapter<TransactionDetailBean>(getBaseActivity(), R.layout.item_transaction_detail, datas) {
            @Override
            public void setData(ViewHolder holder, TransactionDetailBean item) {
                holder.setText(R.id.tv_order_num, "订单编号：" + item.withdraw_no);
                holder.setText(R.id.tv_order_money, "提现金额：" + item.withdraw_money + "元");
                holder.setText(R.id.tv_order_money, "提现金额：" + item.withdraw_money + "元");
                holder.setText(R.id.tv_submit_time, "提交时间 ：" + DateUtil.getDateStr(item.create_time, "MM/dd HH:mm"));
                // The status text and its colour resource both come from the bean itself.
                holder.setText(R.id.tv_status2, item.getStatusText());
                holder.setTextColorRes(R.id.tv_status2, item.getStatusColor());
                // 4003: failed withdrawal, show the reason
                if (item.withdraw_status == 4003) {
                    holder.setVisible(R.id.tv_why, true);
                    holder.setVisible(R.id.tv_why_msg, true);
                    holder.setText(R.id.tv_why_msg, item.fail_message);
                } else {
                    // Rows are recycled, so a row that last showed a failed item must have both
                    // reason views hidden again here.
                    holder.setVisible(R.id.tv_why, false);
                    holder.setVisible(R.id.tv_why_msg, false);
                }
            }
        };
        rv.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(mCommonAdapter);
        rv.setAdapter(lRecyclerViewAdapter);
        rv.setOnRefreshListener(onRefreshListener);
        rv.setOnLoadMoreListener(onLoadMoreListener);
    }

    private CommonAdapter<TransactionDetailBean> mCommonAdapter;

    /**
     * Example: with lastPos 0, setSelect(2) resets btn_all to the grey background, gives
     * btn_processing its own drawable and stores 2. A position outside 0 to 3 throws from
     * btnList.get before anything changes.
     */
    public void setSelect(int position) {
        if (position == lastPos) return;
        Button lastBtn = btnList.get(lastPos);
        Button newBtn = btnList.get(position);

        lastBtn.setBackgroundResource(R.drawable.bg_round_e5e5e5_r13);
        switch (position) {
            case 0:
                newBtn.setBackgroundResource(R.drawable.bg_round_ff4194fe_r13);
                lastPos = 0;
                break;
            case 1:
                newBtn.setBackgroundResource(R.drawable.bg_round_44aa55_r13);
                lastPos = 1;
                break;
            case 2:
                newBtn.setBackgroundResource(R.drawable.bg_round_efc916_r13);
                lastPos = 2;
                break;
            case 3:
                newBtn.setBackgroundResource(R.drawable.bg_round_e4521e_r13);
                lastPos = 3;
                break;
        }
    }

    /**
     * Pass clear = true for a refreshed first page, so the old rows are removed first; pass false
     * to append a further page. setAdapter must have run, because mCommonAdapter is null until
     * then.
     */
    public void addData(List<TransactionDetailBean> data, boolean clear) {
        if (clear) {
            mCommonAdapter.clearData();
        }
        mCommonAdapter.addItems(data);
        mCommonAdapter.notifyDataSetChanged();
    }

    public void setNoMore(boolean enable) {
        rv.setNoMore(enable);
    }

    public void setRefrshCompled() {
        rv.refreshComplete(30);
    }

    /**
     * Empties the list but leaves the button highlight and the no-more state as they are.
     */
    public void clear() {
        mCommonAdapter.clearData();
        mCommonAdapter.notifyDataSetChanged();
    }
}
