/*
 * Robolectric tests drive the me tab of MainActivity and the screens it opens through real clicks,
 * then check views, toasts, dialogs and what the test server recorded. Most tests sign a user in
 * and open the tab through meTab. Some use userWithCard instead, which also sets a pay password, a
 * savings card and balances. Screens started by a click are picked up with startedActivity. Server
 * answers arrive asynchronously, so the tests poll with waitFor and idle the main looper before
 * they read views that a click or a response changes. The user record in LMGJUser is shared state
 * that several tests read back after a server round trip.
 */
package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.login.model.ForgetPasswordModel;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.home.PayDialogFragment;
import com.elnoro.guanjia.module.main.home.PayPassWordDialogFragment;
import com.elnoro.guanjia.module.main.home.model.entity.BankCardBean;
import com.elnoro.guanjia.module.main.me.AddSavingsCardActivity;
import com.elnoro.guanjia.module.main.me.FriendUpgradeActivity;
import com.elnoro.guanjia.module.main.me.InComeWithdrawalActivity;
import com.elnoro.guanjia.module.main.me.IncomeTransactionDetailActivity;
import com.elnoro.guanjia.module.main.me.MemberDetailActivity;
import com.elnoro.guanjia.module.main.me.MembersInterestsActivity;
import com.elnoro.guanjia.module.main.me.MyDebitCardActivity;
import com.elnoro.guanjia.module.main.me.MyIncomeActivity;
import com.elnoro.guanjia.module.main.me.RepaymentAccountMoneyActivity;
import com.elnoro.guanjia.module.main.me.SucessDialogFragment;
import com.elnoro.guanjia.module.main.me.TransactionDetailActivity;
import com.elnoro.guanjia.module.main.me.model.AccountModel;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.module.main.me.model.RepaymentAccountModel;
import com.elnoro.guanjia.module.main.me.model.entity.InComeBean;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.widget.dialog.ConfirmDialog;
import com.elnoro.guanjia.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The me tab: summary, membership upgrade, income, withdrawals, savings cards, repayment account. */
public class MeJobsTest extends AppTestBase {

    /**
     * Builds and fully starts a MainActivity, clicks the me navigation item, then drains the main
     * looper so the tab switch and any work it posts have run before the caller reads views.
     */
    private static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A new user with a pay password (654321), a savings card and the given balances. */
    private static void userWithCard(String mobile, String income, String repayment) {
        signIn(mobile, "abc123");
        // Sets the pay password with an empty old password and the same new one twice; code 0 is
        // success, and 654321 is the password the withdrawal tests later type into the dialog.
        assertEquals(0, ForgetPasswordModel.modifyPayPassword("", "654321", "654321").code);
        // The card number ends with the mobile from index 5 on, so for 13933330031 it is
        // 6222020000330031 and the withdrawal screen shows the last four digits, 0031.
        addSavingsCard(mobile, "6222020000" + mobile.substring(5));
        // Seeds the income balance, then the repayment balance, on the test server; the me tab and
        // the withdrawal and repayment screens read them from there.
        server.setBalances(mobile, income, repayment);
    }

