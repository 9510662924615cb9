/*
 * Shows the paged system-message list with its own RecyclerView adapter, marks messages read
 * through the owning SystemMsgActivity, and routes a tapped message to the screen for its scene.
 * setAdapter builds a SysMsgAdapter over an empty list and connects the caller's refresh and
 * load-more listeners, and pages then arrive through addData. Binding a row shows an unread dot,
 * and unread rows without detail are marked read at once. Tapping a row marks it read, redraws the
 * list and calls handleJumpActivity. setReadAll flips every loaded row to read and calls
 * act.mrekAll.
 */
package com.elnoro.guanjia.module.message_center.ui;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.im.model.MsgEvent;
import com.elnoro.guanjia.module.main.home.RepaymentPlanDetailsActivity;
import com.elnoro.guanjia.module.main.me.CashierDetailActivity;
import com.elnoro.guanjia.module.main.me.FriendUpgradeActivity;
import com.elnoro.guanjia.module.main.me.IncomeTransactionDetailActivity;
import com.elnoro.guanjia.module.main.me.MyRecommendActivity;
import com.elnoro.guanjia.module.message_center.SystemMsgActivity;
import com.elnoro.guanjia.module.message_center.model.entity.MessageResponse;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.util.ViewUtil;

import java.util.ArrayList;

/**
 * 系统消息列表
 */
public class SysMsgDetailUi extends BaseUi {


    private SysMsgAdapter mCommonAdapter;
    LRecyclerView rv;
    private View     empty_view;
    private ImageView iv_empty;
    /**
     * The owning activity, used for the mark and mrekAll calls; removeAct sets it to null.
     */
    SystemMsgActivity act;

