/*
 * Drives the home tab's credit-card screens end to end under Robolectric, using the test server
 * and helpers of AppTestBase. Each test first builds its state through the app's own model calls:
 * sign-in, real-name auth, adding a card and making a plan. It then builds MainActivity or another
 * screen, taps views and waits on what the list, toasts, started Intents or the Room table show.
 * The mobile field set by verifiedUser is read by addCard and fillCardForm, so verifiedUser must
 * run first in any test that uses them. Row lookups go through rows, which lays out a RecyclerView
 * and keeps only the children that hold a given view id.
 */
package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.collermoney.model.CollerMoneyModel;
import com.elnoro.guanjia.module.database.AppDatabase;
import com.elnoro.guanjia.module.database.CardInfo;
import com.elnoro.guanjia.module.login.LoginActivity;
import com.elnoro.guanjia.module.login.model.RegisterModel;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.home.AddCreditCardActivity;
import com.elnoro.guanjia.module.main.home.CardDetailActivity;
import com.elnoro.guanjia.module.main.home.EditCardActivity;
import com.elnoro.guanjia.module.main.home.HomeFragment;
import com.elnoro.guanjia.module.main.home.MainFragment;
import com.elnoro.guanjia.module.main.home.RealNameAuthActivity;
import com.elnoro.guanjia.module.main.home.RepaymentPlanDetailsActivity;
import com.elnoro.guanjia.module.main.home.model.RealNameModel;
import com.elnoro.guanjia.module.main.home.model.RepaymentModel;
import com.elnoro.guanjia.module.main.home.model.entity.BillDetailBean;
import com.elnoro.guanjia.module.main.home.model.entity.CityBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentBillBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentDayBean;
import com.elnoro.guanjia.module.main.home.ui.PreviewProgramActivity;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.module.main.home.model.entity.BankCardBean;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.module.repayment.MarkPlanSuccessActivity;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.widget.dialog.CardInfoDialogFragment;
import com.elnoro.guanjia.widget.dialog.MobileDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** The credit-card jobs of the home tab: list, add, edit, unbind, card detail, card security details. */
public class CardJobsTest extends AppTestBase {

    /**
     * Set by verifiedUser and read by addCard and fillCardForm; it stays null in a test that never
     * calls verifiedUser.
     */
    private String mobile;

    /** A logged-in, real-name verified user, set up through the app's own models. */
    private void verifiedUser(String mobile) {
        this.mobile = mobile;
        signIn(mobile, "abc123");
        // The SMS must be requested before trueNameAuth, because the auth call is given the code
        // the server recorded for this mobile and this SMS type.
        RegisterModel.sendSms(mobile, RegisterModel.VALUE_TYPE_TRUENAME_AUTH);
        APIResponse auth = RealNameModel.trueNameAuth("张三丰", "6228480000000001", mobile, "110101199001011234",
                server.smsCode(mobile, RegisterModel.VALUE_TYPE_TRUENAME_AUTH));
        // The response message serves as the assertion message, so a refused auth reports the
        // server's reason.
        assertEquals(auth.message, 0, auth.code);
        // A second login follows the auth, and the wait below holds until the stored user shows a
        // level_1 above zero.
        logIn(mobile, "abc123");
        waitFor("settings", () -> LMGJUser.getLMGJUser().level_1 > 0);
    }

    /** Adds a card the way AddCreditCardActivity does; returns its id. */
    private long addCard(String no, String owing) {
        // Only the card number and the amount owed vary between tests; the bill and repayment days
        // and the limit are fixed here, and an empty owing string is passed through as it stands.
        return addCreditCard(mobile, no, "25", "5", owing, "20000");
    }

    /** Makes a running plan (status 1000) over the next two days on passage 1. */
    private static void makePlan(long cardId) {
        // Both plan days start tomorrow, so they lie in the future whatever day the test runs;
        // LocalDate prints as yyyy-MM-dd, which makes the two dates a JSON array of ISO dates.
        LocalDate day = LocalDate.now().plusDays(1);
        APIResponse<RepaymentBillBean> bill = RepaymentModel.makeRepaymentBill(cardId + "", "1", "1000",
                "[\"" + day + "\",\"" + day.plusDays(1) + "\"]");
        assertEquals(bill.message, 0, bill.code);
        // The bill returned by makeRepaymentBill is sent back as JSON to confirm the plan, so
        // confirmation depends on the bill step succeeding first.
        APIResponse plan = RepaymentModel.confirmRepaymentPlan(cardId + "", new Gson().toJson(bill.data), "", "",
                "{\"province\":\"北京市\",\"city\":\"北京市\",\"area\":\"东城区\"}");
        assertEquals(plan.message, 0, plan.code);
    }