    private static View row(RecyclerView list, int position, int id) {
        // The view holder only exists once the list has been laid out, so callers run laidOut
        // first; for a position not laid out the holder is null and this throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void summaryShowsMyAccountAndTheUnreadBadgeAndHelpOpensAfterThePermissionAnswer() {
        signIn("13933330001", "abc123");
        // The local counters are stored before meTab builds the screen, so the badge counted when
        // the tab loads already includes them.
        counters().put("MSG_NOTICE", 2);
        counters().put("MSG_ACTIVITY", 1);
        MainActivity main = meTab();
        // The summary assertions after this run only once the masked phone shows that user info
        // has been displayed.
        waitFor("user info", () -> "139****0001".equals(text(main, R.id.tv_phone)));
        assertEquals("账户余额（元）: 0.00", text(main, R.id.tv_account_balance));
        assertEquals("未实名", text(main, R.id.tv_real_name));
        assertEquals("推荐码：" + LMGJUser.getLMGJUser().invited_code, text(main, R.id.tv_recommended_code));
        assertEquals("普通会员", text(main, R.id.tv_vip_lv));
        // one personal message (the welcome) plus the local notice and activity counters
        TextView badge = main.findViewById(R.id.sv_message_center).findViewById(R.id.iv_badge);
        // Two notices plus one activity plus one personal message give the 4 in the badge.
        waitFor("badge", () -> badge.getVisibility() == View.VISIBLE && "4".equals(badge.getText().toString()));

        main.findViewById(R.id.sv_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The help entry asks for a set of permissions that includes RECORD_AUDIO; every one is
        // answered DENIED, and the help page must still open.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.RECORD_AUDIO));
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked, denied);
        WebActivity web = startedActivity(WebActivity.class);
        assertEquals(server.root() + "pages/help_kf", web.getIntent().getStringExtra(WebActivity.KEY_URL));
        assertEquals("客服中心", web.getIntent().getStringExtra(WebActivity.KEY_TITLE));
    }