    public SysMsgDetailUi(BaseActivity baseActivity) {
        super(baseActivity);
        getTitlebar().setTitle("官方公告");
        rv = findViewById(R.id.rv);
        // The cast requires that this UI is built only by a SystemMsgActivity; any other activity
        // throws ClassCastException.
        act = (SystemMsgActivity) baseActivity;
        empty_view = findViewById(R.id.empty_view);
        iv_empty = findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.mipmap.bg_sys_msg_no_data);
    }

    public void removeAct() {
        act = null;
    }

    public void setAdapter(OnRefreshListener onRefreshListener, OnLoadMoreListener onLoadMoreListener) {
        ArrayList<MessageResponse> datas = new ArrayList<>();
        mCommonAdapter = new SysMsgAdapter(datas);

        //2、包装适配器
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(mCommonAdapter);
        //3、打包适配器后，需要重新设置给recycleview
        rv.setAdapter(mLRecyclerViewAdapter);
        //3、设置布局给recycleview
        rv.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        //4、设置下拉刷新
        rv.setOnRefreshListener(onRefreshListener);
        //5、设置上拉加载更多
        rv.setOnLoadMoreListener(onLoadMoreListener);
        //6、设置底部加载颜色
        ViewUtil.setFootStayle(rv);


    }

    /**
     * Uses empty_view, whose image the constructor set to the no-system-message picture.
     */
    public void setEmpty() {
        rv.setEmptyView(empty_view);
    }

    /**
     * Appends to the adapter's list and redraws every row; this requires setAdapter to have run.
     */
    public void addData(ArrayList<MessageResponse> content) {
        mCommonAdapter.addData(content);
    }

    /**
     * Passes 30 to LRecyclerView.refreshComplete to end the refresh state.
     */
    public void setRefreshComplete() {
        rv.refreshComplete(30);
    }

    public void setNoMore() {
        rv.setNoMore(true);
    }

    public void clearData() {
        mCommonAdapter.clearData();
    }

    /**
     * Keeps its rows in the package-visible datas field, which setReadAll reads and changes in
     * place.
     */
    public class SysMsgAdapter extends RecyclerView.Adapter<SysMsgHolder> {
        ArrayList<MessageResponse> datas;

        public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
            this.onMyClickListener = onMyClickListener;
        }

        OnMyClickListener onMyClickListener;

        public SysMsgAdapter(ArrayList<MessageResponse> datas) {
            this.datas = datas;
        }

        @NonNull
        @Override
        public SysMsgHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_announcement_detail,
                                                                            viewGroup,
                                                                            false);
            return new SysMsgHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SysMsgHolder holder, final int position) {
            final MessageResponse dr = datas.get(position);
            holder.tv_title.setText(dr.title);
            holder.tv_date.setText(DateUtil.getDateStr(dr.create_time, "yyyy/MM/dd HH:mm"));
            holder.tv_msg.setText(dr.content);
            setIsRead(holder, dr);
            // The detail label shows only when detail_id is positive; 0 or a negative value hides
            // it.
            holder.tv_detail.setVisibility(dr.detail_id > 0 ? View.VISIBLE : View.GONE);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is fetched again at tap time by the position captured when the row
                    // was bound. Its id is sent wrapped in brackets with type 0, so id 42 becomes
                    // "[42]". The local flag is then set and all rows are redrawn, so the dot
                    // disappears before navigating.
                    MessageResponse dto = datas.get(position);
                    act.mark(String.format("[%d]", dto.id), 0);
                    dto.is_read = 1;
                    notifyDataSetChanged();
                    handleJumpActivity(dr);
                }
            });
            // 没有详情的未读消息，展示即标记为已读
            if (dr.is_read == 0 && dr.detail_id == 0) {
                MessageResponse dto = datas.get(position);
                act.mark(String.format("[%d]", dto.id), 0);
                dto.is_read = 1;
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Appends without removing duplicates and redraws all rows.
         */
        public void addData(ArrayList<MessageResponse> content) {
            datas.addAll(content);
            notifyDataSetChanged();
        }

        public void clearData() {
            datas.clear();
            notifyDataSetChanged();
        }
    }

    public interface OnMyClickListener {
        void onItemClick(View v, int position);

    }

    /**
     * Caches the row's views once per holder; root must be a ConstraintLayout in the row layout,
     * or the assignment fails with ClassCastException.
     */
    public class SysMsgHolder extends RecyclerView.ViewHolder {
        TextView          tv_date;
        TextView          tv_title;
        TextView          tv_msg;
        TextView          tv_detail;
        ConstraintLayout root;


        public SysMsgHolder(View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_msg = itemView.findViewById(R.id.tv_msg);
            tv_detail = itemView.findViewById(R.id.tv_detail);
            root = itemView.findViewById(R.id.root);
        }
    }


    /**
     * An is_read of 0 puts the bg_badge_8 drawable to the right of the title; any other value
     * clears all compound drawables, so a recycled row does not keep an old dot.
     */
    private void setIsRead(@NonNull SysMsgHolder holder, MessageResponse dr) {
        if (dr.is_read == 0) {
            Drawable drawableRight = getBaseActivity().getResources().getDrawable(R.drawable.bg_badge_8);
            holder.tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        } else {
            holder.tv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }


    /**
     * Changes the adapter's list in place, so it needs setAdapter to have run; the empty string
     * goes unchanged to act.mrekAll.
     */
    public void setReadAll() {
        ArrayList<MessageResponse> datas = mCommonAdapter.datas;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).is_read == 0) {
                datas.get(i).is_read = 1;
            }
        }
        mCommonAdapter.notifyDataSetChanged();
        act.mrekAll("");
    }

    /**
     * 根据消息场景跳转到对应页面
     */
    private void handleJumpActivity(MessageResponse dto) {
        // detail_id is widened to long for the repayment-detail calls.
        long detailId = dto.detail_id;
        MsgEvent msgEvent = new MsgEvent();
        msgEvent.extras = new MsgEvent.ExtrasBean();
        msgEvent.extras.scene = (dto.scene);
        msgEvent.extras.detail_id = ("" + detailId);
        // The scene picks the target. Scenes 1, 2 and 15 open repayment plan details with code
        // 1002 and detail_id, and scene 12 uses code 1003. Scenes 3 and 4 open cashier details,
        // and scene 6 opens the recommend screen. Scenes 7 to 11 open the friend screen with a
        // title and a type: 7 gives 2, 8 gives 3, 9 gives 6, and 10 and 11 give 1. Scenes 13 and
        // 14 open income details. Scene 5 and any other value do nothing.
        switch (dto.scene) {
            case 1: {
                RepaymentPlanDetailsActivity.getNewIntent(getBaseActivity(),
                                                          detailId,
                                                          1002);
            }
            break;
            case 2: {
                RepaymentPlanDetailsActivity.getNewIntent(getBaseActivity(),
                                                          detailId,
                                                          1002);
            }
            break;

            case 3:
            case 4: {
                CashierDetailActivity.getNewIntent(getBaseActivity());
            }
            break;
            case 6: {
                MyRecommendActivity.getNewIntent(getBaseActivity());
            }
            break;
            case 7: {

                FriendUpgradeActivity.getNewIntent(getBaseActivity(), "好友还款", 2);
            }
            break;
            case 8: {

                FriendUpgradeActivity.getNewIntent(getBaseActivity(), "好友收银", 3);
            }
            break;
            case 9: {

                FriendUpgradeActivity.getNewIntent(getBaseActivity(), "好友办卡", 6);
            }
            break;
            case 10:
            case 11: {
                FriendUpgradeActivity.getNewIntent(getBaseActivity(), "好友升级", 1);
            }
            break;
            case 12: {
                RepaymentPlanDetailsActivity.getNewIntent(getBaseActivity(),
                                                          detailId,
                                                          1003);
            }
            break;
            case 13:
            case 14: {
                IncomeTransactionDetailActivity.getNewIntent(getBaseActivity());
            }
            break;
            case 15: {
                RepaymentPlanDetailsActivity.getNewIntent(getBaseActivity(),
                                                          detailId,
                                                          1002);
            }
            break;

            default: {

            }
        }
    }
}
