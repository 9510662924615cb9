/*
 * Shows profit figures for a chosen team over a chosen period and lets the user switch teams, pick
 * a preset or custom date range, or open the add-team page. All choices are kept in activity
 * fields (team id, date type, format type, start and end milliseconds), and doGetProfit sends them
 * to the server through GetProFitTask, cancelling any request still running. The team list is
 * fetched once in onCreate and fills the team dialog. The isRefresh flag is set by pull-to-refresh
 * and cleared by every profit callback, and it blocks opening the team or date panels while a
 * refresh is running.
 */
package com.elnoro.guanjia.module.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.view.KeyEvent;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.service.model.DistributModel;
import com.elnoro.guanjia.module.service.model.entity.ServiceProfitBean;
import com.elnoro.guanjia.module.service.model.entity.TeamItem;
import com.elnoro.guanjia.module.service.ui.ServiceUi;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.util.ToastUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// 收益页面
public class ServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values sent as the date type: the preset period the figures cover.
     */
    public static final String VALUE_TYPE_TODAY = "today";
    public static final String VALUE_TYPE_YESTERDAY = "yesterday";
    public static final String VALUE_TYPE_WEEK = "week";
    public static final String VALUE_TYPE_MONTH = "month";

    /**
     * Format type sent with the request: has_one for the presets, has_many after a custom range is
     * confirmed.
     */
    public static final String VALUE_TYPE_HAS_MANEY = "has_many";
    public static final String VALUE_TYPE_HAS_ONE = "has_one";


    ServiceUi ui;

    /**
     * 今天 => 0
     * 昨天 => 1
     * 本周 => 2
     * 本月 => 3
     * 自定义 => 4
     */
    int curSelectDay = 0;

    /**
     * Team passed to the profit request; it stays 0 until the user picks a team.
     */
    int curTeamId = 0;


    /**
     * Range bounds in epoch milliseconds; they are divided by 1000 wherever they are formatted for
     * display.
     */
    long startDateTime;
    long endDateTime;

    /**
     * Bounds for both date pickers: startCal is moved to a fixed earliest day in onCreate, endCal
     * stays at the time the activity was created.
     */
    Calendar startCal = Calendar.getInstance();
    Calendar endCal = Calendar.getInstance();

    public static void getNewIntent(Context context) {
        Intent intent = new Intent(context, ServiceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        // A pull-to-refresh marks isRefresh and reloads profit with the current selection.
        ui = new ServiceUi(this, new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                doGetProfit();
            }
        });
        ui.setBackAction(true);

        // The range starts as today to today, matching the defaults of the date type and format
        // type.
        startDateTime = Calendar.getInstance().getTimeInMillis();
        endDateTime = startDateTime;

        ui.setStartDate(DateUtil.getDateStr(startDateTime / 1000, "yyyy/MM/dd"));
        ui.setEndDate(DateUtil.getDateStr(endDateTime / 1000, "yyyy/MM/dd"));


        startCal.set(2017, 0, 1);


        // Picking a team stores its id and name and reloads profit at once with the current dates.
        ui.setOnTeamSelectListener(new ServiceUi.OnTeamSelectListener() {
            @Override
            public void onTeamClick(TeamItem item) {
                ui.hideTeamDialog();
                curTeamId = item.id;
                ui.setTeamName(item.group_name);
                doGetProfit();
                ui.hideTeamDialog();
            }
        });


        // Team list and profit are requested in parallel; neither waits for the other.
        new GetGroupMemberTask().execute(this);
        doGetProfit();
    }

    @DateType
    String curDateType = VALUE_TYPE_TODAY;
    @DateFormatType
    String curDateFormatType = VALUE_TYPE_HAS_ONE;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the dimmed background closes whichever panel is open.
            case R.id.view_bg:
                ui.hideSelectDays();
                ui.hideTeamDialog();
                break;
            case R.id.cl_team:

                // Panels do not open during a pull-to-refresh; setRefreshComplete runs only after
                // the panel is shown.
                if (isRefresh) {
                    return;
                }

                ui.hideSelectDays();
                ui.showTeamDialog();
                ui.setRefreshComplete();
                break;
            case R.id.cl_date:
                if (isRefresh) {
                    return;
                }

                ui.hideTeamDialog();
                ui.showSelectDays();
                ui.setRefreshComplete();
                break;
            // Each preset sets curSelectDay, the highlighted option, the range bounds, the label
            // and both type fields, then reloads profit and closes the panel.
            case R.id.tv_today:
                curSelectDay = 0;
                ui.resetAllStatus();
                ui.setDaysSelectStatus(0);
                startDateTime = Calendar.getInstance().getTimeInMillis();
                endDateTime = startDateTime;
                refreshDate();
                ui.setDayText("今天");
                curDateType = VALUE_TYPE_TODAY;
                curDateFormatType = VALUE_TYPE_HAS_ONE;
                ui.hideSelectDays();
                doGetProfit();
                break;
            case R.id.tv_yesterday:
                curSelectDay = 1;
                ui.resetAllStatus();
                ui.setDaysSelectStatus(1);
                ui.setDayText("昨日");
                // Yesterday is the current time minus one day, used as both bounds.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                startDateTime = calendar.getTimeInMillis();
                endDateTime = startDateTime;
                refreshDate();
                curDateType = VALUE_TYPE_YESTERDAY;
                curDateFormatType = VALUE_TYPE_HAS_ONE;
                doGetProfit();
                ui.hideSelectDays();

                break;
            case R.id.tv_week:
                curSelectDay = 2;
                ui.resetAllStatus();
                ui.setDaysSelectStatus(2);
                ui.setDayText("本周");
                // Week and month run from the start time DateUtil returns up to the current
                // moment.
                startDateTime = DateUtil.getWeekStartTime();
                endDateTime = Calendar.getInstance().getTimeInMillis();
                refreshDate();
                curDateType = VALUE_TYPE_WEEK;
                curDateFormatType = VALUE_TYPE_HAS_ONE;
                doGetProfit();
                ui.hideSelectDays();
                break;
            case R.id.tv_mouth:
                curSelectDay = 3;
                ui.resetAllStatus();
                ui.setDaysSelectStatus(3);
                ui.setDayText("本月");
                startDateTime = DateUtil.getMonthStartTime();
                endDateTime = Calendar.getInstance().getTimeInMillis();
                refreshDate();
                curDateType = VALUE_TYPE_MONTH;
                curDateFormatType = VALUE_TYPE_HAS_ONE;
                doGetProfit();
                ui.hideSelectDays();
                break;

            // The pickers only update the stored bound and its label; nothing is fetched until
            // confirm is pressed.
            case R.id.tv_date_start:
                final TimePickerView pvStart = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String startDate = DateUtil.getDateStr(date, "yyyy/MM/dd");
                        startDateTime = date.getTime();
                        ui.setStartDate(startDate);
                    }
                }).setRangDate(startCal, endCal).build();
                Calendar calendarStart = Calendar.getInstance();
                calendarStart.setTimeInMillis(startDateTime);
                pvStart.setDate(calendarStart);
                pvStart.show();
                break;
            case R.id.tv_date_end:
                final TimePickerView pvEnd = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String endDate = DateUtil.getDateStr(date, "yyyy/MM/dd");
                        endDateTime = date.getTime();
                        ui.setEndDate(endDate);
                    }
                }).setRangDate(startCal, endCal).build();
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTimeInMillis(endDateTime);
                pvEnd.setDate(calendarEnd);
                pvEnd.show();

                break;
            // Resets the selection to today without fetching profit or closing the panel.
            case R.id.tv_reset:
                curSelectDay = 0;
                ui.resetAllStatus();
                ui.setDaysSelectStatus(0);
                startDateTime = Calendar.getInstance().getTimeInMillis();
                endDateTime = startDateTime;
                refreshDate();
                ui.setDayText("今天");
                curDateType = VALUE_TYPE_TODAY;
                curDateFormatType = VALUE_TYPE_HAS_ONE;
                break;
            // A range is accepted when start is not after end, or when both fall on the same
            // displayed day: start picked at 15:00 and end at 09:00 of one day give equal
            // yyyy/MM/dd strings, so it passes; otherwise a toast says the start date cannot be
            // later than the end date.
            case R.id.tv_confirm:
                if (startDateTime > endDateTime) {
                    if (ui.getStartDate().equals(ui.getEndDate())) {
                        curSelectDay = 4;
                        refreshDate();
                        ui.hideSelectDays();
                        // Only the format type changes on confirm; curDateType keeps the last
                        // preset chosen.
                        curDateFormatType = VALUE_TYPE_HAS_MANEY;
                        doGetProfit();
                        ui.hideSelectDays();

                    } else {
                        ToastUtil.toastShort("开始日期不能大于结束日期");
                    }
                } else {
                    curSelectDay = 4;
                    refreshDate();
                    ui.hideSelectDays();
                    curDateFormatType = VALUE_TYPE_HAS_MANEY;
                    doGetProfit();
                    ui.hideSelectDays();
                }
                break;
            case R.id.rl_add:
                AddTeamActivity.getNewIntent(this);
                break;
        }
    }

    /**
     * The short MM/dd range label is written only for a custom range (curSelectDay 4); both picker
     * labels are always refreshed.
     */
    public void refreshDate() {
        if (curSelectDay == 4) {
            String start = DateUtil.getDateStr(startDateTime / 1000, "MM/dd");
            String end = DateUtil.getDateStr(endDateTime / 1000, "MM/dd");
            ui.setDateText(start, end);
        }
        ui.setStartDate(DateUtil.getDateStr(startDateTime / 1000, "yyyy/MM/dd"));
        ui.setEndDate(DateUtil.getDateStr(endDateTime / 1000, "yyyy/MM/dd"));
    }

    /**
     * With a panel open, Back closes the panels and returns false instead of passing the key on to
     * the activity.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && ui.isShowDialog()) {
            ui.hideSelectDays();
            ui.hideTeamDialog();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }


    private GetProFitTask getProFitTask;

    /**
     * True from a pull-to-refresh until any GetProFitTask callback runs.
     */
    private boolean isRefresh = false;

    /**
     * Each call makes a new task instance; one still running is cancelled first, so a newer
     * selection replaces the older request.
     */
    public void doGetProfit() {
        if (getProFitTask == null) {
            getProFitTask = new GetProFitTask();
        } else {
            getProFitTask.cancel(true);
            getProFitTask = new GetProFitTask();
        }
        getProFitTask.execute(this);
    }

    /**
     * Reads the selection fields when the background call runs, so it uses the values current at
     * that moment; all three callbacks end the refresh state.
     */
    class GetProFitTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return DistributModel.getProfit(curDateType, curTeamId, curDateFormatType, startDateTime, endDateTime);
        }

        @Override
        protected void onSuccess(APIResponse response) {
            isRefresh = false;
            ui.setRefreshComplete();
            ui.setProfit((ServiceProfitBean) response.data);
        }

        @Override
        protected void onAPIError(APIResponse apiResponse) {
            super.onAPIError(apiResponse);
            isRefresh = false;
            ui.setRefreshComplete();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            isRefresh = false;
            super.onError(e);
            ui.setRefreshComplete();
        }
    }

    /**
     * Adds teams to the dialog only when the response holds a non-empty list; failures use only
     * the base class handling.
     */
    class GetGroupMemberTask extends BaseAsyncTask {

        @Override
        protected APIResponse doWorkBackground() throws Exception {
            return DistributModel.getGroupMember();
        }

        @Override
        protected void onSuccess(APIResponse response) {
            if ((response.data != null) && ((List<TeamItem>) response.data).size() > 0) {
                ui.addGroup((List<TeamItem>) response.data);
            }
        }
    }

    /**
     * Compile-time checks limiting curDateType to the four preset values.
     */
    @StringDef({VALUE_TYPE_TODAY, VALUE_TYPE_YESTERDAY, VALUE_TYPE_WEEK, VALUE_TYPE_MONTH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DateType {
    }

    /**
     * Compile-time checks limiting curDateFormatType to has_one or has_many.
     */
    @StringDef({VALUE_TYPE_HAS_ONE, VALUE_TYPE_HAS_MANEY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DateFormatType {
    }


}