    @Test
    public void upgradeByAlipayIsOrderedAndShownUnpaidAndTheLevelStays() throws Exception {
        signIn("13933330011", "abc123");
        MainActivity main = meTab();
        // The count is taken before the click, so the assertion below measures only what opening
        // MembersInterestsActivity registers.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        main.findViewById(R.id.cl_upgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // peekNextStartedActivity leaves the intent queued for startedActivity; the same intent is
        // replayed later as the request whose result comes back to main.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        MembersInterestsActivity members = startedActivity(MembersInterestsActivity.class);
        // :72 and :78 register the user-update receiver twice; BaseActivity keeps one
        assertEquals(receivers + 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        waitFor("profit description", () -> text(members, R.id.tv_spokesman_text).startsWith("1、还款手续费低至0.70%"));

        members.findViewById(R.id.tv_spokesman_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        members.findViewById(R.id.tv_spokesman_up).performClick(); // again, the first dialog still there
        shadowOf(Looper.getMainLooper()).idle();
        // The second tap must not stack a second PayDialogFragment.
        assertEquals(1, members.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PayDialogFragment).count());
        View ali = dialogView(members, PayDialogFragment.class).findViewById(R.id.ll_ali);
        ali.performClick();
        ali.performClick(); // a second tap during the fade-out
        // Waits for the failure toast, which shows the payment attempt has come back.
        waitForToast("支付失败");
        // AsyncTask.execute runs tasks one after another, so the countdown runs only after earlier
        // order tasks; await fails the test if that takes more than 15 seconds.
        CountDownLatch ordered = new CountDownLatch(1);
        AsyncTask.execute(ordered::countDown); // after every order task already queued
        assertTrue(ordered.await(15, TimeUnit.SECONDS));
        // Exactly one order, alipay for level 2, even after two taps on the upgrade button and two
        // on the Alipay row.
        assertEquals(Arrays.asList("alipay 2"), server.upgradeOrders("13933330011"));
        // 4 is the level of a new user in these tests, and it does not change without payment.
        assertEquals(4, LMGJUser.getLMGJUser().level);
        assertTrue(members.findViewById(R.id.tv_spokesman_up).isEnabled());

        // back on the main screen without an upgrade: the me tab stays
        members.finish();
        // Hands the members screen's result code to main with the original intent, as Android does
        // on return; with no upgrade, curPos stays 2, the me tab.
        shadowOf(main).receiveResult(started, shadowOf(members).getResultCode(), null);
        assertEquals(2, main.curPos);
    }

    /** The answer WeChat sends to WXPayEntryActivity when the payment is cancelled. */
    private static Intent weChatCancelled() {
        // Only errCode is set, to the cancel code, which WXPayEntryActivity answers with the
        // failure toast in the test below.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        // The last extra is derived from the same content, sdk and package values passed above, so
        // they must be changed together.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }

    @Test
    public void upgradeByWeChatIsOrderedAndItsUnpaidAnswerIsShown() {
        signIn("13933330021", "abc123");
        // Built directly rather than through the me tab, so the test starts on the members screen
        // itself.
        MembersInterestsActivity members = Robolectric.buildActivity(MembersInterestsActivity.class).setup().get();
        // This entry opens MemberDetailActivity, whose own upgrade button leads to the pay dialog.
        members.findViewById(R.id.tv_more_1).performClick();
        MemberDetailActivity detail = startedActivity(MemberDetailActivity.class);
        detail.findViewById(R.id.tv_height_up).performClick();
        dialogView(detail, PayDialogFragment.class).findViewById(R.id.ll_wx).performClick();
        // The server must record the wxpay order for level 3 before the WeChat answer is
        // simulated.
        waitFor("wechat order", () -> server.upgradeOrders("13933330021").contains("wxpay 3"));

        // Building the activity with the cancel intent makes it handle the answer during setup: it
        // toasts and finishes at once.
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, weChatCancelled()).setup().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(answer.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, LMGJUser.getLMGJUser().level);
        assertTrue(detail.findViewById(R.id.tv_height_up).isEnabled());
    }

    @Test
    public void incomeKeepsItsBalanceOnAnUpdateWithoutAnEvent() {
        // logIn uses an existing account whose income balance on the test server is 1280.50.
        logIn("13800000000", "123456");
        MyIncomeActivity income = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
        waitFor("balance", () -> "1280.50".equals(text(income, R.id.tv_balance)));
        // The action is the LMGJUser class name with the _UserUpate suffix and carries no extras,
        // the update without an event named in the test; the screen must stay open.
        income.sendBroadcast(new Intent(LMGJUser.class.getName() + "_UserUpate"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(income.isFinishing());
    }

    @Test
    public void incomeShowsTheBalanceAndEachKindOfProfit() {
        logIn("13800000000", "123456");
        meTab().findViewById(R.id.sv_my_income).performClick();
        MyIncomeActivity income = startedActivity(MyIncomeActivity.class);
        waitFor("balance", () -> "1280.50".equals(text(income, R.id.tv_balance)));
        // Total revenue 163.65 and two friend repayments come from the same income response as the
        // balance.
        assertEquals("163.65", text(income, R.id.tv_revenue));
        assertEquals("2", text(income, R.id.tv_friend_repay_count));

        income.findViewById(R.id.cl_friend_upgrade).performClick();
        FriendUpgradeActivity upgrades = startedActivity(FriendUpgradeActivity.class);
        RecyclerView list = upgrades.findViewById(R.id.rv);
        waitFor("profits", () -> rowCount(list) > 0);
        // laidOut makes the rows exist so withText can search them; at least one row shows a
        // profit of 60.00.
        assertFalse(withText(laidOut(list), "收益：￥60.00").isEmpty());
    }

    /** Types the pay password into the dialog the confirm button opens. */
    private static void confirmWith(InComeWithdrawalActivity w, String password) {
        // No submit click follows, so filling the piv field is what sends the request, as the
        // toasts and balance waits after each call show.
        w.findViewById(R.id.btn_confirm).performClick();
        ((EditText) dialogView(w, PayPassWordDialogFragment.class).findViewById(R.id.piv)).setText(password);
    }

    @Test
    public void incomeIsWithdrawnWithThePayPasswordAndAWrongOneIsRefused() {
        userWithCard("13933330031", "100.00", "0.00");
        MainActivity main = meTab();
        // Waits on the shared user record, which the me tab refreshes, before opening the
        // withdrawal screen.
        waitFor("balance", () -> "100.00".equals(LMGJUser.getLMGJUser().account_balance));
        main.findViewById(R.id.tv_withdrawal).performClick();
        InComeWithdrawalActivity w = startedActivity(InComeWithdrawalActivity.class);
        // 0031 is the tail of the card userWithCard added.
        waitFor("card", () -> text(w, R.id.tv_last_no).equals("尾号(0031)"));
        // With an empty amount, confirm only toasts; no dialog opens.
        w.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提现金额不能为空", ShadowToast.getTextOfLatestToast());
        // This copies the whole 100.00 balance into the amount field.
        w.findViewById(R.id.tv_all_turn_out).performClick();
        assertEquals("100.00", text(w, R.id.et_money));

        w.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirmWith(w, "111111"); // opened again over the first one, which it replaces
        // Only one password dialog remains after the two confirm clicks.
        assertEquals(1, w.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PayPassWordDialogFragment).count());
        waitForToast("支付密码错误");
        // Reading the balance straight from the server shows that the refused withdrawal took
        // nothing.
        assertEquals("100.00", ((APIResponse<InComeBean>) AccountModel.accountBalance()).data.account_balance);

        confirmWith(w, "654321");
        // The right password withdraws all 100.00, and the saved user record drops to 0.00.
        waitFor("balance saved", () -> "0.00".equals(LMGJUser.getLMGJUser().account_balance));
        dialogView(w, SucessDialogFragment.class).findViewById(R.id.btn_confirm).performClick();
        // Advances the looper one second so that work posted with a delay after the success dialog
        // closes can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(w.isFinishing());
    }

    @Test
    public void aRemadeScreenClosesItsOpenPayDialogsAndStaysUsable() throws Exception {
        userWithCard("13933330071", "100.00", "0.00");
        MainActivity main = meTab();
        waitFor("balance", () -> "100.00".equals(LMGJUser.getLMGJUser().account_balance));
        main.findViewById(R.id.tv_withdrawal).performClick();
        // The started intent is replayed into a controller, rather than taken with
        // startedActivity, because the screen is recreated below.
        ActivityController<InComeWithdrawalActivity> income = Robolectric.buildActivity(InComeWithdrawalActivity.class,
                nextStarted(InComeWithdrawalActivity.class)).setup();
        waitFor("card", () -> text(income.get(), R.id.tv_last_no).equals("尾号(0071)"));
        income.get().findViewById(R.id.tv_all_turn_out).performClick();
        income.get().findViewById(R.id.btn_confirm).performClick();
        // Only asserts that the password dialog is open before the recreate.
        dialogView(income.get(), PayPassWordDialogFragment.class);
        // recreate destroys and rebuilds the activity as on a configuration change; the new
        // instance must not bring back the old dialog.
        InComeWithdrawalActivity w = income.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up by a tag equal to its class's simple name.
        assertNull(w.getSupportFragmentManager().findFragmentByTag("PayPassWordDialogFragment"));
        waitFor("card", () -> text(w, R.id.tv_last_no).equals("尾号(0071)"));
        // The rebuilt screen loads its card again and still withdraws.
        confirmWith(w, "654321");
        waitFor("withdrawn", () -> "0.00".equals(LMGJUser.getLMGJUser().account_balance));

        // The same check for the pay dialog on the members screen: after a recreate it is gone and
        // a fresh one still places an order.
        ActivityController<MembersInterestsActivity> members = Robolectric.buildActivity(MembersInterestsActivity.class).setup();
        members.get().findViewById(R.id.tv_spokesman_up).performClick();
        dialogView(members.get(), PayDialogFragment.class);
        MembersInterestsActivity again = members.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("PayDialogFragment"));
        again.findViewById(R.id.tv_spokesman_up).performClick();
        dialogView(again, PayDialogFragment.class).findViewById(R.id.ll_ali).performClick();
        waitFor("order", () -> server.upgradeOrders("13933330071").contains("alipay 2"));
    }

    @Test
    public void theSuccessDialogOfAWithdrawalClosesAfterARecreate() {
        userWithCard("13933330072", "100.00", "0.00");
        // The withdrawal screen is started with its extras set by hand, 100.00 as KEY_MONEY and 1
        // as KEY_HAS_PAYPWD, so no main screen is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InComeWithdrawalActivity.class)
                .putExtra(InComeWithdrawalActivity.KEY_MONEY, "100.00").putExtra(InComeWithdrawalActivity.KEY_HAS_PAYPWD, 1);
        ActivityController<InComeWithdrawalActivity> screen = Robolectric.buildActivity(InComeWithdrawalActivity.class, intent).setup();
        waitFor("card", () -> text(screen.get(), R.id.tv_last_no).equals("尾号(0072)"));
        ((EditText) screen.get().findViewById(R.id.et_money)).setText("10");
        confirmWith(screen.get(), "654321");
        // Withdrawing 10 with the right password opens the success dialog, which is then carried
        // through the recreate.
        dialogView(screen.get(), SucessDialogFragment.class);
        screen.recreate();
        // The success dialog is present again after the rebuild, and its button still closes it.
        dialogView(screen.get(), SucessDialogFragment.class).findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("SucessDialogFragment"));
        // The card row is still filled on the rebuilt screen.
        assertEquals("尾号(0072)", text(screen.get(), R.id.tv_last_no));
    }

