/*
 * Drives the repayment-plan screens and the repayment-account withdrawal end to end under
 * Robolectric. Private helpers sign a user in and add a card. They then either walk the UI (home
 * card list, day grid, passage dialog, card-info dialog) or call RepaymentModel directly, so a
 * test can start from a ready preview Intent or an already confirmed plan. makePlan and
 * previewIntent both take their days from openDays, so plans made through the models use the open
 * days the screens would offer. Each test uses its own mobile number for its user and card.
 */
package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.home.HomeFragment;
import com.elnoro.guanjia.module.main.home.MarkPlanActivity;
import com.elnoro.guanjia.module.main.home.model.RepaymentModel;
import com.elnoro.guanjia.module.main.home.RepaymentPlanDetailsActivity;
import com.elnoro.guanjia.module.main.home.model.entity.CityBean;
import com.elnoro.guanjia.module.main.home.model.entity.OpenCardBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentPlanReturn;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentDayBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentSetBean;
import com.elnoro.guanjia.module.main.home.ui.PreviewProgramActivity;
import com.elnoro.guanjia.module.main.me.RepaymentAccountMoneyActivity;
import com.elnoro.guanjia.module.main.me.RepaymentWithdrawalActivity;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.module.main.me.model.RepaymentAccountModel;
import com.elnoro.guanjia.module.main.me.model.entity.AccountBalanceBean;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.module.repayment.MarkPlanSuccessActivity;
import com.elnoro.guanjia.module.repayment.PlanRuleActivity;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.util.DateUtil;
import com.elnoro.guanjia.widget.CommonAdapter;
import com.elnoro.guanjia.widget.dialog.CardInfoDialogFragment;
import com.elnoro.guanjia.widget.dialog.DateDialogFragment;
import com.elnoro.guanjia.module.main.home.PayDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Repayment plans: make, preview and confirm, see, stop and resume; the repayment-account withdrawal. */
public class PlanJobsTest extends AppTestBase {

    /** Signs a user in with a 招商银行 card owing this amount, billed today and due about a month later. */
    private static CreditCardBean cardOwing(String mobile, String owing) {
        signIn(mobile, "abc123");
        return addCard(mobile, owing);
    }

    private static CreditCardBean addCard(String mobile, String owing) {
        // The bill day is today's day of month and the due day is the day before it, wrapping to
        // 28 when today is the 1st. On the 15th the card is billed on "15" and due on "14"; on the
        // 1st it is billed on "1" and due on "28".
        int today = LocalDate.now().getDayOfMonth();
        String day = String.valueOf(today);
        String dueDay = String.valueOf(today == 1 ? 28 : today - 1);
        // The card number is "622588" followed by the mobile without its first digit, so
        // 13922220001 gives 6225883922220001 and each mobile yields its own number. The last
        // argument is "50000" for every card.
        addCreditCard(mobile, "622588" + mobile.substring(1), dueDay, day, owing, "50000");
        List<CreditCardBean> cards = BankCardModel.creditCardList().data;
        // The card just added is taken to be the last entry of the list the model returns.
        return cards.get(cards.size() - 1);
    }

    /** The first open days of the card's plan window, as MarkPlanActivity joins them. */
    private static String openDays(CreditCardBean card, int count) {
        List<String> open = new ArrayList<>();
        // Walks the months of the card's plan window in order and keeps days whose status is 1
        // until count are collected. Later open days are skipped, and fewer than count come back
        // if the window has fewer open days.
        for (RepaymentSetBean.RepaymentPlanBean month : RepaymentModel.repaymentSet(card.id).data.repayment_plan) {
            for (RepaymentSetBean.RepaymentPlanBean.DaysBean d : month.days) {
                if (d.status == 1 && open.size() < count) {
                    open.add(d.days_date);
                }
            }
        }
        // The result is a JSON array of days_date strings, which is the form repayment_dates takes
        // on the advice bean here.
        return new Gson().toJson(open);
    }

