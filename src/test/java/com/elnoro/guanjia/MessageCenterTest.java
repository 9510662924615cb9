/*
 * Robolectric tests open the message centre and its list screens, then check counts, badges, rows
 * and where taps lead. Messages are seeded on the test server and counters are stored locally.
 * counts reads counts back from the server through MessageModel, and rows reads a list's laid-out
 * row views. Each test signs in a new user, so a welcome message is the one personal message it
 * starts with.
 */
package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.me.FriendUpgradeActivity;
import com.elnoro.guanjia.module.message_center.AnnouncementDetailActivity;
import com.elnoro.guanjia.module.message_center.MessageCenterActivity;
import com.elnoro.guanjia.module.message_center.PopularActivitiesActivity;
import com.elnoro.guanjia.module.message_center.SystemMsgActivity;
import com.elnoro.guanjia.module.message_center.model.MessageModel;
import com.elnoro.guanjia.module.message_center.model.entity.MessageCountResponse;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.util.LMGJUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The message centre: counts and badges, system messages, announcements and activities. */
public class MessageCenterTest extends AppTestBase {

    private static MessageCountResponse counts() {
        // Asks the server again on each call, so waitFor can poll it; the cast expects data to be
        // a MessageCountResponse.
        return (MessageCountResponse) MessageModel.getMessageCount().data;
    }

    /** The rows the list shows (laid out), in order. */
    private static List<View> rows(Activity activity) {
        ViewGroup list = shown(activity, R.id.rv);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children with the id root count as rows, and only laid-out children are
            // attached, so rows off screen are not returned.
            if (list.getChildAt(i).getId() == R.id.root) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    @Test
    public void theCentreShowsTheCountsAndMarksEverythingRead() {
        signIn("13922000001", "abc12345");
        // The locally stored notice counter becomes the 2 on the announcement badge.
        counters().put("MSG_NOTICE", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_me).performClick();
        shown(main, R.id.sv_message_center).performClick();
        MessageCenterActivity centre = startedActivity(MessageCenterActivity.class);
        TextView personal = centre.findViewById(R.id.bv_sys_msg);
        TextView notice = centre.findViewById(R.id.bv_announcement);
        // The one personal message is the welcome, whose text is shown as the latest system
        // message.
        waitFor("counts", () -> personal.isShown() && "1".equals(personal.getText().toString()));
        assertEquals("2", notice.getText().toString());
        assertTrue(text(centre.getWindow().getDecorView(), R.id.tv_sys_msg).startsWith("恭喜您注册成功"));
        assertEquals("为提供更好的服务，系统将于本周日凌晨2:00-4:00进行升级维护。", text(centre.getWindow().getDecorView(), R.id.tv_announcement_msg));

        // Marking all read hides both badges at once; the server counts and the local notice
        // counter reach 0 afterwards.
        centre.findViewById(R.id.tv_right_text).performClick();
        assertTrue(!personal.isShown() && !notice.isShown());
        waitFor("all read", () -> counts().personal.count == 0 && counts().notice.count == 0 && counters().getInt("MSG_NOTICE", -1) == 0);
    }

    @Test
    public void systemMessagesPageAndATapMarksItReadAndOpensItsScreen() {
        signIn("13922000002", "abc12345");
        for (int i = 10; i < 20; i++) {
            // a friend registers with the user's invitation code; the server tells the user
            register("139220001" + i, "abc12345", LMGJUser.getLMGJUser().invited_code);
        }
        Robolectric.buildActivity(MessageCenterActivity.class).setup().get().findViewById(R.id.cv_sys_msg).performClick();
        SystemMsgActivity messages = startedActivity(SystemMsgActivity.class);
        // ten friends and the welcome: the second page follows the first
        waitFor("two pages", () -> rows(messages).size() == 11);
        View newest = rows(messages).get(0);
        assertEquals("新好友注册", text(newest, R.id.tv_title));
        // The last friend to register, 13922000119, is the newest row, shown masked.
        assertTrue(text(newest, R.id.tv_msg).contains("139****0119"));

        newest.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FriendUpgradeActivity.class.getName(), opened.getComponent().getClassName());
        // A new friend message opens FriendUpgradeActivity with KEY_TYPE 1.
        assertEquals(1, opened.getIntExtra("KEY_TYPE", 0));
        // the tapped one and the welcome (shown, no detail) are read; nine friends' messages are not
        waitFor("marked read", () -> counts().personal.count == 9);
        // Mark all read clears the nine that are left.
        messages.findViewById(R.id.tv_right_text).performClick();
        waitFor("all read", () -> counts().personal.count == 0);
    }

    @Test
    public void announcementsAndActivitiesOpenTheirPagesAndResetTheirCounters() {
        signIn("13922000003", "abc12345");
        counters().put("MSG_NOTICE", 3);
        counters().put("MSG_ACTIVITY", 2);
        AnnouncementDetailActivity notices = Robolectric.buildActivity(AnnouncementDetailActivity.class).setup().get();
        // Opening the announcements screen resets MSG_NOTICE to 0 during setup, before its list
        // loads.
        assertEquals(0, counters().getInt("MSG_NOTICE", -1));
        waitFor("announcements", () -> rows(notices).size() == 3);
        assertEquals("系统升级公告", text(rows(notices).get(0), R.id.tv_title));
        rows(notices).get(0).performClick();
        WebActivity page = startedActivity(WebActivity.class);
        assertTrue(page.getIntent().getStringExtra(WebActivity.KEY_URL).startsWith(server.root() + "pages/message?id="));

        PopularActivitiesActivity activities = Robolectric.buildActivity(PopularActivitiesActivity.class).setup().get();
        assertEquals(0, counters().getInt("MSG_ACTIVITY", -1));
        waitFor("activities", () -> rows(activities).size() == 3);
        List<View> shown = rows(activities);
        assertEquals("办卡返佣翻倍", text(shown.get(0), R.id.tv_title));
        // Only the third activity shows rl_end; the first does not.
        assertTrue(!shown.get(0).findViewById(R.id.rl_end).isShown() && shown.get(2).findViewById(R.id.rl_end).isShown());
        shown.get(2).performClick();
        // Tapping an activity opens WebActivity with that activity's title.
        assertEquals("国庆还款免手续费", startedActivity(WebActivity.class).getIntent().getStringExtra(WebActivity.KEY_TITLE));
    }
}