    @Test
    public void withdrawalRecordsArePagedToTheEndAndFilteredByStatus() throws Exception {
        userWithCard("13933330041", "500.00", "0.00");
        // Uses the id of the card userWithCard added; 21 withdrawals of 3.00 take 63.00 of the
        // 500.00, leaving 437.00.
        long card = ((List<BankCardBean>) BankCardModel.bankCardList().data).get(0).id;
        for (int i = 0; i < 21; i++) {
            assertEquals(0, AccountModel.withDraw(card, "3", "654321").code);
        }
        meTab().findViewById(R.id.tv_detail).performClick();
        // Requests are held from before the records screen starts, and the latch goes to
        // nextPageFailsOnce, which makes one page load fail.
        CountDownLatch held = holdRequests();
        IncomeTransactionDetailActivity records = startedActivity(IncomeTransactionDetailActivity.class);
        RecyclerView list = records.findViewById(R.id.rv);
        nextPageFailsOnce(held, list, 1);
        // Load-more is called directly after that failed page; scrollToEnd then needs all 21
        // records and the end message.
        records.onLoadMore();
        scrollToEnd(list, "已经全部为你呈现了", 21);

        // None of the withdrawals has finished, so the success filter empties the list and shows
        // the empty view.
        records.findViewById(R.id.btn_sucess).performClick();
        waitFor("no finished withdrawals", () -> rowCount(list) == 0);
        assertEquals(View.VISIBLE, records.findViewById(R.id.empty_view).getVisibility());
        records.findViewById(R.id.btn_processing).performClick();
        // The processing filter loads at least ten rows again.
        waitFor("withdrawals in progress", () -> rowCount(list) >= 10);
    }