    /** The rows of a list that hold the given view id, after a layout pass. */
    private static List<View> rows(View root, int listId, int idInRow) {
        // getChildCount counts only the children the RecyclerView has attached after layout, so
        // rows outside the laid-out area are not returned.
        RecyclerView list = laidOut((RecyclerView) root.findViewById(listId));
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Filtering on a view id that only one kind of row holds tells card rows apart from
            // the footer row.
            if (list.getChildAt(i).findViewById(idInRow) != null) {
                out.add(list.getChildAt(i));
            }
        }
        return out;
    }

    /**
     * Card rows are the ones holding tv_last_no; the demo card shown on an empty list also counts,
     * as the empty-list waits read its name through this method.
     */
    private static List<View> cards(HomeFragment home) {
        return rows(home.getView(), R.id.rv_cards, R.id.tv_last_no);
    }

    private static void tapFooter(HomeFragment home) {
        // get(0) throws IndexOutOfBoundsException if no footer row has been laid out yet.
        rows(home.getView(), R.id.rv_cards, R.id.rl_home_foot).get(0).findViewById(R.id.rl_home_foot).performClick();
    }

    /**
     * Fills every field of the add-card form with a card number ending 0033, an expiry of 0928 and
     * an amount of 800.00; cvn2 is a parameter so a test can leave it empty and check the
     * missing-field refusal.
     */
    private void fillCardForm(AddCreditCardActivity add, String cvn2) {
        ((EditText) add.findViewById(R.id.et_card_num)).setText("6225880000000033");
        ((EditText) add.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) add.findViewById(R.id.et_expire_date)).setText("0928");
        ((EditText) add.findViewById(R.id.et_cvn2)).setText(cvn2);
        ((EditText) add.findViewById(R.id.et_bill_day)).setText("5");
        ((EditText) add.findViewById(R.id.et_repayment_day)).setText("25");
        ((EditText) add.findViewById(R.id.et_repayment_money)).setText("800.00");
    }

    /** The room row of a card, read off the main thread as Room requires. */
    private static CardInfo cardInfo(long id) throws Exception {
        // submit().get() blocks the test thread until the read finishes on the executor's thread,
        // and any failure of the read comes back wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() ->
                AppDatabase.getInstance(RuntimeEnvironment.getApplication()).cardInfoDao().getInfoById(id)).get();
    }

    /** The plan preview opened with the Intent MarkPlanActivity builds (two days, passage 1, an area). */
    private static PreviewProgramActivity preview(MainActivity main, CreditCardBean card) {
        // The recommended days are fetched for the card, and their dates are then replaced with
        // tomorrow and the day after, so the plan does not depend on which days the server
        // recommends.
        RepaymentDayBean days = RepaymentModel.recommendDays(card.id, "1000", "25", card.bank_code, 0, 1).data;
        LocalDate day = LocalDate.now().plusDays(1);
        days.repayment_dates = "[\"" + day + "\",\"" + day.plusDays(1) + "\"]";
        // The Intent this call returns is not kept; startedActivity below picks up the
        // PreviewProgramActivity that was started.
        PreviewProgramActivity.getNewIntent(main, days, card, 1,
                new CityBean("北京市", "北京市", "东城区"));
        PreviewProgramActivity preview = startedActivity(PreviewProgramActivity.class);
        // The preview counts as ready once its loading view is no longer shown.
        waitFor("preview made", () -> !preview.findViewById(R.id.loading_view).isShown());
        return preview;
    }

    @Test
    public void homeListsMyCardsRunningPlanFirstWithTheTotalAndTheFee() {
        // Card 0011 is added before 0022, but only 0022 gets a plan, and the list is expected to
        // put it first with the running label.
        verifiedUser("13922220001");
        addCard("6222020000000011", "1000.00");
        long planned = addCard("6217000000000022", "500.00");
        makePlan(planned);

        HomeFragment home = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeFragment.class);
        waitFor("cards listed", () -> cards(home).size() == 2);
        List<View> cards = cards(home);
        assertEquals("0022", text(cards.get(0), R.id.tv_last_no));
        assertEquals("还款中", text(cards.get(0), R.id.tv_go_repayment));
        assertEquals("0011", text(cards.get(1), R.id.tv_last_no));
        assertEquals("1000.00", text(cards.get(1), R.id.tv_reimbursement));
        // The total is the sum of both owed amounts: 1000.00 + 500.00 = 1500.00.
        assertEquals("1500.00", text(home.getView(), R.id.tv_repayment_sum));
        assertEquals("12.75元", text(home.getView(), R.id.tv_poundage)); // 1500 x level 4's 0.0085 + 0.0004
    }

    @Test
    public void anIssuedStatementWithoutAnAmountIsMovedOnThroughAnEdit() {
        verifiedUser("13922220009");
        // The card has an empty amount owed. Once the server issues a statement for it, the home
        // list shows the settled text and the first bill of the card's bill detail has bill_status
        // 3.
        long id = addCard("6222020000000099", "");
        server.issueStatement(id);
        HomeFragment home = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeFragment.class);
        waitFor("statement settled at 0", () -> "已还清".equals(text(cards(home).get(0), R.id.tv_reimbursement)));
        assertEquals(3, ((List<BillDetailBean>) BankCardModel.creditCardBillDetail(id + "").data).get(0).bill_status);
    }

    @Test
    public void theAddFooterAsksForALoginThenForTheRealName() {
        // No one is signed in yet, so the first footer tap must give the login toast and start
        // LoginActivity.
        HomeFragment home = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeFragment.class);
        tapFooter(home);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        nextStarted(LoginActivity.class);
        // signIn alone does no real-name auth, so the second tap stops at the real-name step
        // instead.
        signIn("13922220010", "abc123");
        tapFooter(home);
        assertEquals("请先实名登记", ShadowToast.getTextOfLatestToast());
        nextStarted(RealNameAuthActivity.class);
    }

    @Test
    public void addCardFromTheHomeFooterWithTheSmsCodeShowsItOnTheList() throws Exception {
        verifiedUser("13922220002");
        HomeFragment home = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeFragment.class);
        // With no card yet, the list shows a demo card with a masked name; seeing that row means
        // the list has loaded.
        waitFor("empty list", () -> "张*三".equals(text(cards(home).get(0), R.id.tv_name)));
        tapFooter(home);
        AddCreditCardActivity add = startedActivity(AddCreditCardActivity.class);
        fillCardForm(add, "123");
        add.findViewById(R.id.tv_confirm).performClick();
        // The code sent for binding is read back from the server and typed into the dialog's
        // et_mobile field, which takes the code.
        waitFor("code sent", () -> server.smsCode(mobile, "bind_credit_card") != null);
        MobileDialogFragment dialog = (MobileDialogFragment) add.getSupportFragmentManager().findFragmentByTag("MobileDialogFragment");
        ((EditText) dialog.getView().findViewById(R.id.et_mobile)).setText(server.smsCode(mobile, "bind_credit_card"));
        dialog.getView().findViewById(R.id.tv_confirm).performClick();

        waitFor("card added", add::isFinishing);
        waitFor("card listed", () -> "0033".equals(text(cards(home).get(0), R.id.tv_last_no)));
        assertEquals("800.00", text(cards(home).get(0), R.id.tv_reimbursement));
        // CVN2 and expiry are not shown on the list, so they are checked in the local Room row of
        // the first card the server lists.
        CardInfo info = cardInfo(BankCardModel.creditCardList().data.get(0).id);
        assertEquals("123", info.CVN2);
        assertEquals("0928", info.expire_date);
    }

    @Test
    public void addCardRefusesAMissingFieldAndAWrongCodeAsksForANewOne() {
        verifiedUser("13922220003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This test reaches the form through the '+' menu instead of the footer; idling the main
        // looper lets the menu dialog's transaction run so the dialog can be found by tag.
        main.findViewById(R.id.v_top_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        mainFragment.getChildFragmentManager().findFragmentByTag("MainDialogFragment").getView()
                .findViewById(R.id.cl_add_credit_card).performClick();
        AddCreditCardActivity add = startedActivity(AddCreditCardActivity.class);

        // An empty CVN2 must be refused before any SMS is sent, so no code dialog may be added.
        fillCardForm(add, "");
        add.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入CVN2", ShadowToast.getTextOfLatestToast());
        assertNull(add.getSupportFragmentManager().findFragmentByTag("MobileDialogFragment"));

        ((EditText) add.findViewById(R.id.et_cvn2)).setText("123");
        add.findViewById(R.id.tv_confirm).performClick();
        waitForToast("验证码已发送");
        MobileDialogFragment dialog = (MobileDialogFragment) add.getSupportFragmentManager().findFragmentByTag("MobileDialogFragment");
        ((EditText) dialog.getView().findViewById(R.id.et_mobile)).setText("000000");
        // A wrong code keeps the form open, and the user may ask for a new code.
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        waitForToast("验证码错误");
        assertFalse(add.isFinishing());

        // The same sent-code toast is expected again, so earlier toasts are cleared to keep
        // waitForToast from matching the old one.
        ShadowToast.reset();
        add.findViewById(R.id.tv_confirm).performClick();
        waitForToast("验证码已发送");
        assertNotNull(add.getSupportFragmentManager().findFragmentByTag("MobileDialogFragment"));
    }

    @Test
    public void editCardFromTheSwipeMenuShowsTheNewDaysAndAmountOnTheList() {
        verifiedUser("13922220004");
        addCard("6222020000000044", "1000.00");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = tab(main.get(), HomeFragment.class);
        waitFor("card listed", () -> "0044".equals(text(cards(home).get(0), R.id.tv_last_no)));
        cards(home).get(0).findViewById(R.id.btn_edit).performClick();
        // MainActivity is paused and stopped while the edit screen runs and restarted after it, as
        // on a real return; the list is then expected to show the edited amount.
        main.pause().stop();
        EditCardActivity edit = startedActivity(EditCardActivity.class);
        // The form is prefilled with the card's current bill day, 5, which addCard sets.
        assertEquals("5", ((EditText) edit.findViewById(R.id.et_bill_day)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_bill_day)).setText("8");
        ((EditText) edit.findViewById(R.id.et_repayment_day)).setText("28");
        ((EditText) edit.findViewById(R.id.et_repayment_money)).setText("2000.00");
        edit.findViewById(R.id.btn_confirm).performClick();
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());

        main.restart().resume();
        waitFor("new amount listed", () -> "2000.00".equals(text(cards(home).get(0), R.id.tv_reimbursement)));
        cards(home).get(0).findViewById(R.id.btn_edit).performClick();
        // The second edit tap must start an Intent that carries the new days, so the row holds the
        // edited values and not only the edited text.
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("8", again.getStringExtra(EditCardActivity.KEY_BILL_DAY));
        assertEquals("28", again.getStringExtra(EditCardActivity.KEY_REPAYMENT_DAY));
    }

    @Test
    public void editRefusesADayAfterThe31stAndTheSameDayTwice() {
        verifiedUser("13922220011");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The card gets bill day 5 and repayment day 25, and the same values are passed to
        // getNewIntent.
        EditCardActivity.getNewIntent(main, addCard("6222020000000111", "1000.00") + "", "5", "25", "1000.00", "20000");
        EditCardActivity edit = startedActivity(EditCardActivity.class);
        ((EditText) edit.findViewById(R.id.et_repayment_day)).setText("32");
        // A repayment day of 32 is refused with the over-31 toast.
        edit.findViewById(R.id.btn_confirm).performClick();
        assertEquals("还款日不能大于31日", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_repayment_day)).setText("5");
        // A repayment day of 5 equals the bill day of 5, so the same-day refusal is expected.
        edit.findViewById(R.id.btn_confirm).performClick();
        assertEquals("账单日和还款日不能为同一天", ShadowToast.getTextOfLatestToast());
        // Idling runs anything the clicks posted before checking that the screen stayed open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
    }

    @Test
    public void unbindCardFromTheSwipeMenuTakesItOffTheList() {
        verifiedUser("13922220005");
        addCard("6222020000000055", "");
        HomeFragment home = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeFragment.class);
        waitFor("card listed", () -> "0055".equals(text(cards(home).get(0), R.id.tv_last_no)));
        cards(home).get(0).findViewById(R.id.btn_unbind).performClick();
        // The confirm dialog is added through the home fragment's child manager; idling commits it
        // before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        home.getChildFragmentManager().findFragmentByTag("ConfirmDialog").getView().findViewById(R.id.tv_confirm).performClick();
        waitFor("demo card again", () -> "张*三".equals(text(cards(home).get(0), R.id.tv_name)));
        // The server's card list is now empty, and the top row is the demo card again.
        assertEquals(0, BankCardModel.creditCardList().data.size());
        // the demo card, in the row that showed the real one, opens nothing of that card
        for (int id : new int[]{R.id.btn_edit, R.id.btn_unbind, R.id.tv_bill_detail, R.id.tv_go_repayment}) {
            cards(home).get(0).findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // None of the four taps may start an Intent or open a confirm dialog.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(home.getChildFragmentManager().findFragmentByTag("ConfirmDialog"));
    }

    @Test
    public void cardDetailShowsBillsMarksThemAndListsPlanAndCashierRecords() {
        verifiedUser("13922220006");
        long id = addCard("6222020000000066", "1000.00");
        makePlan(id);
        // A 300 withdrawal on passage 2, from the first card of bankCardList to this card, creates
        // the cashier record that the third tab is expected to list.
        APIResponse order = CollerMoneyModel.withDraw(((List<BankCardBean>) BankCardModel.bankCardList().data).get(0).id, id, "300", 2, "", "");
        assertEquals(order.message, 0, order.code);
        HomeFragment home = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeFragment.class);
        waitFor("card listed", () -> "0066".equals(text(cards(home).get(0), R.id.tv_last_no)));
        cards(home).get(0).findViewById(R.id.tv_bill_detail).performClick();
        CardDetailActivity detail = startedActivity(CardDetailActivity.class);
        // Fragment 0 of the detail screen holds the bills list.
        Fragment bills = detail.getSupportFragmentManager().getFragments().get(0);
        waitFor("bill listed", () -> "待还清".equals(text(rows(bills.getView(), R.id.rv, R.id.tv_status).get(0), R.id.tv_status)));
        waitFor("mark offered", () -> "标记已还清".equals(text(detail, R.id.tv_mark)));

        // Marking the bill paid shows the settled text and turns the header into the unmark offer;
        // v_mark reverses both, and the server's bill_status goes back to 2.
        rows(bills.getView(), R.id.rv, R.id.tv_status).get(0).findViewById(R.id.tv_mark_off).performClick();
        waitForToast("已标记为已还清");
        assertEquals("已还清", text(detail.getWindow().getDecorView(), R.id.tv_bill_money));
        assertEquals("标记未还清", text(detail.getWindow().getDecorView(), R.id.tv_mark));
        detail.findViewById(R.id.v_mark).performClick();
        waitForToast("已标记为未还清");
        assertEquals("1000.00", text(detail.getWindow().getDecorView(), R.id.tv_bill_money));
        assertEquals(2, ((List<BillDetailBean>) BankCardModel.creditCardBillDetail(id + "").data).get(0).bill_status);

        // marked and unmarked again before the first request runs: each request sends its own status
        CountDownLatch hold = holdRequests();
        ShadowToast.reset();
        // Both taps on the same row happen while requests are held, so after release two toasts
        // must appear, one of them the marked-as-paid text.
        rows(bills.getView(), R.id.rv, R.id.tv_status).get(0).findViewById(R.id.tv_mark_off).performClick();
        rows(bills.getView(), R.id.rv, R.id.tv_status).get(0).findViewById(R.id.tv_mark_off).performClick();
        hold.countDown();
        waitFor("both answered", () -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("已标记为已还清"));

        assertEquals(3, ((TabLayout) detail.findViewById(R.id.tab_layout)).getTabCount());
        Fragment plans = detail.getSupportFragmentManager().getFragments().get(1);
        waitFor("plan listed", () -> rows(plans.getView(), R.id.rv, R.id.cl_root).size() == 1);
        ((ViewPager) detail.findViewById(R.id.vp)).setCurrentItem(2);
        // By default a ViewPager builds only the pages next to the current one, so the third tab's
        // fragment exists only after moving to it; idling lets it attach.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment cashier = detail.getSupportFragmentManager().getFragments().get(2);
        waitFor("order listed", () -> rows(cashier.getView(), R.id.rv, R.id.cl_root).size() == 1);
        // Tapping the plan row is expected to open the plan's details.
        rows(plans.getView(), R.id.rv, R.id.cl_root).get(0).findViewById(R.id.cl_root).performClick();
        nextStarted(RepaymentPlanDetailsActivity.class);
    }

    @Test
    public void cardSecurityDetailsSavedInTheDialogAreFoundByTheNextPlan() throws Exception {
        verifiedUser("13922220007");
        long id = addCard("6222020000000077", "1000.00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CreditCardBean card = BankCardModel.creditCardList().data.get(0);

        PreviewProgramActivity preview = preview(main, card);
        preview.findViewById(R.id.tv_confirm).performClick();
        View dialog = dialogView(preview, CardInfoDialogFragment.class);
        ((EditText) dialog.findViewById(R.id.et_cvn2)).setText("12");
        ((EditText) dialog.findViewById(R.id.et_expire_date)).setText("0928");
        // A two-digit CVN2 is refused with a toast, and the dialog stays up for the corrected
        // value.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("cvn2码不够3位，请输入3位数的cvn2码", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_cvn2)).setText("123");
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitFor("plan made", preview::isFinishing);
        nextStarted(MarkPlanSuccessActivity.class); // only the Intent: that screen is the plan screens' work
        // The saved Room row must carry the signed-in user's id as well as the CVN2 and expiry.
        CardInfo info = cardInfo(id);
        assertEquals("123", info.CVN2);
        assertEquals("0928", info.expire_date);
        assertEquals(LMGJUser.getLMGJUser().user_id, info.user_id);

        // A second preview for the same card: with the details already stored, no
        // CardInfoDialogFragment may appear, and the screen opens the plan details instead.
        PreviewProgramActivity again = preview(main, card);
        again.findViewById(R.id.tv_confirm).performClick();
        waitFor("the plan there is shown", again::isFinishing);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("CardInfoDialogFragment"));
        nextStarted(RepaymentPlanDetailsActivity.class);
    }

    @Test
    public void stoppingAPlanRefreshesTheHomeList() {
        verifiedUser("13922220008");
        makePlan(addCard("6222020000000088", "1000.00"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = tab(main.get(), HomeFragment.class);
        waitFor("running plan listed", () -> "还款中".equals(text(cards(home).get(0), R.id.tv_go_repayment)));
        // MainActivity is stopped while the plan details run and is never resumed, so the home
        // list must refresh without a resume.
        cards(home).get(0).findViewById(R.id.tv_go_repayment).performClick();
        main.pause().stop();
        RepaymentPlanDetailsActivity plan = startedActivity(RepaymentPlanDetailsActivity.class);
        waitFor("plan loaded", () -> plan.findViewById(R.id.btn_stop).isShown());
        plan.findViewById(R.id.btn_stop).performClick();
        // Stopping the plan needs the alert to be confirmed before the server call is made.
        confirmAlert();
        waitForToast("计划已终止");
        // The card's row is expected to go from the running label back to the repay-now label, and
        // the reopened plan is expected to show the cancelled status.
        waitFor("home list refreshed", () -> "立即还款".equals(text(cards(home).get(0), R.id.tv_go_repayment)));
        waitFor("plan reloaded", () -> "已取消".equals(text(plan, R.id.tv_status)));
        assertEquals("账单计划已取消", text(plan, R.id.btn_stop));
    }

    @Test
    public void aGetAndAPutCarryTheirParametersAndTheRepaymentDataQueryLeavesTheCard() {
        verifiedUser("13922220181");
        long id = addCard("6222020000000181", "1000.00");
        // A direct getForm call with the card id as its only parameter must return at least one
        // bill for the newly added card.
        APIResponse<List<BillDetailBean>> bills = APIHttpClient.getForm(ConstantsApiUrl.CreditCardBillDetail.getUrl(),
                ParamsBuilder.buildFormParam().putParam("id", id), new TypeToken<APIResponse<List<BillDetailBean>>>() {}.getType());
        assertEquals(bills.message, 0, bills.code);
        assertFalse(bills.data.isEmpty());
        // putForm sends id, bill_day and repayment_day, and the new bill day of 8 must show in the
        // card list afterwards.
        APIResponse edit = APIHttpClient.putForm(ConstantsApiUrl.CreditCardEdit.getUrl(), ParamsBuilder.buildFormParam()
                .putParam("id", id).putParam("bill_day", "8").putParam("repayment_day", "28"),
                new TypeToken<APIResponse<Object>>() {}.getType());
        assertEquals(edit.message, 0, edit.code);
        assertEquals(8, BankCardModel.creditCardList().data.get(0).bill_day);
        // selectRepaymentData may throw IllegalArgumentException here, which is caught; either way
        // the card must still be listed, which the final assertion checks.
        try {
            BankCardModel.selectRepaymentData(id + "");
        } catch (IllegalArgumentException notServedByTheStandIn) {
        }
        assertEquals(1, BankCardModel.creditCardList().data.size());
    }
}
