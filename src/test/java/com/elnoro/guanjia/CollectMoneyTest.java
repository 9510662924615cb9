/*
 * Exercises collecting money with a credit card under Robolectric: opening GoCashierActivity from
 * the '+' menu or directly, choosing passages and cards in its dialogs, confirming amounts, and
 * browsing the records screen. Each test signs in and adds cards through the model helpers. It
 * then waits on loaded until the screen has its current card, both static passage lists and the
 * savings card's tail before tapping anything. confirm answers the card-details dialog only when
 * told to, as these tests expect that dialog only on the first confirm for a card.
 */
package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.guanjia.module.collermoney.model.CollerMoneyModel;
import com.elnoro.guanjia.module.collermoney.model.entity.CollerMoneyWithDrawBean;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.home.GoCashierActivity;
import com.elnoro.guanjia.module.main.home.HomeFragment;
import com.elnoro.guanjia.module.main.home.MainFragment;
import com.elnoro.guanjia.module.main.home.SupportBankListActivity;
import com.elnoro.guanjia.module.main.home.model.entity.BankCardBean;
import com.elnoro.guanjia.module.main.me.CashierDetailActivity;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.module.web.GoCashierWebActivity;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.widget.dialog.BankListDialogFragment;
import com.elnoro.guanjia.widget.dialog.CardInfoDialogFragment;
import com.elnoro.guanjia.widget.dialog.MainDialogFragment;
import com.elnoro.guanjia.widget.dialog.SelectPassageDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Collecting money with a credit card: the '+' menu, the cashier screen, its passages and banks, its records. */
public class CollectMoneyTest extends AppTestBase {

    /** A signed-in user with an ICBC credit card and a CMB savings card, added through the app's models. */
    private static void signInWithCards(String mobile) {
        // Adds a credit card ending 1234 and a savings card ending 5678; loaded waits for the 5678
        // tail to show on screen.
        signIn(mobile, "abc123");
        addCreditCard(mobile, "6222020000001234", "20", "5", "3000", "20000");
        addSavingsCard(mobile, "6225880000005678");
    }

    private static GoCashierActivity loaded(GoCashierActivity cashier) {
        // bigList and smallList are static on GoCashierActivity and may still hold values from an
        // earlier screen, so the wait also requires currBean and the shown savings card.
        waitFor("cards and passages", () -> cashier.currBean != null && GoCashierActivity.bigList != null
                && GoCashierActivity.smallList != null && "尾号5678".equals(text(cashier, R.id.tv_bank_last_no)));
        return cashier;
    }

    /** Confirms and, the first time for a card, gives its CVN2 and expiry in the dialog that asks for them. */
    private static void confirm(GoCashierActivity cashier, boolean asksCardInfo) {
        cashier.findViewById(R.id.tv_confirm).performClick();
        if (asksCardInfo) {
            // CVN2 123 and expiry 1228 are the values these tests give when the dialog asks.
            View dialog = dialogView(cashier, CardInfoDialogFragment.class);
            ((EditText) dialog.findViewById(R.id.et_cvn2)).setText("123");
            ((EditText) dialog.findViewById(R.id.et_expire_date)).setText("1228");
            dialog.findViewById(R.id.tv_confirm).performClick();
        }
    }

    private static View passageDialog(GoCashierActivity cashier) {
        cashier.findViewById(R.id.tv_more).performClick();
        // laidOut is applied so the passage rows exist before rowWith looks for them.
        return laidOut(dialogView(cashier, SelectPassageDialogFragment.class));
    }

    @Test
    public void thePlusMenuCollectsMoneyIntoAnUnpaidOrderPage() {
        signInWithCards("13922220001");
        // firstCreditCard is static; clearing it makes the wait below see a value set by this
        // MainActivity's home load and not by an earlier test.
        HomeFragment.firstCreditCard = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        FragmentManager fm = mainFragment.getChildFragmentManager();
        waitFor("home cards", () -> HomeFragment.firstCreditCard != null);

        mainFragment.getView().findViewById(R.id.v_top_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) fm.findFragmentByTag("MainDialogFragment")).getView().findViewById(R.id.btn_canble).performClick();
        // The cancel button's dismissal finishes in posted work, so a second of looper time runs
        // before checking that the tag is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(fm.findFragmentByTag("MainDialogFragment"));

