/*
 * Lists friend records of one kind, chosen by a title and a type taken from the intent extras.
 * ProfitDetailTask fetches the list for that type. handleData flattens each fetched bean into one
 * item built from its record, followed by one item per detail entry. On a refresh the whole list
 * is fetched again; there is no paging.
 */
package com.elnoro.guanjia.module.main.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.me.model.AccountModel;
import com.elnoro.guanjia.module.main.me.model.entity.FriendUpgradeBean;
import com.elnoro.guanjia.module.main.me.ui.FriendUpgradeUi;
import com.elnoro.guanjia.widget.item.FriendUpgradeItem;

import java.util.ArrayList;
import java.util.List;

public class FriendUpgradeActivity extends BaseActivity implements OnRefreshListener {
    public static final String KEY_TITLE = "KEY_TITLE", KEY_TYPE = "KEY_TYPE";
    FriendUpgradeUi mFriendUpgradeUi;
    String titile;
    /**
     * Used only when onCreate has not run, since onCreate reads the extra with the same default of
     * 1.
     */
    int type = 1;

    public static void getNewIntent(Context context, String title, int type) {
        Intent intent = new Intent(context, FriendUpgradeActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_upgrade);

        Intent intent = getIntent();
        titile = intent.getStringExtra(KEY_TITLE);
        type = intent.getIntExtra(KEY_TYPE, 1);
        mFriendUpgradeUi = new FriendUpgradeUi(this);
        mFriendUpgradeUi.setTitle(titile);
        mFriendUpgradeUi.setBackAction(true);
        mFriendUpgradeUi.setAdapter(this);
        doWork();
    }

    private void doWork() {
        new ProfitDetailTask().execute(this);
    }

    @Override
    public void onRefresh() {
        // Called with true before fetching again; every task outcome calls it with false once the
        // request ends.
        mFriendUpgradeUi.setRefrshCompled(true);
        doWork();
    }

    /**
     * Example: two beans with 2 and 0 details give four items in this order: record, detail,
     * detail, record. Each detail is marked as cashier only when the title is exactly "好友收银", so
     * titile must be set whenever a detail exists.
     */
    private List<FriendUpgradeItem> handleData(List<FriendUpgradeBean> list) {
        List<FriendUpgradeItem> items = new ArrayList<>();
        for (FriendUpgradeBean friendUpgradeBean : list) {
            items.add(new FriendUpgradeItem(friendUpgradeBean.record));
            for (FriendUpgradeBean.DetailBean bean : friendUpgradeBean.detail) {
                if (titile.equals("好友收银")) {
                    bean.isCashier = true;
                } else {
                    bean.isCashier = false;
                }
                items.add(new FriendUpgradeItem(bean));
            }
        }
        return items;
    }

    class ProfitDetailTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return AccountModel.profitDetail(type);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            // A non-empty response clears the old items before adding the new ones; an empty or
            // missing list shows the empty state instead.
            if (response.data != null && ((List) response.data).size() > 0) {
                mFriendUpgradeUi.clearData();
                List<FriendUpgradeBean> mlist = (List<FriendUpgradeBean>) response.data;
                List<FriendUpgradeItem> items = handleData(mlist);
                mFriendUpgradeUi.addDatas(items);
            } else {
                // emptyview
                mFriendUpgradeUi.setEmpty();
            }
            mFriendUpgradeUi.setRefrshCompled(false);
        }

        @Override
        protected void onAPIError(APIResponse response) {
            super.onAPIError(response);
            mFriendUpgradeUi.setRefrshCompled(false);
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            mFriendUpgradeUi.setRefrshCompled(false);
        }
    }
}
