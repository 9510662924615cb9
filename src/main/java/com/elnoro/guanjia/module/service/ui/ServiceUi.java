/*
 * Runs the service screen. A pull-to-refresh LRecyclerView carries a single inflated header, and
 * that header holds the profit figures, a date-range panel and a three-column grid of team tabs;
 * nothing in this class adds rows to the main list. The constructor inflates head first, because
 * initView, initSelectDays and initAdapter all look up views inside it. The controller fills the
 * screen through setProfit and addGroup, and learns of tab clicks through OnTeamSelectListener.
 * isShowDialog records whether either panel is open, and setRefreshEnable blocks pull refresh
 * while it is true.
 */
package com.elnoro.guanjia.module.service.ui;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.service.model.entity.ServiceProfitBean;
import com.elnoro.guanjia.module.service.model.entity.TeamItem;
import com.elnoro.guanjia.util.ColorUtil;
import com.elnoro.guanjia.util.ViewUtil;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ServiceUi extends BaseUi {


    LRecyclerView rv_service;
    TextView tv_indirect_number;
    TextView tv_contribution_me;
    TextView tv_sum_contribution;
    TextView tv_get_profit;
    TextView tv_sum_profit;
    TextView tv_add_number;
    TextView tv_sum_number;
    TextView tv_today;
    TextView tv_yesterday;
    TextView tv_week;
    TextView tv_mouth;
    TextView tv_date_start;
    TextView tv_date_end;
    TextView tv_reset;
    TextView tv_confirm;
    View select_days;
    View team_dialog;
    ConstraintLayout cl_date;
    ConstraintLayout cl_team;
    TextView tv_select_day;
    TextView tv_select_team;
    RelativeLayout rl_add;
    /**
     * One flag covers both the date panel and the team panel. The show and hide methods set it
     * before they call setRefreshEnable, which reads it.
     */
    boolean isShowDialog = false;
    View view_bg;
    OnTeamSelectListener onTeamSelectListener;
    View head;

    public boolean isShowDialog() {
        return isShowDialog;
    }

    /**
     * Backing list for the main adapter; it stays empty here, so the header is the visible
     * content.
     */
    private final List<String> datas;
    private final CommonAdapter<String> adapter;

    public ServiceUi(BaseActivity baseActivity, OnRefreshListener onRefreshListener) {
        super(baseActivity);
        rv_service = findViewById(R.id.rv_service);
        rv_service.setLayoutManager(new LinearLayoutManager(baseActivity));
        // head is inflated with rv_service as parent so it gets matching layout params, but it is
        // not attached; LRecyclerViewAdapter adds it as a header on the next lines.
        head = LayoutInflater.from(baseActivity).inflate(R.layout.service_head, rv_service, false);
        datas = new ArrayList<>();
        adapter = new CommonAdapter<String>(baseActivity, R.layout.item_bank_list, datas) {
            @Override
            public void setData(ViewHolder holder, String s) {

            }
        };
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        lRecyclerViewAdapter.addHeaderView(head);
        rv_service.setAdapter(lRecyclerViewAdapter);
        // Only pull refresh is offered, and it calls back into the caller's listener; finishing it
        // is signalled through setRefreshComplete.
        rv_service.setLoadMoreEnabled(false);
        rv_service.setOnRefreshListener(onRefreshListener);
        // This order matters: dayViews and the team grid exist only after these calls, and
        // setDaysSelectStatus or addGroup called earlier would find null fields.
        initView();
        initSelectDays();
        initAdapter();


    }

    public void initView() {
        // rl_add is the one view here not looked up inside head.
        rl_add = findViewByIdAndSetClick(R.id.rl_add);
        cl_date = head.findViewById(R.id.cl_date);
        // The header's clickable views share the listener from getBaseOnclick.
        cl_date.setOnClickListener(getBaseOnclick());
        cl_team = head.findViewById(R.id.cl_team);
        cl_team.setOnClickListener(getBaseOnclick());
        select_days = head.findViewById(R.id.select_days);
        team_dialog = head.findViewById(R.id.cl_temp_dialog);
        view_bg = head.findViewById(R.id.view_bg);
        // view_bg is shown under either panel, and clicks on it go to the same shared listener.
        view_bg.setOnClickListener(getBaseOnclick());
        tv_select_day = head.findViewById(R.id.tv_select_day);
        tv_select_team = head.findViewById(R.id.tv_select_team);
        tv_get_profit = head.findViewById(R.id.tv_get_profit);
        tv_sum_profit = head.findViewById(R.id.tv_sum_profit);
        tv_add_number = head.findViewById(R.id.tv_add_number);
        tv_sum_number = head.findViewById(R.id.tv_sum_number);
        tv_indirect_number = head.findViewById(R.id.tv_indirect_number);
        tv_contribution_me = head.findViewById(R.id.tv_contribution_me);
        tv_sum_contribution = head.findViewById(R.id.tv_sum_contribution);
    }

    TextView[] dayViews;

    private void initSelectDays() {
        tv_reset = head.findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(getBaseOnclick());
        tv_today = head.findViewById(R.id.tv_today);
        tv_today.setOnClickListener(getBaseOnclick());
        // Today starts selected without the restyling that setSelected(TextView, boolean) applies.
        // A later setSelected(tv_today, true) is therefore skipped, while resetAllStatus restyles
        // it grey.
        tv_today.setSelected(true);
        tv_yesterday = head.findViewById(R.id.tv_yesterday);
        tv_yesterday.setOnClickListener(getBaseOnclick());
        tv_week = head.findViewById(R.id.tv_week);
        tv_week.setOnClickListener(getBaseOnclick());
        tv_mouth = head.findViewById(R.id.tv_mouth);
        tv_mouth.setOnClickListener(getBaseOnclick());
        tv_date_start = head.findViewById(R.id.tv_date_start);
        tv_date_start.setOnClickListener(getBaseOnclick());
        tv_date_end = head.findViewById(R.id.tv_date_end);
        tv_date_end.setOnClickListener(getBaseOnclick());
        tv_confirm = head.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(getBaseOnclick());
        // Index order is 0 today, 1 yesterday, 2 week, 3 month; setDaysSelectStatus indexes this
        // array directly, so only 0-3 are valid.
        dayViews = new TextView[]{tv_today, tv_yesterday, tv_week, tv_mouth};

    }

    public void showSelectDays() {
        isShowDialog = true;
        view_bg.setVisibility(View.VISIBLE);
        select_days.setVisibility(View.VISIBLE);
        setRefreshEnable();
    }

    public void hideSelectDays() {
        select_days.setVisibility(View.GONE);
        view_bg.setVisibility(View.GONE);
        isShowDialog = false;
        setRefreshEnable();
    }

    /**
     * Selects one option without clearing the others; calling resetAllStatus first gives a single
     * selection.
     */
    public void setDaysSelectStatus(int index) {
        setSelected(dayViews[index], true);
    }

    public void resetAllStatus() {
        for (int index = 0; index < dayViews.length; index++) {
            setSelected(dayViews[index], false);
        }
    }

    /**
     * The isSelected check makes repeat calls do nothing, and the view's selected flag decides
     * which style is current.
     */
    public void setSelected(TextView textView, boolean selected) {
        if (selected) {
            if (!textView.isSelected()) {
                textView.setBackgroundResource(R.drawable.bg_round_369cfe_empty_r13);
                textView.setTextColor(ColorUtil.getColorFromRes(R.color.color_369cfe));
                textView.setSelected(true);
            }
        } else {
            if (textView.isSelected()) {
                textView.setBackgroundResource(R.drawable.bg_round_f0f0f0_r13);
                textView.setTextColor(ColorUtil.getColorFromRes(R.color.color_333333));
                textView.setSelected(false);
            }
        }

    }
    public void setOnTeamSelectListener(OnTeamSelectListener onTeamSelectListener) {
        this.onTeamSelectListener = onTeamSelectListener;
    }


    /**
     * 组的tab
     */
    LRecyclerView rv;
    private CommonAdapter<TeamItem> commonAdapter;
    /**
     * The same list instance is shared by commonAdapter, the click handler and addGroup.
     */
    private List<TeamItem> teamItems;

    private void initAdapter() {
        rv = head.findViewById(R.id.rv);
        teamItems = new ArrayList<>();
        // Position 0 always holds the synthetic all-teams item, with id 0, which starts selected.
        TeamItem teamItem = creditAllTeamItem();
        teamItems.add(teamItem);
        commonAdapter = new CommonAdapter<TeamItem>(getBaseActivity(), R.layout.item_team_tab, teamItems) {
            @Override
            public void setData(ViewHolder holder, TeamItem teamItem) {
                holder.setBackgroundRes(R.id.tv_name, teamItem.isSelect ? R.drawable.bg_round_369cfe_empty_r16 : R.drawable.bg_round_f0f0f0_r16);
                holder.setText(R.id.tv_name, teamItem.group_name);
                holder.setTextColorRes(R.id.tv_name, teamItem.isSelect ? R.color.color_369cfe : R.color.color_333333);
                holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection is exclusive: the clicked item is set and every other item is
                        // cleared before the redraw and the listener call.
                        teamItem.isSelect = true;
                        for (TeamItem bean : teamItems) {
                            // Items are compared by identity, since TeamItem does not override
                            // equals.
                            if (bean == teamItem) continue;
                            bean.isSelect = false;

                        }
                        notifyDataSetChanged();
                        if (onTeamSelectListener != null)
                            onTeamSelectListener.onTeamClick(teamItem);
                    }
                });

            }
        };
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getBaseActivity(), 3);
        rv.setLayoutManager(gridLayoutManager);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        rv.setAdapter(lRecyclerViewAdapter);
        int horizontalSpace = ViewUtil.dpToPx(18, getBaseActivity());
        int verticalSpace = ViewUtil.dpToPx(16, getBaseActivity());
        // Adds 18dp horizontal and 16dp vertical gaps between cells of the three-column grid,
        // converted to pixels for this screen.
        rv.addItemDecoration(SpacesItemDecoration.newInstance(horizontalSpace, verticalSpace, gridLayoutManager.getSpanCount(), -1));
        rv.setHasFixedSize(true); //设置我们的布局高度是不变的
        // The inner tab grid never refreshes or pages, so it only ever shows what addGroup
        // supplied.
        rv.setPullRefreshEnabled(false);
        rv.setLoadMoreEnabled(false);
    }

    @NonNull
    private TeamItem creditAllTeamItem() {
        TeamItem teamItem = new TeamItem();
        teamItem.isSelect = true;
        teamItem.group_name = "全部团队";
        teamItem.id = 0;
        return teamItem;
    }

    public void setStartDate(String dateStart) {
        tv_date_start.setText(dateStart);
    }

    public void setEndDate(String dateEnd) {
        tv_date_end.setText(dateEnd);
    }

    public String getStartDate() {
        return tv_date_start.getText().toString();
    }

    public String getEndDate() {
        return tv_date_end.getText().toString();
    }

    public void setDayText(String select_name) {
        tv_select_day.setText(select_name);
    }

    public interface OnTeamSelectListener {
        void onTeamClick(TeamItem teamItem);
    }

    public void setDateText(String dateStart, String dateEnd) {
        // For start A and end B, the label shows "A~B".
        tv_select_day.setText(String.format("%s~%s", dateStart, dateEnd));
    }

    public void showTeamDialog() {
        isShowDialog = true;
        team_dialog.setVisibility(View.VISIBLE);
        view_bg.setVisibility(View.VISIBLE);
        setRefreshEnable();
    }

    public void hideTeamDialog() {
        isShowDialog = false;
        team_dialog.setVisibility(View.GONE);
        view_bg.setVisibility(View.GONE);
        setRefreshEnable();
    }

    public void setProfit(ServiceProfitBean data) {

        // Get and total profit come from group_member_profit, the registration counts from
        // group_member_resgister, and the contribution figures from distribut_profit.
        tv_get_profit.setText(data.group_member_profit.profit);
        tv_sum_profit.setText(data.group_member_profit.profit_all);
        tv_add_number.setText(data.group_member_resgister.new_resgister_direct);
        tv_sum_number.setText(data.group_member_resgister.resgister_count);
        tv_indirect_number.setText(data.group_member_resgister.new_resgister_indirect);
        tv_contribution_me.setText(data.distribut_profit.profit);
        tv_sum_contribution.setText(data.distribut_profit.profit_all);

    }

    public void addGroup(List<TeamItem> data) {
        // Rebuilds the list in place: the all-teams entry comes first, then the server's groups,
        // and any earlier tab selection is dropped.
        teamItems.clear();
        teamItems.add(creditAllTeamItem());
        teamItems.addAll(data);
        // The list handed over is the adapter's own list, already changed by the lines above.
        commonAdapter.setDatas(teamItems);
    }

    public void setTeamName(String team_name) {

        tv_select_team.setText(team_name);

    }


    /*--------------------下拉刷新管理----------------*/
    public void setRefreshEnable() {
        // Pull refresh is allowed only while neither panel is open, so a drag does not refresh the
        // list behind an open panel.
        rv_service.setPullRefreshEnabled(!isShowDialog);
    }

    public void setRefreshComplete() {
        rv_service.refreshComplete(0);
    }

}