        mainFragment.getView().findViewById(R.id.v_top_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) fm.findFragmentByTag("MainDialogFragment")).getView().findViewById(R.id.cl_cashier).performClick();
        GoCashierActivity cashier = loaded(startedActivity(GoCashierActivity.class));
        assertEquals("中国工商银行", text(cashier, R.id.tv_credit_name));
        assertEquals("收银费率：0.60%+2", text(cashier, R.id.tv_fee));

        ((EditText) cashier.findViewById(R.id.et_money)).setText("1000");
        // 1000 at 0.60% + 2: 1000 × 0.006 = 6, 6 + 2 = 8, and 1000 − 8 = 992.00 is shown as the
        // amount received.
        assertEquals("992.00", text(cashier, R.id.tv_money_value));
        assertEquals("升级为代言人，本次收银可省0.5元", text(cashier, R.id.tv_up_text));
        assertTrue(cashier.findViewById(R.id.cl_up).isShown());
        // This is the first confirm for this card, so the card-details dialog is answered;
        // WebActivity then opens an order page whose URL carries a bill_sn and a return URL.
        confirm(cashier, true);
        Intent web = nextStarted(WebActivity.class);
        assertTrue(web.getStringExtra(WebActivity.KEY_URL).startsWith(server.root() + "pages/pay?bill_sn="));
        assertTrue(web.getStringExtra(WebActivity.KEY_RETURN_URL).startsWith(server.root() + "pages/pay_return?"));
    }

    @Test
    public void aRefusedAmountLeavesConfirmUsableAndTheBigPassagePostsItsPayForm() throws Exception {
        signInWithCards("13922220002");
        GoCashierActivity cashier = loaded(Robolectric.buildActivity(GoCashierActivity.class).setup().get());
        // With no amount entered, confirm gives a toast; a lone '.' shows 0 as the amount
        // received.
        cashier.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) cashier.findViewById(R.id.et_money)).setText(".");
        assertEquals("0", text(cashier, R.id.tv_money_value));

        ((EditText) cashier.findViewById(R.id.et_money)).setText("30000");
        // 30000 is over the small passage's single limit of 100.00-20000.00, so the server refuses
        // it and confirm must stay clickable.
        confirm(cashier, true);
        waitForToast("单笔金额须在100.00-20000.00元之间");
        assertTrue("confirm stays usable after a refusal", cashier.findViewById(R.id.tv_confirm).isClickable());
        // The card details were saved by the first confirm, so no dialog is answered;
        // withoutNetwork(1, ...) wraps a confirm whose request fails, and confirm must still be
        // clickable.
        withoutNetwork(1, () -> confirm(cashier, false));
        assertTrue("and after a network error", cashier.findViewById(R.id.tv_confirm).isClickable());

        View dialog = passageDialog(cashier);
        RecyclerView passages = dialog.findViewById(R.id.rv);
        assertEquals("单笔：100.00元-20000.00元", text(rowWith(passages, "小额通道"), R.id.tv_single));
        // Choosing the big passage changes the fee to 0.65%+3, and the same 30000 then passes,
        // opening GoCashierWebActivity with an HTML pay form that shows the amount.
        rowWith(passages, "大额通道").findViewById(R.id.root).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("收银费率：0.65%+3", text(cashier, R.id.tv_fee));
        confirm(cashier, false);
        Intent form = nextStarted(GoCashierWebActivity.class);
        assertTrue(form.getStringExtra("KEY_HTML").contains("金额：30000.00 元"));
    }

    @Test
    public void aCardChosenFromTheListKeepsOnlyThePassagesThatServeItsBank() {
        signInWithCards("13922220005");
        // A second credit card ending 4321, whose bank the test expects the big passage not to
        // serve.
        addCreditCard("13922220005", "6217990000004321", "25", "10", "0", "10000");
        GoCashierActivity cashier = loaded(Robolectric.buildActivity(GoCashierActivity.class).setup().get());
        View dialog = passageDialog(cashier);
        // The big passage is chosen before switching cards, so the switch has to drop it.
        rowWith((RecyclerView) dialog.findViewById(R.id.rv), "大额通道").findViewById(R.id.root).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cashier.findViewById(R.id.cl_credit).performClick();
        View cards = laidOut(dialogView(cashier, BankListDialogFragment.class));
        rowWith((RecyclerView) cards.findViewById(R.id.rv), "中国邮政储蓄银行(4321)").performClick();
        // The wait ends when entry 1 of passageListBeans is marked unsupported after the chosen
        // card's passages load.
        waitFor("passages of the chosen card", () -> !cashier.passageListBeans.get(1).isSupport);
        assertEquals("中国邮政储蓄银行", text(cashier, R.id.tv_credit_name));
        // The fee falls back to 0.60%+2, so 1000 again gives 992.00.
        assertEquals("收银费率：0.60%+2", text(cashier, R.id.tv_fee));
        ((EditText) cashier.findViewById(R.id.et_money)).setText("1000");
        assertEquals("992.00", text(cashier, R.id.tv_money_value));
        cashier.findViewById(R.id.tv_bank_list).performClick();
        assertEquals("交易时间：07:00-22:30", text(startedActivity(SupportBankListActivity.class), R.id.tv_time));

        dialog = passageDialog(cashier);
        rowWith((RecyclerView) dialog.findViewById(R.id.rv), "大额通道").findViewById(R.id.root).performClick();
        // Choosing the unsupported big passage is refused with a toast, and confirming the dialog
        // leaves the fee as it was.
        assertEquals("暂不支持该银联", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("收银费率：0.60%+2", text(cashier, R.id.tv_fee));
    }

    @Test
    public void supportedBanksOfEachPassageWithTheirTradeTime() {
        signInWithCards("13922220003");
        GoCashierActivity cashier = loaded(Robolectric.buildActivity(GoCashierActivity.class).setup().get());
        cashier.findViewById(R.id.tv_bank_list).performClick();
        SupportBankListActivity small = startedActivity(SupportBankListActivity.class);
        assertEquals("交易时间：07:00-22:30", text(small, R.id.tv_time));
        RecyclerView rows = laidOut((RecyclerView) small.findViewById(R.id.rv));
        // The small passage lists 15 banks and the big one 12, with different single limits for
        // the same bank.
        assertEquals(15, rowCount(rows));
        assertEquals("20000.00", ((TextView) rowWith(rows, "中国工商银行").findViewById(R.id.tv_single_withdrawal)).getText().toString());

        View dialog = passageDialog(cashier);
        // tv_checkout on a passage row opens that passage's own bank list and trade time.
        rowWith((RecyclerView) dialog.findViewById(R.id.rv), "大额通道").findViewById(R.id.tv_checkout).performClick();
        SupportBankListActivity big = startedActivity(SupportBankListActivity.class);
        assertEquals("交易时间：09:00-21:00", text(big, R.id.tv_time));
        rows = laidOut((RecyclerView) big.findViewById(R.id.rv));
        assertEquals(12, rowCount(rows));
        assertEquals("50000.00", ((TextView) rowWith(rows, "中国工商银行").findViewById(R.id.tv_single_withdrawal)).getText().toString());
    }

    @Test
    public void cashierRecordsPageAndFilterByStatus() throws Exception {
        signInWithCards("13922220004");
        long bank = ((List<BankCardBean>) BankCardModel.bankCardList().data).get(0).id;
        long credit = ((List<CreditCardBean>) BankCardModel.creditCardList().data).get(0).id;
        String first = null;
        // Eleven orders of 100 to 110; the first order's bill_sn is cut from its pay URL by the
        // regex, so "...bill_sn=X&k=v" gives X.
        for (int i = 0; i < 11; i++) {
            CollerMoneyWithDrawBean order = (CollerMoneyWithDrawBean) CollerMoneyModel.withDraw(bank, credit, String.valueOf(100 + i), 2, "", "").data;
            first = first == null ? order.pay_url.replaceAll(".*bill_sn=([^&]+).*", "$1") : first;
        }
        // The server marks just that one order failed, with the reason its row must show.
        server.failCollectOrder(first, "银行卡余额不足");

        GoCashierActivity cashier = loaded(Robolectric.buildActivity(GoCashierActivity.class).setup().get());
        cashier.findViewById(R.id.tv_right_text).performClick();
        // holdRequests is called before the records screen starts, and its latch is handed to
        // nextPageFailsOnce.
        CountDownLatch held = holdRequests();
        CashierDetailActivity records = startedActivity(CashierDetailActivity.class);
        RecyclerView rv = records.findViewById(R.id.rv);
        nextPageFailsOnce(held, rv, 1);
        records.onLoadMore();
        // onLoadMore was called directly above; scrollToEnd then expects the end-of-list text with
        // all 11 orders loaded.
        scrollToEnd(rv, "已经全部为你呈现了", 11);
        // rowWith finds the first order's row among the loaded ones.
        rowWith(laidOut(rv), first);

        records.findViewById(R.id.btn_fail).performClick();
        waitFor("failed only", () -> rowCount(laidOut(rv)) == 1);
        View failed = rowWith(laidOut(rv), first);
        assertEquals("失败", ((TextView) failed.findViewById(R.id.tv_status2)).getText().toString());
        assertEquals("银行卡余额不足", ((TextView) failed.findViewById(R.id.tv_why_msg)).getText().toString());
        // The row names the savings card's bank and its tail, 5678.
        assertEquals("到账银行：招商银行(5678)", ((TextView) failed.findViewById(R.id.tv_bank)).getText().toString());

        records.findViewById(R.id.btn_processing).performClick();
        // No order is processing, so the empty view shows and the list is hidden.
        waitFor("none processing", () -> records.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertFalse(rv.isShown());
    }

    @Test
    public void aSecondTapOnThePlusShowsOneMenuThatOneTapCloses() {
        signIn("13922220182", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        FragmentManager fm = mainFragment.getChildFragmentManager();
        mainFragment.getView().findViewById(R.id.v_top_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap while the menu is open must not add a second MainDialogFragment.
        mainFragment.getView().findViewById(R.id.v_top_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fm.getFragments().stream().filter(f -> f instanceof MainDialogFragment).count());
        ((DialogFragment) fm.findFragmentByTag("MainDialogFragment")).getView().findViewById(R.id.btn_canble).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(fm.findFragmentByTag("MainDialogFragment"));
    }

    @Test
    public void cashierDialogsOpenWhenTheScreenIsRecreatedCloseThemselvesAndTheScreenStaysUsable() {
        signInWithCards("13922220183");
        ActivityController<GoCashierActivity> cashier = Robolectric.buildActivity(GoCashierActivity.class).setup();
        passageDialog(loaded(cashier.get()));
        // Each of the three dialogs is opened and the screen recreated; after idling, no dialog
        // with that tag is left.
        cashier.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cashier.get().getSupportFragmentManager().findFragmentByTag("SelectPassageDialogFragment"));

        loaded(cashier.get()).findViewById(R.id.cl_credit).performClick();
        dialogView(cashier.get(), BankListDialogFragment.class);
        cashier.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cashier.get().getSupportFragmentManager().findFragmentByTag("BankListDialogFragment"));

        ((EditText) loaded(cashier.get()).findViewById(R.id.et_money)).setText("1000");
        cashier.get().findViewById(R.id.tv_confirm).performClick();
        dialogView(cashier.get(), CardInfoDialogFragment.class);
        cashier.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cashier.get().getSupportFragmentManager().findFragmentByTag("CardInfoDialogFragment"));
        ((EditText) loaded(cashier.get()).findViewById(R.id.et_money)).setText("1000");
        // Nothing was entered in the earlier card-details dialog, so it is asked for again, and
        // the order page still opens.
        confirm(cashier.get(), true);
        nextStarted(WebActivity.class);
    }
}
