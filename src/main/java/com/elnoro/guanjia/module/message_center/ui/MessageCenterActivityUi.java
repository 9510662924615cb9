/*
 * Binds the message-center screen, which has three cards for announcements, system messages and
 * popular activities, each with an icon, a preview date and text, and a badge. The constructor
 * looks up every view, fetching the cards through findViewByIdAndSetClick. setCount then fills the
 * badges and previews from one MessageCountResponse. It maps notice to the announcement card,
 * personal to the system card and activity to the activity card.
 */
package com.elnoro.guanjia.module.message_center.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.message_center.model.entity.MessageCountResponse;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.widget.BadgeView;

public class MessageCenterActivityUi extends BaseUi {


    ImageView iv_announcement;
    TextView  tv_announcement_date;
    TextView  tv_announcement_msg;
    ImageView iv_sys_msg;
    TextView  tv_sys_msg;
    TextView  tv_sys_date;
    ImageView iv_popular_activity;
    TextView  tv_popular_activity_date;
    TextView  tv_popular_activity_msg;
    /**
     * The badges are public so that callers can pass them to setBadgeCount directly.
     */
    public BadgeView bv_announcemen;
    public BadgeView bv_sys_msg;
    public BadgeView bv_popular_activity;
    CardView  cv_announcement;
    CardView  cv_popular_activity;
    CardView  cv_sys_msg;


    public MessageCenterActivityUi(BaseActivity baseActivity) {
        super(baseActivity);
        initView();
    }


    private void initView() {
        iv_announcement = findViewById(R.id.iv_announcement);
        tv_announcement_date = findViewById(R.id.tv_announcement_date);
        tv_announcement_msg = findViewById(R.id.tv_announcement_msg);
        iv_sys_msg = findViewById(R.id.iv_sys_msg);
        tv_sys_msg = findViewById(R.id.tv_sys_msg);
        tv_sys_date = findViewById(R.id.tv_sys_date);
        iv_popular_activity = findViewById(R.id.iv_popular_activity);
        tv_popular_activity_date = findViewById(R.id.tv_popular_activity_date);
        tv_popular_activity_msg = findViewById(R.id.tv_popular_activity_msg);
        bv_announcemen = findViewById(R.id.bv_announcement);
        bv_sys_msg = findViewById(R.id.bv_sys_msg);
        bv_popular_activity = findViewById(R.id.bv_popular_activity);
        cv_announcement = findViewByIdAndSetClick(R.id.cv_announcement);
        cv_popular_activity = findViewByIdAndSetClick(R.id.cv_popular_activity);
        cv_sys_msg = findViewByIdAndSetClick(R.id.cv_sys_msg);
    }


    /**
     * 设置消息数量
     *
     * @param bv
     * @param count
     */
    public void setBadgeCount(BadgeView bv, int count) {
        // A zero count hides the badge; any other value, including a negative one, is shown. For
        // example, count 3 sets 3 and makes the badge visible, while count 0 removes it from the
        // layout with GONE.
        if (count == 0) {
            bv.setVisibility(View.GONE);
        } else {
            bv.setCount(count);
            bv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置消息内容
     *
     * @param messageCountResponse
     */
    public void setCount(MessageCountResponse messageCountResponse) {
        // Every category and its first entry must be non-null, because they are read here without
        // checks.
        setBadgeCount(bv_announcemen, messageCountResponse.notice.count);
        // A create_time of 0 is taken as no message, so the preview keeps whatever date and text
        // it already had.
        if (messageCountResponse.notice.first.create_time != 0) {
            tv_announcement_date.setText(DateUtil.getDateStr(messageCountResponse.notice.first.create_time,
                                                             "yyyy/MM/dd"));
            tv_announcement_msg.setText(messageCountResponse.notice.first.content);
        }
        setBadgeCount(bv_sys_msg, messageCountResponse.personal.count);
        if (messageCountResponse.personal.first.create_time != 0) {
            tv_sys_date.setText(DateUtil.getDateStr(messageCountResponse.personal.first.create_time,
                                                    "yyyy/MM/dd"));
            tv_sys_msg.setText(messageCountResponse.personal.first.content);
        }
        // The activity preview is written before its badge, unlike the other two cards; the views
        // are independent, so the order has no effect on the result.
        if (messageCountResponse.activity.first.create_time != 0) {
            tv_popular_activity_date.setText(DateUtil.getDateStr(messageCountResponse.activity.first.create_time,
                                                                 "yyyy/MM/dd"));
            tv_popular_activity_msg.setText(messageCountResponse.activity.first.content);
        }
        setBadgeCount(bv_popular_activity, messageCountResponse.activity.count);
    }
}
