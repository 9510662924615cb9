/*
 * Checks three ways push events reach the app: JPush notification broadcasts taken by the receiver
 * PushService registers, JMessage events posted through JMessageClient, and the connectivity
 * broadcast. Each test signs in, starts what it needs, fires the event, and then reads the message
 * counters, the started Intents or the badges. The push field keeps any service a test builds so
 * that the After method can destroy it.
 */
package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.home.RepaymentPlanDetailsActivity;
import com.elnoro.guanjia.module.main.me.MyRecommendActivity;
import com.elnoro.guanjia.module.message_center.MessageCenterActivity;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.server.PushMsgReceiver;
import com.elnoro.guanjia.server.PushService;
import com.elnoro.guanjia.util.LMGJUser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Message;

/** Push (JPush notifications, JMessage events through PushService) and the network-change job. */
public class PushJobsTest extends AppTestBase {

    /**
     * Only tests that start PushService set this field; it is null otherwise, hence the null check
     * below.
     */
    private ServiceController<PushService> push;

    @After
    public void stopPush() {
        if (push != null) {
            // destroy takes the service through onDestroy after each test that built it.
            push.destroy();
        }
    }

    /** A notification as JPush broadcasts it to the app (its package as the category). */
    private static Intent notification(String action, String msgType) {
        // The extra is a JSON object; for "0002" it reads {"msg_type":"0002","web_url":"<server
        // root>pages/message?id=1"}. Only msg_type changes between calls.
        return new Intent(action).addCategory(RuntimeEnvironment.getApplication().getPackageName()).putExtra(
                JPushInterface.EXTRA_EXTRA, "{\"msg_type\":\"" + msgType + "\",\"web_url\":\"" + server.root() + "pages/message?id=1\"}");
    }

    private static void jpush(String action, String msgType) {
        RuntimeEnvironment.getApplication().sendBroadcast(notification(action, msgType));
        // Idling the main looper lets the registered receiver handle the broadcast before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationsAreCountedAndAnOpenedOneShowsItsPage() {
        signIn("13933000001", "abc12345");
        push = Robolectric.buildService(PushService.class).create();
        // as a device matches them (categories too): the receiver PushService registered takes JPush's notifications
        Application app = RuntimeEnvironment.getApplication();
        Intent received = notification(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "0002");
        // The receiver's IntentFilter is matched against the Intent with action and category, as a
        // device would match it; match returns a negative code when they do not match.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof PushMsgReceiver
                && w.intentFilter.match(app.getContentResolver(), received, false, "test") >= 0));
        jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "0002");
        jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "0002");
        // Two "0002" notifications and one "0003" arrive; they are counted under MSG_NOTICE and
        // MSG_ACTIVITY respectively.
        jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "0003");
        assertEquals(2, counters().getInt("MSG_NOTICE", 0));
        assertEquals(1, counters().getInt("MSG_ACTIVITY", 0));
        // a notification says nothing about the user's real-name check
        assertEquals(0, LMGJUser.getLMGJUser().is_truename_auth);

        // Opening a "0002" notification takes one off MSG_NOTICE (2 − 1 = 1) and starts
        // WebActivity on its web_url, then MainActivity.
        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, "0002");
        assertEquals(1, counters().getInt("MSG_NOTICE", 0));
        Intent page = nextStarted(WebActivity.class);
        assertEquals(server.root() + "pages/message?id=1", page.getStringExtra(WebActivity.KEY_URL));
        nextStarted(MainActivity.class);
    }

    @Test
    public void anImMessageIsCountedAndAClickOpensTheScreenOfItsScene() {
        signIn("13933000002", "abc12345");
        push = Robolectric.buildService(PushService.class).create();
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        TextView personal = centre.findViewById(R.id.bv_sys_msg);
        // The personal badge starts at 1 for the welcome message. One received text message raises
        // both the badge and MSG_PERSONAL to 2.
        waitFor("welcome counted", () -> "1".equals(personal.getText().toString()));

        JMessageClient.postEvent(new MessageEvent(new Message(1, System.currentTimeMillis(),
                new TextContent("还款成功").putExtra("content", "您的还款计划已执行"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", personal.getText().toString());
        assertEquals(2, counters().getInt("MSG_PERSONAL", 0));

        // Clicking a message with scene 12 and detail_id "77" opens the plan details with id 77
        // and status 1003, followed by MainActivity.
        JMessageClient.postEvent(new NotificationClickEvent(new Message(2, System.currentTimeMillis(),
                new TextContent("计划已完成").putExtra("scene", 12).putExtra("detail_id", "77"))));
        shadowOf(Looper.getMainLooper()).idle();
        Intent plan = nextStarted(RepaymentPlanDetailsActivity.class);
        assertEquals(77L, plan.getLongExtra(RepaymentPlanDetailsActivity.KEY_PLAN_ID, 0));
        assertEquals(1003, plan.getIntExtra(RepaymentPlanDetailsActivity.KEY_PLAN_STATUS, 0));
        nextStarted(MainActivity.class);

        // a scene that needs no order id comes without one
        JMessageClient.postEvent(new NotificationClickEvent(new Message(3, System.currentTimeMillis(),
                new TextContent("新好友注册").putExtra("scene", 6))));
        shadowOf(Looper.getMainLooper()).idle();
        nextStarted(MyRecommendActivity.class);
    }

    @Test
    public void aReconnectionRerunsTheVersionCheckAndRefreshesTheMeTab() {
        signIn("13933000003", "abc12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_me).performClick();
        TextView badge = shown(main, R.id.sv_message_center).findViewById(R.id.iv_badge);
        waitFor("me tab counted", () -> "1".equals(badge.getText().toString()));

        // A newer version is published and two notices are counted locally before the connectivity
        // broadcast goes out.
        server.publishAppVersion("1.9.4", 110);
        counters().put("MSG_NOTICE", 2);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast runs the version check again, which offers the update dialog.
        waitFor("update offered", () -> main.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment") != null);
        // the welcome message and the two announcements counted locally
        waitFor("me tab refreshed", () -> "3".equals(badge.getText().toString()));
    }
}
