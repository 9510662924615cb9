/*
 * Tests the team-profit screen (ServiceActivity) and the add-member screen (AddTeamActivity) as
 * the seeded service provider, against the stub server. Expected profit sums are computed by
 * profitSince from the same seeded days and amounts the server holds, so period totals stay
 * correct on any date. pick and withPickers work the time-picker dialog by finding its
 * NumberPicker wheels and confirming. Each test logs a user in first, creates any team it needs
 * through DistributModel, and then drives the screens; results that arrive from background tasks
 * are awaited with waitFor.
 */
package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.service.AddTeamActivity;
import com.elnoro.guanjia.module.service.ServiceActivity;
import com.elnoro.guanjia.module.service.model.DistributModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;

/** Team profit (ServiceActivity) and adding a team member (AddTeamActivity), as a service provider. */
public class TeamJobsTest extends AppTestBase {

    /** The seed service provider (level 1, is_distribut set). */
    private static final String PROVIDER = "13800000000";

    /** The seed provider's profits: days ago and amount (stubs/server/data/seed.json). */
    private static final int[] DAYS = {30, 6, 1, 0, 12};
    /**
     * Each entry pairs by index with DAYS, so 12.35 was earned 6 days ago.
     */
    private static final String[] MONEY = {"60.00", "12.35", "8.20", "3.10", "80.00"};

