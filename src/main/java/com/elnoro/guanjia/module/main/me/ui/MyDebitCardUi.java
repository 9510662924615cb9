/*
 * Shows the user's bank cards in a pull-to-refresh list with an add-card footer and per-card
 * actions. setAdapter must run first, because it creates the backing list and adapter that
 * addDatas and clearData use. The caller's OnRefreshListener is expected to load the cards, pass
 * them to addDatas and then call setCompled to end the refresh. Set-default and unbind choices are
 * forwarded to the OnMoreListener with the card id.
 */
package com.elnoro.guanjia.module.main.me.ui;

import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.main.home.model.entity.BankCardBean;
import com.elnoro.guanjia.module.main.me.AddSavingsCardActivity;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.image.ImageLoader;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyDebitCardUi extends BaseUi {

    private CommonAdapter<BankCardBean> mCommonAdapter;
    private List<BankCardBean> mBankCardBeans;
    /**
     * Field initializers run right after super(baseActivity) returns, so this lookup happens
     * before the constructor body.
     */
    LRecyclerView rv = findViewById(R.id.rv);
    OnMoreListener mOnMoreListener;
    ConstraintLayout cl_add;

    public MyDebitCardUi(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void setAdapter(OnRefreshListener mOnRefreshListener, OnMoreListener onMoreListener) {
        mBankCardBeans = new ArrayList<>();
        this.mOnMoreListener = onMoreListener;
        mCommonAdapter = new CommonAdapter<BankCardBean>(getBaseActivity(), R.layout.item_debit_card, mBankCardBeans) {
            @Override
            public void setData(ViewHolder holder, BankCardBean bankCardBean) {
                ImageView iv_bank = holder.getView(R.id.iv_bank);
                ImageLoader.load(bankCardBean.card_logo_url, iv_bank, R.mipmap.icon_bank_default);
                holder.setText(R.id.tv_card_no, StringUtil.maskCardNo(bankCardBean.bank_no));
                // Every row shows the logged-in user's name, passed through StringUtil.handleName,
                // rather than a name stored on the card.
                holder.setText(R.id.tv_name, StringUtil.handleName(LMGJUser.getLMGJUser().realname));
                holder.setText(R.id.tv_bank, bankCardBean.bank_description);
                // Both branches are needed because rows are recycled; without the else, a reused
                // row could keep an earlier card's default tag.
                if (bankCardBean.is_default == 1) {
                    holder.setVisible(R.id.tv_default, true);
                } else {
                    holder.setVisible(R.id.tv_default, false);
                }

                holder.setOnClickListener(R.id.rl_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog has three buttons: negative sets this card as default,
                        // positive only closes the dialog, and neutral unbinds. Each acts on the
                        // id of the card this row held when the dialog was built.
                        new AlertDialog.Builder(getBaseActivity()).setTitle("结算卡操作")
                                .setNegativeButton("设为默认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (mOnMoreListener != null) {
                                            mOnMoreListener.onDefault(bankCardBean.id);
                                        }
                                    }
                                })
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).setNeutralButton("解绑", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mOnMoreListener.onUnbind(bankCardBean.id);
                            }
                        }).show();
                    }
                });
            }
        };
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(mCommonAdapter);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Inflated with rv as parent only for its layout params and not attached, since
        // addFooterView adds it to the list.
        View footView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.foot_debit_card, rv, false);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSavingsCardActivity.getNewIntent(getBaseActivity());
            }
        });
        // The footer is held by LRecyclerViewAdapter, so it stays after the last card whatever the
        // card count.
        adapter.addFooterView(footView);
        rv.setOnRefreshListener(mOnRefreshListener);
    }

    public void addDatas(List<BankCardBean> list) {
        // Replaces rather than appends: the old cards are dropped before the new list is added, so
        // each refresh shows exactly the latest result.
        mCommonAdapter.clearData();
        mCommonAdapter.addItems(list);
    }

    public void clearData() {
        mCommonAdapter.clearData();
        // An explicit notify so the list empties on screen at once.
        mCommonAdapter.notifyDataSetChanged();
    }

    public void setCompled() {
        // Ends the pull-to-refresh state of the list.
        rv.refreshComplete(30);
    }

    public interface OnMoreListener {
        void onDefault(long id);

        void onUnbind(long id);
    }
}