    @Test
    public void savingsCardsAreAddedWithAnSmsCodeMadeDefaultAndUnbound() {
        signIn("13933330051", "abc123");
        MainActivity main = meTab();
        // withdrawing without a card sends the user to add one
        main.findViewById(R.id.tv_withdrawal).performClick();
        InComeWithdrawalActivity w = startedActivity(InComeWithdrawalActivity.class);
        // With no card, the withdrawal screen toasts and then starts AddSavingsCardActivity.
        waitForToast("没有储蓄卡，请先添加");
        AddSavingsCardActivity add = startedActivity(AddSavingsCardActivity.class);
        // back without a card, an amount confirmed sends the user to add one again
        ((EditText) w.findViewById(R.id.et_money)).setText("10");
        w.findViewById(R.id.btn_confirm).performClick();
        // nextStarted only checks that a second add-card intent was started; the first add screen
        // is still the one filled in below.
        nextStarted(AddSavingsCardActivity.class);
        ((EditText) add.findViewById(R.id.et_phone)).setText("13933330051");
        ((EditText) add.findViewById(R.id.et_card_num)).setText("6217000000000051");
        add.findViewById(R.id.tv_get_sms).performClick();
        // The server stores the sms code under the mobile and the bind_bank_card purpose.
        waitFor("sms code", () -> server.smsCode("13933330051", "bind_bank_card") != null);
        ((EditText) add.findViewById(R.id.et_sms_code)).setText("000000");
        add.findViewById(R.id.tv_confirm).performClick();
        waitForToast("验证码错误");
        assertTrue(add.findViewById(R.id.tv_confirm).isEnabled());
        ((EditText) add.findViewById(R.id.et_sms_code)).setText(server.smsCode("13933330051", "bind_bank_card"));
        add.findViewById(R.id.tv_confirm).performClick();
        waitForToast("绑定成功");
        assertTrue(add.isFinishing());
        // BANK_LIST_UP reloads the withdrawal screen's cards
        waitFor("card on the withdrawal screen", () -> text(w, R.id.tv_last_no).equals("尾号(0051)"));

        // A second card is added on the server without going through the add screen.
        addSavingsCard("13933330051", "6222020000000052");
        main.findViewById(R.id.sv_cards).performClick();
        MyDebitCardActivity cards = startedActivity(MyDebitCardActivity.class);
        RecyclerView list = cards.findViewById(R.id.rv);
        waitFor("two cards", () -> rowCount(list) == 2);
        laidOut(list);
        // The cards sit at adapter positions 1 and 2 as this test reads them; this opens the
        // options of the second card.
        row(list, 2, R.id.rl_more).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("second card default", () -> {
            // Lays the list out again on each poll, because the default change rebinds the rows.
            laidOut(list);
            return row(list, 2, R.id.tv_default).getVisibility() == View.VISIBLE
                    && row(list, 1, R.id.tv_default).getVisibility() != View.VISIBLE;
        });

        row(list, 1, R.id.rl_more).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        dialogView(cards, ConfirmDialog.class).findViewById(R.id.tv_confirm).performClick();
        waitFor("one card left", () -> rowCount(list) == 1);
        // The server also holds only one card after the unbind.
        assertEquals(1, ((List) BankCardModel.bankCardList().data).size());
    }

