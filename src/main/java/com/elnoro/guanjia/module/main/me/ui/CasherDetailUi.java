/*
 * Drives a filterable, paged list of collection records. Four filter buttons are kept in btnList
 * by index, and setSelect recolours them using lastPos as the shared selection state. setAdapter
 * creates the adapter and must run before addData or clear, both of which use mCommonAdapter. The
 * caller's refresh and load-more listeners fetch pages, pass them back through addData, and then
 * end the loading state with setRefrshCompled and setNoMore.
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
import com.elnoro.guanjia.module.main.me.model.entity.CasherDetailBean;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ValidateUtil;
import com.elnoro.guanjia.util.ViewUtil;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CasherDetailUi extends BaseUi {
    /**
     * Index order (all, success, processing, fail) matches the positions 0 to 3 that setSelect
     * handles.
     */
    List<Button> btnList=new ArrayList<>();
    LRecyclerView rv= findViewById(R.id.rv);
    Button btn_all= findViewByIdAndSetClick(R.id.btn_all);
    Button btn_sucess= findViewByIdAndSetClick(R.id.btn_sucess);
    Button btn_processing= findViewByIdAndSetClick(R.id.btn_processing);
    Button btn_fail= findViewByIdAndSetClick(R.id.btn_fail);
    private CommonAdapter<CasherDetailBean> mCommonAdapter;
    private ArrayList<CasherDetailBean> datas;
	private View empty_view;
	/**
	 * Starts at 0, so the first button counts as selected before any setSelect call; its starting
	 * background comes from the layout.
	 */
	int lastPos;
	public CasherDetailUi(BaseActivity baseActivity) {
		super(baseActivity);
		btnList.add(btn_all);
		btnList.add(btn_sucess);
		btnList.add(btn_processing);
		btnList.add(btn_fail);
		 empty_view=findViewById(R.id.empty_view);
	}

	public void setAdapter(OnRefreshListener refreshListener,OnLoadMoreListener loadMoreListener ) {
		datas = new ArrayList<>();
		// The row layout is shared with the withdrawal screen; this binder fills it with
		// collection fields.
		mCommonAdapter = new CommonAdapter<CasherDetailBean>(getBaseActivity(), R.layout.item_transaction_detail, datas) {
			@Override
			public void setData(ViewHolder holder, CasherDetailBean bean) {
				holder.setText(R.id.tv_order_num,"订单编号："+bean.bill_sn);
				holder.setText(R.id.tv_order_money, "收银金额：" + bean.collect_money+"元");
				// Shows the bank description followed by the card's tail number in parentheses.
				holder.setText(R.id.tv_bank,"到账银行："+bean.bank_description+"("+ StringUtil.getCardTailNum(bean.bank_no)+")");
				holder.setText(R.id.tv_submit_time,"提交时间 ："+ DateUtil.getDateStr(bean.create_collect_time,"MM/dd HH:mm"));
				holder.setText(R.id.tv_status2,bean.getStatusText());
				holder.setTextColorRes(R.id.tv_status2,bean.getStatusColor());
				// Visibility is set in both branches because recycled rows would otherwise keep
				// the reason rows from an earlier bean.
				if(ValidateUtil.isNotEmpty(bean.fail_message)){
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

	public void setSelect(int pos) {
		// Returning early keeps the current button from being repainted grey and then re-coloured.
		if(pos==lastPos) return;
		// A pos outside 0..3 throws IndexOutOfBoundsException here, before the switch runs, so
		// lastPos is left unchanged.
		Button last=btnList.get(lastPos);
		Button select=btnList.get(pos);
		// The old button is reset to grey first. Example: lastPos 0, pos 3: button 0 turns grey,
		// button 3 takes the red-orange background, and lastPos becomes 3.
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

	public void addData(List<CasherDetailBean> datas, boolean isClear) {
		// Pass true for a fresh load or a filter change so the new page replaces the rows; pass
		// false for load-more so the page is appended.
		if(isClear)
			mCommonAdapter.clearData();
		mCommonAdapter.addItems(datas);
		mCommonAdapter.notifyDataSetChanged();
	}

	public void setNoMore(boolean noMore) {
		rv.setNoMore(noMore);
	}

	public void setRefrshCompled() {
		// Ends the refresh or load-more indicator that the listeners started.
		rv.refreshComplete(30);
	}

	public void clear() {
		// Empties the adapter and redraws, for example while a new filter's first page is loading.
		mCommonAdapter.clearData();
		mCommonAdapter.notifyDataSetChanged();
	}

	public void setEmptyView(){
		// Registers the placeholder view with the list; the constructor does not call this, so the
		// caller has to.
		rv.setEmptyView(empty_view);
	}
}