    /** The Intent MarkPlanActivity builds: the advice for the card, the first open days, a passage and an area. */
    private static Intent previewIntent(CreditCardBean card, int passage, int dayCount) {
        // The advice is fetched for the card's id, bill money, due day formatted as "dd" and bank
        // code, with 0 and 1 as the last two arguments.
        RepaymentDayBean advice = RepaymentModel.recommendDays(card.id, card.repayment_bill_money,
                DateUtil.getDateStr(card.repayment_date, "dd"), card.bank_code, 0, 1).data;
        // The advice's own dates are replaced by the first dayCount open days, so the preview
        // shows exactly that many days whatever the server recommended.
        advice.repayment_dates = openDays(card, dayCount);
        // The area is always the same province, city and district. The refused-confirmation test
        // overwrites KEY_CITY with null afterwards to send none.
        return new Intent(RuntimeEnvironment.getApplication(), PreviewProgramActivity.class)
                .putExtra(PreviewProgramActivity.KEY_CREDIT, card).putExtra(PreviewProgramActivity.KEY_BEAN, advice)
                .putExtra(PreviewProgramActivity.KEY_SELECT_ID, passage)
                .putExtra(PreviewProgramActivity.KEY_CITY, new CityBean("广东省", "深圳市", "南山区"));
    }

    /** A three-day plan confirmed through the models as PreviewProgramActivity does (the card opened first). */
    private static long makePlan(CreditCardBean card, int passage) throws Exception {
        Gson gson = new Gson();
        // The bill is built for the first three open days and sent back as JSON, so every plan
        // made here spans three days.
        String bill = gson.toJson(RepaymentModel.makeRepaymentBill("" + card.id, "" + passage,
                card.repayment_bill_money, openDays(card, 3)).data);
        String area = gson.toJson(new CityBean("广东省", "深圳市", "南山区"));
        // The same "1228" and "123" that the UI tests type into the card dialog are sent with the
        // confirmation.
        APIResponse<RepaymentPlanReturn> made = RepaymentModel.confirmRepaymentPlan("" + card.id, bill, "1228", "123", area);
        // A reply with code 10510 carries an OpenCardBean in its raw json. The helper follows its
        // success_jump_url, as the web page the app opens would, and then confirms once more with
        // the same bill and area. Only one retry is made, so a second 10510 fails the assertion
        // below.
        if (made.code == 10510) {
            APIResponse<OpenCardBean> open = gson.fromJson(made.json, new TypeToken<APIResponse<OpenCardBean>>() {
            }.getType());
            visit(open.data.success_jump_url);
            made = RepaymentModel.confirmRepaymentPlan("" + card.id, bill, "1228", "123", area);
        }
        // On failure the assertion reports made.message, so a refused plan shows the server's
        // reason. On success the new plan's id is returned.
        assertEquals(made.message, 0, made.code);
        return made.data.plan_id;
    }

    /** The plan's screen as the home list opens it. */
    private static RepaymentPlanDetailsActivity planScreen(long planId, int status) {
        RepaymentPlanDetailsActivity.getNewIntent(RuntimeEnvironment.getApplication(), planId, status);
        RepaymentPlanDetailsActivity a = startedActivity(RepaymentPlanDetailsActivity.class);
        // The order number only shows its 订单号：RP prefix once the details are loaded and bound, so
        // callers can read the status and the rows right away.
        waitFor("the plan", () -> text(a.getWindow().getDecorView(), R.id.tv_order_no).startsWith("订单号：RP"));
        return a;
    }

    /** Types CVN2 and expiry into the card dialog and saves them. */
    private static void enterCardInfo(FragmentActivity a, String cvn2, String expiry) {
        // dialogView finds the CardInfoDialogFragment already shown on a, so the dialog must have
        // been opened first, for example by tapping a confirm button.
        View d = dialogView(a, CardInfoDialogFragment.class);
        ((EditText) d.findViewById(R.id.et_cvn2)).setText(cvn2);
        ((EditText) d.findViewById(R.id.et_expire_date)).setText(expiry);
        // Tapping confirm hands both values to the screen. The refused-CVN2 test shows that a
        // two-digit CVN2 gets a toast and the dialog can be filled again.
        d.findViewById(R.id.tv_confirm).performClick();
    }

