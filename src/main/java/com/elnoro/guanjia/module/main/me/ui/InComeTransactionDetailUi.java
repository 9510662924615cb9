/*
 * Drives a filterable, paged list of withdrawal records. It follows the same pattern as the
 * collection-detail screen: btnList and lastPos track the selected filter button, setAdapter must
 * run before addData or clear, and the caller's listeners load pages that come back through
 * addData. Rows use the withdrawal number, amount and income status, and show a failure reason
 * only for status 5003.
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

public class InComeTransactionDetailUi extends BaseUi {
    /**
     * Buttons are added in the order all, success, processing, fail, matching setSelect indexes 0
     * to 3.
     */
    List<Button> btnList=new ArrayList<>();
    LRecyclerView rv= findViewById(R.id.rv);
    Button btn_all= findViewByIdAndSetClick(R.id.btn_all);
    Button btn_sucess= findViewByIdAndSetClick(R.id.btn_sucess);
    Button btn_processing= findViewByIdAndSetClick(R.id.btn_processing);
    Button btn_fail= findViewByIdAndSetClick(R.id.btn_fail);
    private CommonAdapter<TransactionDetailBean> mCommonAdapter;
    private ArrayList<TransactionDetailBean> datas;
	private View empty_view;
	/**
	 * Defaults to 0, so the all button is taken as the starting selection.
	 */
	int lastPos;
	public InComeTransactionDetailUi(BaseActivity baseActivity) {
		super(baseActivity);
		btnList.add(btn_all);
		btnList.add(btn_sucess);
		btnList.add(btn_processing);
		btnList.add(btn_fail);
		 empty_view=findViewById(R.id.empty_view);
	}

	public void setAdapter(OnRefreshListener refreshListener, OnLoadMoreListener loadMoreListener ) {
		datas = new ArrayList<>();
		mCommonAdapter = new CommonAdapter<TransactionDetailBean>(getBaseActivity(), R.layout.item_transaction_detail, datas) {
			@Override
			public void setData(ViewHolder holder, TransactionDetailBean bean) {
				holder.setText(R.id.tv_order_num,"订单编号："+bean.withdraw_no);
				holder.setText(R.id.tv_order_money, "提现金额：" + bean.withdraw_money+"元");
				// The tail number is appended straight after the bank description, with no
				// separator.
				holder.setText(R.id.tv_bank,"到账账户："+bean.bank_description+ StringUtil.getCardTailNum(bean.bank_no));
				holder.setText(R.id.tv_submit_time,"提交时间 ："+ DateUtil.getDateStr(bean.create_time,"MM/dd HH:mm"));

				// Status text and colour both come from the bean's income-status methods.
				holder.setText(R.id.tv_status2,bean.getIncomeStatusText());
				holder.setTextColorRes(R.id.tv_status2,bean.getIncomeStatusColor());
				// 5003: transfer failed, show the reason
				if(bean.withdraw_status==5003){
					// For any other status both reason rows are hidden, so a recycled row does not
					// show a stale reason.
					holder.setVisible(R.id.tv_why, true);
					holder.setVisible(R.id.tv_why_msg, true);
					holder.setText(R.id.tv_why_msg, bean.fail_message);
				}else{
					holder.setVisible(R.id.tv_why, false);
					holder.setVisible(R.id.tv_why_msg, false);
				}

			}
		};
		rv.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
		LRecyclerViewAdapter lRecyclerViewAdapter=new LRecyclerViewAdapter(mCommonAdapter);
		rv.setAdapter(lRecyclerViewAdapter);
		rv.setOnRefreshListener(refreshListener);
		rv.setOnLoadMoreListener(loadMoreListener);
		ViewUtil.setFootStayle(rv);
	}

	public void setEmptyView(){
		// Not called by the constructor; the caller decides when the list gets its empty
		// placeholder.
		rv.setEmptyView(empty_view);
	}
	public void setSelect(int pos) {
		// Choosing the button that is already selected does nothing.
		if(pos==lastPos) return;
		Button last=btnList.get(lastPos);
		// pos must be 0 to 3; any other value throws in get, and no colour changes.
		Button select=btnList.get(pos);
		// Example: lastPos 1, pos 2: button 1 turns grey, button 2 turns yellow, and lastPos
		// becomes 2.
		last.setBackgroundResource(R.drawable.bg_round_e5e5e5_r13);
		switch (pos){
			case 0:
				select.setBackgroundResource(R.drawable.bg_round_ff4194fe_r13);
				lastPos=0;
				break;
			case 1:
				select.setBackgroundResource(R.drawable.bg_round_44aa55_r13);
				lastPos=1;
				break;
			case 2:
				select.setBackgroundResource(R.drawable.bg_round_efc916_r13);
				lastPos=2;
				break;
			case 3:
				select.setBackgroundResource(R.drawable.bg_round_e4521e_r13);
				lastPos=3;
				break;
		}
	}

	public void addData(List<TransactionDetailBean> datas, boolean isClear) {
		// true clears the old rows (for a refresh or filter change); false keeps them and appends
		// the page (for load-more).
		if(isClear)
			mCommonAdapter.clearData();
		mCommonAdapter.addItems(datas);
		mCommonAdapter.notifyDataSetChanged();
	}

	public void setNoMore(boolean noMore) {
		// Marks whether more pages can be loaded, which tells the list whether to keep triggering
		// load-more.
		rv.setNoMore(noMore);
	}

	public void setRefrshCompled() {
		// Ends the list's current loading indicator once a page has been handled.
		rv.refreshComplete(30);
	}

	public void clear() {
		// Clearing is followed by a full redraw so no old rows stay on screen.
		mCommonAdapter.clearData();
		mCommonAdapter.notifyDataSetChanged();
	}
}