    @Test
    public void repaymentAccountShowsItsBalanceAndItsWithdrawalsByStatus() throws Exception {
        userWithCard("13933330061", "0.00", "300.00");
        // The credit card is the target of the repayment withdrawals below.
        long credit = addCreditCard("13933330061", "6225880000000061", "20", "5", "0", "10000");
        // 11 withdrawals of 10 from 300.00 leave 190.00, the balance the screen must show.
        for (int i = 0; i < 11; i++) {
            assertEquals(0, RepaymentAccountModel.withDraw(credit, "10").code);
        }
        meTab().findViewById(R.id.sv_repayment_account).performClick();
        RepaymentAccountMoneyActivity account = startedActivity(RepaymentAccountMoneyActivity.class);
        waitFor("balance", () -> "190.00".equals(text(account, R.id.tv_money)));

        account.findViewById(R.id.tv_right_text).performClick();
        CountDownLatch held = holdRequests();
        TransactionDetailActivity records = startedActivity(TransactionDetailActivity.class);
        RecyclerView list = records.findViewById(R.id.rv);
        // As in the income records, the first next page fails once before load-more and paging to
        // all 11 records.
        nextPageFailsOnce(held, list, 1);
        records.onLoadMore();
        scrollToEnd(list, "已经全部为你呈现了", 11);

        // None of the withdrawals failed, so this filter shows the empty view.
        records.findViewById(R.id.btn_fail).performClick();
        waitFor("no failed withdrawals", () -> rowCount(list) == 0);
        assertEquals(View.VISIBLE, records.findViewById(R.id.empty_view).getVisibility());
        // a filter after the end of another pages again
        records.findViewById(R.id.btn_processing).performClick();
        scrollToEnd(list, "已经全部为你呈现了", 11);
    }
}
