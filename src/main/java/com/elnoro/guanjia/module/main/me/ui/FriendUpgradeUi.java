/*
 * Sets up the friend-income screen. setAdapter wraps a FriendUpgradeExpandAdapter in accordion
 * mode inside an LRecyclerViewAdapter and hands it mItems as its one backing list; it must run
 * before addDatas or clearData. addDatas appends each new page to mItems and expands the first
 * row. clearData empties the list, and setRefrshCompled either starts or ends the pull-to-refresh.
 */
package com.elnoro.guanjia.module.main.me.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.util.ViewUtil;
import com.elnoro.guanjia.widget.ExpandableRecyclerAdapter;
import com.elnoro.guanjia.widget.SettingItemView;
import com.elnoro.guanjia.widget.item.FriendUpgradeItem;

import java.util.ArrayList;
import java.util.List;

public class FriendUpgradeUi extends BaseUi {
	LRecyclerView mLRecyclerView = findViewById(R.id.rv);
	FriendUpgradeExpandAdapter mFriendUpgradeExpandAdapter;
	List<FriendUpgradeItem> mItems;
	private View empty_view = findViewById(R.id.empty_view);

	private ImageView iv_empty = findViewById(R.id.iv_empty);

	public FriendUpgradeUi(BaseActivity baseActivity) {
		super(baseActivity);
		// Sets the image shown when the list is empty.
		iv_empty.setImageResource(R.mipmap.bg_income_no_date);
	}

	public void setAdapter(OnRefreshListener refreshListener) {
		mFriendUpgradeExpandAdapter = new FriendUpgradeExpandAdapter(getBaseActivity(), mLRecyclerView);
		// Accordion mode is set on the adapter before any items are added.
		mFriendUpgradeExpandAdapter.setMode(ExpandableRecyclerAdapter.MODE_ACCORDION);
		LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(mFriendUpgradeExpandAdapter);
		mLRecyclerView.setAdapter(adapter);
		mLRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
		mItems=new ArrayList<>();
		// The same list instance stays shared with the adapter; later methods change it and then
		// hand it back.
		mFriendUpgradeExpandAdapter.setItems(mItems);
		SettingItemView headView=new SettingItemView(getBaseActivity());
		// Adds a header with zero width and height, so it takes up no visible space in the list.
		headView.setLayoutParams(new ViewGroup.LayoutParams(0,0));
		adapter.addHeaderView(headView);
		mLRecyclerView.setOnRefreshListener(refreshListener);
		ViewUtil.setFootStayle(mLRecyclerView);
	}

	public void setEmpty() {
		mLRecyclerView.setEmptyView(empty_view);
	}

	public void addDatas(List<FriendUpgradeItem > mItems ){
		// Appends to the list rather than replacing it; a full reload needs clearData first.
		this.mItems.addAll(mItems);
		mFriendUpgradeExpandAdapter.setItems(this.mItems);
		mFriendUpgradeExpandAdapter.notifyDataSetChanged();
		// Expands index 0 after every append, which is the first row of the whole list, not the
		// first row of the new page.
		mFriendUpgradeExpandAdapter.expandItems(0, true);
	}

	public void setRefrshCompled(boolean refresh) {
		// true starts a refresh, which triggers the refresh listener; false ends a refresh that is
		// already running.
		if(refresh){
			mLRecyclerView.refresh();
		}else{
			mLRecyclerView.refreshComplete(30);
		}
	}

	public void clearData(){
		mItems.clear();
		mFriendUpgradeExpandAdapter.setItems(this.mItems);
		mFriendUpgradeExpandAdapter.notifyDataSetChanged();
	}
}