    /** What a browser does when the user follows a link of a web page the app opened. */
    private static void visit(String url) throws Exception {
        // openStream sends a GET request to the URL and the body is closed unread; callers only
        // need the server to handle the request.
        new URL(url).openStream().close();
    }

    /** The card list of the home tab of a new MainActivity, once it shows this card. */
    private static RecyclerView homeList(CreditCardBean card) {
        // setup runs the full create-start-resume lifecycle, so the home fragment has its view and
        // starts loading cards.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = tab(main, HomeFragment.class).getView().findViewById(R.id.rv_cards);
        // findViewById returns the first tv_bank_name in the list, so this waits until the first
        // card shown is this one. The list is laid out on each check because rows exist only after
        // layout.
        waitFor("the card listed", () -> {
            laidOut(list);
            return list.findViewById(R.id.tv_bank_name) != null && text(list, R.id.tv_bank_name).equals(card.bank_description);
        });
        return list;
    }

    private static List<RepaymentSetBean.RepaymentPlanBean.DaysBean> days(MarkPlanActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_date);
        // The cast is unchecked: the grid's adapter must be a CommonAdapter of DaysBean.
        return ((CommonAdapter<RepaymentSetBean.RepaymentPlanBean.DaysBean>) rv.getAdapter()).getDatas();
    }

    private static int selectedDays(MarkPlanActivity a) {
        int n = 0;
        for (RepaymentSetBean.RepaymentPlanBean.DaysBean d : days(a)) {
            // Only days that are both open (status 1) and selected are counted, so a selected flag
            // on a closed day adds nothing.
            n += d.status == 1 && d.selected ? 1 : 0;
        }
        return n;
    }

    /** Taps the first selected day in the grid. */
    private static void tapSelectedDay(MarkPlanActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_date);
        // Rows get view holders only after layout, so the grid is laid out before a holder is
        // looked up by position.
        laidOut(rv);
        List<RepaymentSetBean.RepaymentPlanBean.DaysBean> days = days(a);
        for (int i = 0; i < days.size(); i++) {
            // The first selected day in adapter order is tapped, one day per call. Nothing is
            // tapped when no day is selected. Four calls on five chosen days leave one.
            if (days.get(i).selected) {
                rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cl_date).performClick();
                return;
            }
        }
    }

    /** Opens the passage dialog and taps the row of that passage. */
    private static void choosePassage(MarkPlanActivity a, String name) {
        a.findViewById(R.id.tv_plan).performClick();
        // The dialog is added through the fragment manager, so the main looper is idled before the
        // dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = a.getSupportFragmentManager().findFragmentByTag("PassageListDialogFragment");
        RecyclerView rows = dialog.getView().findViewById(R.id.dialog_widget_layout);
        laidOut(rows);
        // Only rows that are laid out are searched, by child index rather than by adapter
        // position.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView tv = row.findViewById(R.id.tv_name);
            if (tv != null && name.equals(tv.getText().toString())) {
                // After the tap the rows are laid out again and the same child index is read
                // again, so the icon check sees the row as rebound after the click.
                row.findViewById(R.id.root).performClick();
                laidOut(rows);
                int icon = shadowOf(((ImageView) rows.getChildAt(i).findViewById(R.id.iv_sel)).getDrawable())
                        .getCreatedFromResId();
                assertEquals("the chosen row stays marked", R.drawable.icon_passage_sel, icon);
                return;
            }
        }
        // If no visible row carries that name, the test fails here instead of going on with the
        // old passage.
        throw new AssertionError("no passage row " + name);
    }

    @Test
    public void makeAPlanFromTheHomeCard() {
        CreditCardBean card = cardOwing("13922220001", "10000");
        homeList(card).findViewById(R.id.cl_content).performClick();
        MarkPlanActivity plan = startedActivity(MarkPlanActivity.class);
        View root = plan.getWindow().getDecorView();

        // With 10000 owed, opening the card preselects five days, the same count the header
        // reports.
        waitFor("five recommended days chosen", () -> selectedDays(plan) == 5);
        assertEquals("推荐还款天数为：5天", text(root, R.id.tv_days));
        plan.findViewById(R.id.tv_right_text).performClick();
        startedActivity(PlanRuleActivity.class);

        // two days fewer: the advice is fetched again for the three days left
        String fiveDayFee = text(root, R.id.tv_poundage);
        // Two taps unselect the first two selected days, leaving 5 − 2 = 3. Idling 400 ms lets
        // work the taps posted with a delay run before the fee is compared with the five-day fee.
        tapSelectedDay(plan);
        tapSelectedDay(plan);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor("fee for three days", () -> !fiveDayFee.equals(text(root, R.id.tv_poundage)));
        assertEquals(3, selectedDays(plan));

        // choosing a passage tops the days up to its recommendation, not beyond
        choosePassage(plan, "标准还款通道");
        // The standard passage puts the whole 10000 owed into the amount field, shown as
        // "10000.0", and brings the selection back to five days.
        waitFor("passage advice", () -> "10000.0".equals(text(root, R.id.et_repayment_money)));
        assertEquals(5, selectedDays(plan));
        // Switching to the large passage keeps the five days; the screen later hands it on as
        // passage id 3.
        choosePassage(plan, "大额还款通道");
        waitFor("large passage chosen", () -> "大额还款通道".equals(text(root, R.id.tv_plan)));
        assertEquals(5, selectedDays(plan));

        // The area picker is an AlertDialog, and confirming it with its defaults writes an area
        // longer than two characters.
        plan.findViewById(R.id.cl_city).performClick();
        waitFor("area picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirmAlert();
        assertTrue(text(root, R.id.tv_city).length() > 2);

        // Confirm starts PreviewProgramActivity with the chosen passage id and the five dates
        // joined by commas in KEY_BEAN.
        plan.findViewById(R.id.btn_confirm).performClick();
        Intent preview = nextStarted(PreviewProgramActivity.class);
        assertEquals(3, preview.getIntExtra(PreviewProgramActivity.KEY_SELECT_ID, 0));
        RepaymentDayBean bean = preview.getParcelableExtra(PreviewProgramActivity.KEY_BEAN);
        assertEquals(5, bean.repayment_dates.split(",").length);
    }

    @Test
    public void previewAndConfirmAPlanOnTheLargePassage() throws Exception {
        CreditCardBean card = cardOwing("13922220002", "10000");
        // The preview is opened on passage 3, the id the home flow ends with for the large
        // passage, with four open days.
        PreviewProgramActivity preview = Robolectric.buildActivity(PreviewProgramActivity.class,
                previewIntent(card, 3, 4)).setup().get();
        View root = preview.getWindow().getDecorView();
        // The period only holds 至 once the preview has loaded its schedule, so the checks below
        // read loaded values.
        waitFor("the preview", () -> text(root, R.id.tv_repayment_period).contains("至"));
        assertEquals("10000.0", text(root, R.id.tv_repayment_money));

        // the large passage must first be opened on the bank's page
        preview.findViewById(R.id.tv_confirm).performClick();
        // The first confirmation asks for card details and then starts WebActivity on an open_card
        // URL. Visiting its KEY_RETURN_URL does what the page's return link would do.
        enterCardInfo(preview, "123", "1228");
        Intent web = nextStarted(WebActivity.class);
        assertTrue(web.getStringExtra(WebActivity.KEY_URL).contains("open_card"));
        visit(web.getStringExtra(WebActivity.KEY_RETURN_URL));

        // CVN2 and expiry now come from Room
        preview.findViewById(R.id.tv_confirm).performClick();
        // The second confirmation goes straight to the success screen, whose date range holds 至.
        MarkPlanSuccessActivity success = startedActivity(MarkPlanSuccessActivity.class);
        View done = success.getWindow().getDecorView();
        assertTrue(text(done, R.id.tv_date).contains("至"));

        // Paying through the ll_ali row of the pay dialog ends in the 支付失败 toast, and the complete
        // button then returns to MainActivity.
        success.findViewById(R.id.tv_open).performClick();
        dialogView(success, PayDialogFragment.class).findViewById(R.id.ll_ali).performClick();
        waitForToast("支付失败");
        success.findViewById(R.id.btn_complete).performClick();
        nextStarted(MainActivity.class);
    }

    @Test
    public void seeAPlanDayByDay() throws Exception {
        CreditCardBean card = cardOwing("13922220003", "3000");
        // The plan is made on passage 1 for 3000 owed and opened with status 1000, as the home
        // list would pass it.
        RepaymentPlanDetailsActivity plan = planScreen(makePlan(card, 1), 1000);
        View root = plan.getWindow().getDecorView();
        // Three days for 3000 gives 3000 / 3 = 1000.00 a day, the amount on the first day's
        // repayment row.
        assertEquals("还款天数：3天", text(root, R.id.tv_days));
        assertEquals("还款金额：3000.00元", text(root, R.id.tv_repayment_sum));
        assertEquals("待执行", text(root, R.id.tv_status));

        // the first day is open: its two consumptions, then its repayment
        RecyclerView rows = plan.findViewById(R.id.rv);
        laidOut(rows);
        List<String> lines = new ArrayList<>();
        // Only rows that have a consumption-amount field are collected, each as its amount text
        // followed by its second status; rows of other types are skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView amount = rows.getChildAt(i).findViewById(R.id.tv_consumption_amount);
            if (amount != null) {
                lines.add(amount.getText() + " " + text(rows.getChildAt(i), R.id.tv_status2));
            }
        }
        // Consumption amounts are not fixed, so the first line is checked only for its prefix and
        // pending status; the third line is the full repayment row.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("消费金额：￥") && lines.get(0).endsWith(" 待执行"));
        assertEquals("还款金额:￥1000.00 待执行", lines.get(2));
    }

    @Test
    public void resumeAFailedPlanWithTheCardsCvn2AndExpiry() throws Exception {
        CreditCardBean card = cardOwing("13922220005", "3000");
        // The plan is made on passage 3, then marked failed on the server before its screen opens
        // with status 1005, which shows the manual-run button.
        long id = makePlan(card, 3);
        server.failPlan(id);
        RepaymentPlanDetailsActivity plan = planScreen(id, 1005);
        View root = plan.getWindow().getDecorView();
        assertEquals("手动执行", text(root, R.id.tv_status));
        // A manual run needs the alert confirmed and the card details entered before the status
        // goes back to 待执行.
        plan.findViewById(R.id.btn_manually).performClick();
        confirmAlert();
        enterCardInfo(plan, "123", "1228");
        waitFor("running again", () -> "待执行".equals(text(root, R.id.tv_status)));
    }

    @Test
    public void withdrawTheRepaymentAccountToACard() {
        // This account is logged in with logIn rather than signIn, and its repayment balance
        // starts at 300.00. The card added owes 0 and serves as the withdrawal target.
        logIn("13800000000", "123456");
        CreditCardBean card = addCard("13800000000", "0");
        ActivityController<RepaymentAccountMoneyActivity> screen = Robolectric.buildActivity(RepaymentAccountMoneyActivity.class).setup();
        RepaymentAccountMoneyActivity account = screen.get();
        waitFor("the balance", () -> "300.00".equals(text(account.getWindow().getDecorView(), R.id.tv_money)));
        // The withdrawal screen must show the card by its bank description before an amount is
        // entered. Withdrawing 100.00 leaves 300.00 − 100.00 = 200.00.
        account.findViewById(R.id.btn_withdrawal).performClick();
        RepaymentWithdrawalActivity part = startedActivity(RepaymentWithdrawalActivity.class);
        waitFor("the card", () -> card.bank_description.equals(text(part.getWindow().getDecorView(), R.id.tv_bank)));
        ((EditText) part.findViewById(R.id.et_money)).setText("100.00");
        part.findViewById(R.id.btn_confirm).performClick();
        waitForToast("提现成功");
        assertTrue(part.isFinishing());

        // Taking the account screen from pause back to resume makes it show the new balance of
        // 200.00.
        screen.pause().stop().restart().start().resume();
        waitFor("the new balance", () -> "200.00".equals(text(account.getWindow().getDecorView(), R.id.tv_money)));
        account.findViewById(R.id.btn_withdrawal).performClick();
        RepaymentWithdrawalActivity withdraw = startedActivity(RepaymentWithdrawalActivity.class);
        waitFor("the card", () -> card.bank_description.equals(text(withdraw.getWindow().getDecorView(), R.id.tv_bank)));
        // The all-out button fills in the whole balance, 200.00, and withdrawing it leaves 0.00,
        // which is read straight from the model.
        withdraw.findViewById(R.id.tv_all_turn_out).performClick();
        assertEquals("200.00", text(withdraw.getWindow().getDecorView(), R.id.et_money));
        withdraw.findViewById(R.id.btn_confirm).performClick();
        waitFor("withdrawn", withdraw::isFinishing);
        assertEquals("0.00", ((AccountBalanceBean) RepaymentAccountModel.repaymentAccountBalance().data).account_balance);
    }

    @Test
    public void aPlanNeedsTwoDaysAndAnArea() throws Exception {
        CreditCardBean card = cardOwing("13922220006", "10000");
        // a first load that meets a network error leaves the screen usable
        withoutNetwork(1, () -> Robolectric.buildActivity(MarkPlanActivity.class, new Intent().putExtra(MarkPlanActivity.KEY_CREDIT, card)).setup());
        MarkPlanActivity plan = Robolectric.buildActivity(MarkPlanActivity.class,
                new Intent().putExtra(MarkPlanActivity.KEY_CREDIT, card)).setup().get();
        waitFor("recommended days chosen", () -> selectedDays(plan) == 5);
        // With five days chosen and no area, confirm stops at the area toast.
        plan.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择消费地区", ShadowToast.getTextOfLatestToast());
        // Four taps leave 5 − 4 = 1 day. Confirm then reports the two-day minimum even though no
        // area is set, so the day count is checked first.
        for (int i = 0; i < 4; i++) {
            tapSelectedDay(plan);
        }
        plan.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请制定2天或2天以上计划", ShadowToast.getTextOfLatestToast());
        // Neither refusal starts another activity.
        assertNull(shadowOf(plan).getNextStartedActivity());
    }

    @Test
    public void confirmingAgainRefusesAShortCvn2AndOpensTheRunningPlan() throws Exception {
        CreditCardBean card = cardOwing("13922220007", "3000");
        // A plan on passage 1 is already running for this card before the preview is opened again.
        long running = makePlan(card, 1);
        PreviewProgramActivity preview = Robolectric.buildActivity(PreviewProgramActivity.class,
                previewIntent(card, 1, 3)).setup().get();
        waitFor("the preview", () -> text(preview.getWindow().getDecorView(), R.id.tv_repayment_period).contains("至"));
        preview.findViewById(R.id.tv_confirm).performClick();
        // A two-digit CVN2 gets a toast. With three digits the confirmation opens the details of
        // the plan already running, carrying its id.
        enterCardInfo(preview, "12", "1228");
        assertEquals("cvn2码不够3位，请输入3位数的cvn2码", ShadowToast.getTextOfLatestToast());
        enterCardInfo(preview, "123", "1228");
        assertEquals(running, nextStarted(RepaymentPlanDetailsActivity.class)
                .getLongExtra(RepaymentPlanDetailsActivity.KEY_PLAN_ID, 0));
    }

    @Test
    public void aConfirmationTheServerRefusesShowsItsMessage() {
        CreditCardBean card = cardOwing("13922220009", "3000");
        // KEY_CITY is replaced with null, so the confirmation carries no area. The refusal comes
        // back as a 请选择消费地区 toast and the preview stays open.
        PreviewProgramActivity preview = Robolectric.buildActivity(PreviewProgramActivity.class,
                previewIntent(card, 1, 3).putExtra(PreviewProgramActivity.KEY_CITY, (CityBean) null)).setup().get();
        waitFor("the preview", () -> text(preview.getWindow().getDecorView(), R.id.tv_repayment_period).contains("至"));
        preview.findViewById(R.id.tv_confirm).performClick();
        enterCardInfo(preview, "123", "1228");
        waitForToast("请选择消费地区");
        assertFalse(preview.isFinishing());
    }

    @Test
    public void withdrawalRefusesAnEmptyAmountAndOpensTheCardsRunningPlan() throws Exception {
        CreditCardBean card = cardOwing("13922220008", "3000");
        long running = makePlan(card, 1);
        // The repayment-account withdrawal is opened directly with "0.00" as KEY_MONEY, for a card
        // that already has a running plan.
        RepaymentWithdrawalActivity withdraw = Robolectric.buildActivity(RepaymentWithdrawalActivity.class,
                new Intent().putExtra(RepaymentWithdrawalActivity.KEY_TYPE, RepaymentWithdrawalActivity.ACCOUNT_REPAYMENT)
                        .putExtra(RepaymentWithdrawalActivity.KEY_MONEY, "0.00")).setup().get();
        waitFor("the card", () -> card.bank_description.equals(text(withdraw.getWindow().getDecorView(), R.id.tv_bank)));
        // Confirming with no amount gives the empty-amount toast. With 50 entered, confirm opens
        // the card's running plan instead of withdrawing.
        withdraw.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) withdraw.findViewById(R.id.et_money)).setText("50");
        withdraw.findViewById(R.id.btn_confirm).performClick();
        assertEquals(running, nextStarted(RepaymentPlanDetailsActivity.class)
                .getLongExtra(RepaymentPlanDetailsActivity.KEY_PLAN_ID, 0));
    }

    @Test
    public void theDayDialogReportsTheChosenDaysAndARecreatedOneClosesItself() {
        CreditCardBean card = cardOwing("13922220184", "1000.00");
        RepaymentSetBean set = RepaymentModel.repaymentSet(card.id).data;
        // open counts the days with status 1 in the first two months of the window; btn_all is
        // expected to choose exactly that many.
        long open = set.repayment_plan.stream().limit(2).flatMap(m -> m.days.stream()).filter(d -> d.status == 1).count();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        List<RepaymentSetBean.RepaymentPlanBean.DaysBean> chosen = new ArrayList<>();
        // The dialog is shown on a bare FragmentActivity with "3" as the recommended count. The
        // days the user chooses are appended to chosen through the callback.
        DateDialogFragment.show(screen.get().getSupportFragmentManager(), set, chosen::addAll, "3");
        View dialog = laidOut(dialogView(screen.get(), DateDialogFragment.class));
        assertEquals("推荐还款天数为：3天", text(dialog, R.id.tv_days));
        assertEquals(set.repayment_plan.get(0).month, text(dialog, R.id.tv_1));
        dialog.findViewById(R.id.btn_all).performClick();
        dialog.findViewById(R.id.btn_confirm).performClick();
        // A second of idling lets the dialog deliver the choice and dismiss itself, so it is gone
        // from the fragment manager afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(open, chosen.size());
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("DateDialogFragment"));

        // Showing the dialog twice in a row still leaves a single DateDialogFragment.
        DateDialogFragment.show(screen.get().getSupportFragmentManager(), set, chosen::addAll, "3");
        shadowOf(Looper.getMainLooper()).idle();
        DateDialogFragment.show(screen.get().getSupportFragmentManager(), set, chosen::addAll, "3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DateDialogFragment).count());
        // After recreate, no fragment is found under the DateDialogFragment tag.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("DateDialogFragment"));
    }
}