    /**
     * Adds up every seeded amount whose day falls on or after `from`. Scale 2 makes an empty sum
     * print as 0.00. For example, `from` = today minus 6 days keeps the entries 6, 1 and 0 days
     * ago: 12.35 + 8.20 + 3.10 = 23.65.
     */
    private static String profitSince(LocalDate from) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (int i = 0; i < DAYS.length; i++) {
            sum = LocalDate.now(ZoneId.systemDefault()).minusDays(DAYS[i]).isBefore(from) ? sum : sum.add(new BigDecimal(MONEY[i]));
        }
        return sum.toPlainString();
    }

    /**
     * Polls through waitFor, because the new text is posted from a background request.
     */
    private static void waitForText(TextView view, String text) {
        waitFor(view.getId() + " shows " + text, () -> text.equals(view.getText().toString()));
    }

    /** Picks a day in the open time picker: each wheel at its lowest (true) or highest value. */
    private static void pick(boolean lowest) {
        // Sets every wheel of the last AlertDialog's picker to its minimum or maximum, presses the
        // positive button, and runs the main looper so that the chosen date reaches the screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup wheels = (ViewGroup) withPickers(dialog.getWindow().getDecorView());
        for (int i = 0; i < wheels.getChildCount(); i++) {
            if (wheels.getChildAt(i) instanceof NumberPicker) {
                NumberPicker p = (NumberPicker) wheels.getChildAt(i);
                p.setValue(lowest ? p.getMinValue() : p.getMaxValue());
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first and returns the parent of the first NumberPicker found, which is the
     * group holding all the wheels; it returns null when the subtree holds no picker.
     */
    private static View withPickers(View v) {
        if (v instanceof NumberPicker) {
            return (View) v.getParent();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withPickers(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void serviceShowsTheProfitOfEachPeriodAndOfOneTeam() throws Exception {
        logIn(PROVIDER, "123456");
        // Creates a team with a known name, so that the team filter further down has a row to
        // pick.
        assertEquals(0, DistributModel.createGroup("小明团队", "13800000001", "50").code);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_me).performClick();
        shown(main, R.id.sv_service).performClick();
        ServiceActivity service = startedActivity(ServiceActivity.class);
        TextView mine = shown(service, R.id.tv_contribution_me);
        // The screen opens on today, and 3.10 is the amount seeded 0 days ago.
        waitForText(mine, "3.10");

        shown(service, R.id.tv_yesterday).performClick();
        // The amount seeded 1 day ago.
        waitForText(mine, "8.20");
        shown(service, R.id.tv_week).performClick();
        LocalDate today = LocalDate.now(ZoneId.systemDefault());
        // getDayOfWeek gives 1 for Monday, so the week starts on Monday. On a Wednesday (3), this
        // goes back 2 days.
        waitForText(mine, profitSince(today.minusDays((today.getDayOfWeek().getValue() - 1))));
        shown(service, R.id.tv_mouth).performClick();
        // The month period starts on day 1 of the current month.
        waitForText(mine, profitSince(today.withDayOfMonth(1)));

        shown(service, R.id.cl_date).performClick();
        shown(service, R.id.tv_date_start).performClick();
        // All wheels of the start date are set to their lowest values, giving the earliest start
        // the picker allows.
        pick(true);
        shown(service, R.id.tv_confirm).performClick();
        // 163.65 is the sum of all five seeded amounts, so the custom range must cover each of
        // them.
        waitForText(mine, "163.65");
        // The label is start~end as two-digit month/day, and the end is still today.
        assertEquals(String.format("01/01~%02d/%02d", today.getMonthValue(), today.getDayOfMonth()),
                ((TextView) shown(service, R.id.tv_select_day)).getText().toString());
        // today after a custom range asks for one day again
        shown(service, R.id.tv_today).performClick();
        waitForText(mine, "3.10");
        // Reads the private field by reflection, because only its value shows that the screen went
        // back to a single-day request.
        Field format = ServiceActivity.class.getDeclaredField("curDateFormatType");
        format.setAccessible(true);
        assertEquals(ServiceActivity.VALUE_TYPE_HAS_ONE, format.get(service));

        shown(service, R.id.cl_team).performClick();
        // The list is filled by a request, so the test waits for exactly one row with the team's
        // name before tapping it.
        waitFor("team list", () -> withText(shown(service, R.id.rv), "小明团队").size() == 1);
        withText(shown(service, R.id.rv), "小明团队").get(0).performClick();
        // the team's leader invited one friend; all teams together count the provider's own invitations
        waitForText(shown(service, R.id.tv_sum_number), "1");
        assertEquals("小明团队", ((TextView) shown(service, R.id.tv_select_team)).getText().toString());
    }

    @Test
    public void aRangeEndingBeforeItStartsIsRefused() {
        logIn(PROVIDER, "123456");
        // Logs in the seeded provider again, because the cached current user is cleared after each
        // test.
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        TextView mine = shown(service, R.id.tv_contribution_me);
        waitForText(mine, "3.10");
        shown(service, R.id.cl_date).performClick();
        shown(service, R.id.tv_date_end).performClick();
        // Only the end date is picked, at its lowest values, so the end falls before the start.
        pick(true);
        shown(service, R.id.tv_confirm).performClick();
        assertEquals("开始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());
        // A refused range leaves the period label on today.
        assertEquals("今天", ((TextView) shown(service, R.id.tv_select_day)).getText().toString());
    }

    @Test
    public void addingATeamMemberTakesAFreePlaceAndShowsTheSuccessDialog() {
        logIn(PROVIDER, "123456");
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        service.findViewById(R.id.rl_add).performClick();
        AddTeamActivity add = startedActivity(AddTeamActivity.class);
        TextView free = add.findViewById(R.id.tv_free_count);
        TextView audit = add.findViewById(R.id.tv_audit_count);
        waitFor("quota", () -> !add.findViewById(R.id.loading_view).isShown());
        // The counts are read by stripping every non-digit from the labels.
        int freeBefore = Integer.parseInt(free.getText().toString().replaceAll("\\D", ""));
        int waitBefore = Integer.parseInt(audit.getText().toString().replaceAll("\\D", ""));

        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13900000011");
        ((EditText) add.findViewById(R.id.et_profit)).setText("30");
        add.findViewById(R.id.tv_submit).performClick();
        waitFor("success dialog", () -> add.getSupportFragmentManager().findFragmentByTag("AddTeamSucessDialogFragment") != null);
        // A success uses one free place and adds one place waiting for review.
        assertEquals("剩余" + (freeBefore - 1) + "个免费名额", free.getText().toString());
        assertEquals("待审核" + (waitBefore + 1) + "个名额", audit.getText().toString());

        DialogFragment ok = (DialogFragment) add.getSupportFragmentManager().findFragmentByTag("AddTeamSucessDialogFragment");
        ok.getDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the success dialog clears the form, so a new member can be entered.
        assertEquals("", ((EditText) add.findViewById(R.id.et_name)).getText().toString());

        // a success while no free place is stored counts none below zero
        counters().put("FREE_COUNT", 0);
        ((EditText) add.findViewById(R.id.et_name)).setText("李四");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13900000012");
        ((EditText) add.findViewById(R.id.et_profit)).setText("30");
        add.findViewById(R.id.tv_submit).performClick();
        // The second success is detected by the review count reaching before + 2, while the free
        // count must stay at 0.
        waitFor("second success", () -> ("待审核" + (waitBefore + 2) + "个名额").equals(audit.getText().toString()));
        assertEquals("剩余0个免费名额", free.getText().toString());
    }

    @Test
    public void aMissingFieldAKnownMobileAndAFullQuotaAreRefused() {
        signIn("13911000001", "abc12345");
        // Creating a team for this mobile first makes it a known mobile for the refusal checked
        // below.
        assertEquals(0, DistributModel.createGroup("李四", "13900000021", "20").code);
        AddTeamActivity add = Robolectric.buildActivity(AddTeamActivity.class).setup().get();
        waitFor("quota", () -> !add.findViewById(R.id.loading_view).isShown());

        add.findViewById(R.id.tv_submit).performClick();
        // An empty form is refused at once with a toast, without any request, so no waiting is
        // needed.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        EditText profit = add.findViewById(R.id.et_profit);
        profit.setText("123");
        // The profit field drops 123 entirely, so its text stays empty.
        assertEquals("", profit.getText().toString());
        ((EditText) add.findViewById(R.id.et_name)).setText("王五");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13900000021");
        ((EditText) add.findViewById(R.id.et_profit)).setText("20");
        add.findViewById(R.id.tv_submit).performClick();
        waitForToast("该手机号已创建过团队");
        // A known mobile is answered only with a toast, not with the fail dialog.
        assertNull(add.getSupportFragmentManager().findFragmentByTag("AddTeamFailDialogFragment"));

        ((EditText) add.findViewById(R.id.et_mobile)).setText("13900000022");
        add.findViewById(R.id.tv_submit).performClick();
        // With an unused mobile the request goes further, and the fail dialog is what the test's
        // name calls a full quota.
        waitFor("fail dialog", () -> add.getSupportFragmentManager().findFragmentByTag("AddTeamFailDialogFragment") != null);
    }
}
