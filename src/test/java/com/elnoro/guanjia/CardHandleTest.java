/*
 * Drives the card-application screens under Robolectric against the in-process server: the offers
 * on the home tab, the applicant form with its checks and confirmation dialog, and the share
 * screen's link, QR code, clipboard and share board. It also covers the offer dialog, which
 * differs for a member and a partner, the paged progress list and the commission rules. Each test
 * signs up its own mobile number through the base class, and the helpers here build the tab or the
 * form and fill it in. A list is waited for and laid out before its rows are looked up, because
 * unbound rows cannot be found or clicked.
 */
package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.elnoro.guanjia.base.baseclass.BaseApplication;
import com.elnoro.guanjia.module.handle_card.ApplicantInfoActivity;
import com.elnoro.guanjia.module.handle_card.CommissionListActivity;
import com.elnoro.guanjia.module.handle_card.HandleCardFragment;
import com.elnoro.guanjia.module.handle_card.HandleShareActivity;
import com.elnoro.guanjia.module.handle_card.ProgressQueryActivity;
import com.elnoro.guanjia.module.handle_card.model.CreditCardHandleModel;
import com.elnoro.guanjia.module.login.LoginActivity;
import com.elnoro.guanjia.module.login.model.RegisterModel;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.me.MembersInterestsActivity;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.widget.dialog.HandleInfoDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/** The card-application tab: offers and applying, sharing an offer's link, the progress list, the commission rules. */
public class CardHandleTest extends AppTestBase {

    /**
     * Used both to fill the form and to check the confirmation dialog, so the two must match.
     */
    private static final String ID_CARD = "110101199001011234";

    /** The home tab once the start-up settings (which switch the card tab on) have arrived. */
    private static HandleCardFragment cardTab() {
        // The card tab is only there once the start-up settings report it as not hidden, so
        // building MainActivity earlier finds no HandleCardFragment. homePos is static, so it is
        // set on every call rather than left as an earlier test made it.
        waitFor("start-up settings", () -> LMGJUser.getLMGJUser().credit_card_handle_is_hidden_android == 0);
        BaseApplication.homePos = 0;
        return tab(Robolectric.buildActivity(MainActivity.class).setup().get(), HandleCardFragment.class);
    }

    /**
     * Waits for the five offers the server lists, then lays the list out so each row is bound and
     * can be found by its text.
     */
    private static RecyclerView offers(HandleCardFragment tab) {
        RecyclerView lrv = tab.getView().findViewById(R.id.lrv);
        waitFor("offers", () -> rowCount(lrv) == 5);
        return laidOut(lrv);
    }

    /**
     * Opens the form straight from an intent that carries the offer id, without going through the
     * tab.
     */
    private static ApplicantInfoActivity applicantForm(int offerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicantInfoActivity.class)
                .putExtra(ApplicantInfoActivity.KEY_ID, offerId);
        return Robolectric.buildActivity(ApplicantInfoActivity.class, intent).setup().get();
    }

    /**
     * Overwrites all four fields on each call, so a later call replaces an earlier name or code.
     */
    private static void fill(ApplicantInfoActivity form, String name, String mobile, String code) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_id_card_num)).setText(ID_CARD);
        ((EditText) form.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.et_verification_code)).setText(code);
    }

    @Test
    public void anOfferFromTheCardTabIsAppliedForAndOpensTheBankPage() {
        String mobile = "13933330001";
        signIn(mobile, "abc123");
        RecyclerView offers = offers(cardTab());
        // Scrolling to the end must still give five rows plus the footer's end hint, so no further
        // page exists.
        scrollToEnd(offers, "已经全部为你呈现了", 5);
        View young = rowWith(offers, "招商银行Young卡");
        assertEquals("奖金:120元", text(young, R.id.tv_profit_money));
        young.findViewById(R.id.tv_handler).performClick();

        ApplicantInfoActivity form = startedActivity(ApplicantInfoActivity.class);
        ConvenientBanner banner = form.findViewById(R.id.banner);
        // The banner's first child is its ViewPager; its adapter appears only once the offer's
        // pictures arrive, two pages here.
        waitFor("banner", () -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null
                && ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 2);
        ((EditText) form.findViewById(R.id.et_mobile)).setText(mobile);
        // The form's own button requests the code, and the server records it under the
        // credit_card_handle type that is read back below.
        form.findViewById(R.id.tv_get_sms).performClick();
        waitForToast("验证码已发送");
        fill(form, "张三", mobile, server.smsCode(mobile, "credit_card_handle"));
        form.findViewById(R.id.tv_next).performClick();
        // Next does not submit the form; it shows the confirmation dialog, which must echo the
        // name and ID number that were typed in.
        View confirm = dialogView(form, HandleInfoDialogFragment.class);
        assertEquals("张三", text(confirm, R.id.tv_name));
        assertEquals(ID_CARD, text(confirm, R.id.tv_id_card));
        confirm.findViewById(R.id.tv_confirm).performClick();

        Intent bank = nextStarted(WebActivity.class);
        // Confirming submits the application and opens the bank page in WebActivity, and the form
        // finishes behind it.
        assertTrue(bank.getStringExtra(WebActivity.KEY_URL).startsWith(server.root() + "pages/handle_apply?id="));
        assertTrue(form.isFinishing());
    }

    @Test
    public void anEmptyOrNonChineseNameAndAWrongCodeAreRefusedAndTheFormStays() {
        signIn("13933330002", "abc123");
        ApplicantInfoActivity form = applicantForm(2);
        // An empty name is caught before any request is made, so the toast is checked without
        // waiting.
        fill(form, "", "13933330002", "000000");
        form.findViewById(R.id.tv_next).performClick();
        assertEquals("申请人姓名不能为空", ShadowToast.getTextOfLatestToast());
        // The name field does not accept Latin letters, so it stays empty and the next tap again
        // stops before the dialog.
        fill(form, "Tom李", "13933330002", "000000");
        assertEquals("", text(form, R.id.et_name));
        form.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(form.getSupportFragmentManager().findFragmentByTag("HandleInfoDialogFragment"));

        // A valid name with a made-up code passes the form's checks, but the server refuses the
        // code, so the form neither finishes nor starts another screen.
        fill(form, "李四", "13933330002", "000000");
        form.findViewById(R.id.tv_next).performClick();
        dialogView(form, HandleInfoDialogFragment.class).findViewById(R.id.tv_confirm).performClick();
        waitForToast("验证码错误");
        assertFalse(form.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void anApplicationLostToTheNetworkLeavesTheFormUsable() throws Exception {
        signIn("13933330007", "abc123");
        ApplicantInfoActivity form = applicantForm(2);
        View loading = form.findViewById(R.id.loading_view);
        // The loading view covers the banner request, and waiting for it to hide keeps that
        // request out of the single failure counted below.
        waitFor("banner", () -> !loading.isShown());
        fill(form, "李四", "13933330007", "000000");
        form.findViewById(R.id.tv_next).performClick();
        // Exactly one request, the submission, reaches the closed port and raises the
        // network-error toast.
        withoutNetwork(1, () -> dialogView(form, HandleInfoDialogFragment.class).findViewById(R.id.tv_confirm).performClick());
        // The loading view shown for the submission must be hidden again after the failure, so the
        // form can be used once more.
        assertFalse(loading.isShown());
    }

    @Test
    public void theShareScreenDrawsTheLinkAsAQrCodeAndCopiesSharesAndSavesIt() throws Exception {
        signIn("13933330003", "abc123");
        // Offer 3's form opens the share screen, which then fetches the link; the wait covers that
        // request.
        applicantForm(3).findViewById(R.id.tv_share).performClick();
        HandleShareActivity share = startedActivity(HandleShareActivity.class);
        waitFor("share link", () -> text(share, R.id.tv_url).length() > 0);
        String url = text(share, R.id.tv_url);
        assertTrue(url.startsWith(server.root() + "pages/handle_share?id=3&invited_code="));

        // The QR image must decode to exactly the link shown as text.
        assertEquals(url, qrText(share.findViewById(R.id.iv_qr_code)));

        share.findViewById(R.id.tv_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        assertEquals(url, ((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        laidOut(share.getWindow().getDecorView());
        share.findViewById(R.id.tv_share).performClick();
        board("微信朋友圈");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // Granted before the save row is tapped, because saving writes the picture to storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        share.findViewById(R.id.tv_share).performClick();
        board("保存到本地");
        String saved = ShadowToast.getTextOfLatestToast();
        // The toast is a five-character prefix followed by the path, so substring(5) is the file,
        // which must exist and not be empty.
        assertTrue(saved, saved.startsWith("图片保存到") && new File(saved.substring(5)).length() > 0);
    }

    @Test
    public void theOfferDialogSendsMembersToUpgradeAndPartnersToShareTheOffersOwnLink() {
        signIn("13933330004", "abc123");
        HandleCardFragment tab = cardTab();
        // Tapping the row's bonus opens the offer dialog as a child of the tab; the idle commits
        // it so it can be found by its tag.
        rowWith(offers(tab), "广发银行真情卡").findViewById(R.id.tv_profit_money).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) tab.getChildFragmentManager().findFragmentByTag("HandleCardDialogFragment")).getView();
        // A freshly registered user is an ordinary member, and that member's dialog leads to the
        // membership upgrade screen.
        assertEquals("您当前身份:普通会员", text(dialog, R.id.tv_identity));
        dialog.findViewById(R.id.tv_into).performClick();
        nextStarted(MembersInterestsActivity.class);

        // Logging in the seed account replaces the saved user, and a new tab is built so the
        // dialog reads the new identity.
        logIn("13800000000", "123456");
        HandleCardFragment partnerTab = cardTab();
        rowWith(offers(partnerTab), "广发银行真情卡").findViewById(R.id.tv_profit_money).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ((DialogFragment) partnerTab.getChildFragmentManager().findFragmentByTag("HandleCardDialogFragment")).getView();
        assertEquals("分享挣钱", text(dialog, R.id.tv_into));
        dialog.findViewById(R.id.tv_into).performClick();
        HandleShareActivity share = startedActivity(HandleShareActivity.class);
        // The partner's button opens the share screen with this offer's link (id 3) carrying
        // invitation code 8888, the same code that register() invites with.
        assertEquals(server.root() + "pages/handle_share?id=3&invited_code=8888", text(share, R.id.tv_url));
    }

    @Test
    public void progressListsTheUsersApplicationsPageByPage() throws Exception {
        String mobile = "13933330005";
        signIn(mobile, "abc123");
        // A single code is sent, then read back for each of the eleven applications, and every
        // call is expected to return the same answer code.
        RegisterModel.sendSms(mobile, "credit_card_handle");
        for (int i = 0; i < 11; i++) {
            // Offer ids cycle as 1 + i % 5: i = 0..4 gives 1..5, i = 5..9 gives 1..5 again, and i
            // = 10 gives 1, which makes eleven applications across the five offers.
            assertEquals(11001, CreditCardHandleModel.getHandleCard(1 + i % 5, server.smsCode(mobile, "credit_card_handle"),
                    mobile, "张三", ID_CARD).code);
        }
        HandleCardFragment tab = cardTab();
        offers(tab);
        // Held before the tap, so the first page cannot arrive before nextPageFailsOnce lets it
        // through and fails the page after it.
        CountDownLatch held = holdRequests();
        tab.getView().findViewById(R.id.tv_progress_query).performClick();
        ProgressQueryActivity progress = startedActivity(ProgressQueryActivity.class);
        RecyclerView rv = progress.findViewById(R.id.lrv);
        // the second page, lost to the network, comes with the next load-more
        nextPageFailsOnce(held, rv, 1);
        // Asks again for the page that failed; the end wait then needs all eleven rows and the
        // no-more footer.
        progress.onLoadMore();
        scrollToEnd(rv, "没有更多了", 11);
        rowWith(laidOut(rv), "中信银行颜卡").findViewById(R.id.tv_query).performClick();
        // A row's query button opens that application's progress page in WebActivity.
        assertTrue(nextStarted(WebActivity.class).getStringExtra(WebActivity.KEY_URL).startsWith(server.root() + "pages/handle_progress?id="));
    }

    @Test
    public void commissionRulesNeedALoginAndListEachOffersCommissionsAndTheGrantTypes() {
        HandleCardFragment loggedOut = cardTab();
        // The list is laid out first, as shown() does, so its attached views include the button
        // that is looked up through the tab.
        laidOut((View) loggedOut.getView().findViewById(R.id.lrv));
        loggedOut.getView().findViewById(R.id.tv_commission_detail).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // With no saved user, the tap only shows a toast and opens LoginActivity.
        nextStarted(LoginActivity.class);

        signIn("13933330006", "abc123");
        HandleCardFragment tab = cardTab();
        offers(tab);
        tab.getView().findViewById(R.id.tv_commission_detail).performClick();
        CommissionListActivity rules = startedActivity(CommissionListActivity.class);
        RecyclerView lrv = rules.findViewById(R.id.lrv);
        waitFor("rules", () -> rowCount(lrv) == 5);
        View spdb = rowWith(laidOut(lrv), "上海浦东发展银行");
        // The rules list has one row per offer, five in all; the chosen bank's row shows its
        // commission as a decimal, together with its grant type.
        assertEquals("50.0", text(spdb, R.id.tv_spokesman_pushed));
        assertEquals("A", text(spdb, R.id.tv_grant_type));
        // The second list holds the grant types, two of them.
        assertEquals(2, rowCount(rules.findViewById(R.id.lrv2)));
        assertEquals("温馨提示", text(rules, R.id.tv_tip_1_title));
    }

    @Test
    public void aSecondTapShowsOneConfirmationAndARecreatedOneClosesItself() {
        signIn("13933330181", "abc123");
        ActivityController<ApplicantInfoActivity> form = Robolectric.buildActivity(ApplicantInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplicantInfoActivity.class).putExtra(ApplicantInfoActivity.KEY_ID, 2)).setup();
        fill(form.get(), "李四", "13933330181", "000000");
        form.get().findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap while the dialog is open must not stack a second dialog, so exactly one is
        // counted.
        form.get().findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, form.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HandleInfoDialogFragment).count());
        dialogView(form.get(), HandleInfoDialogFragment.class).findViewById(R.id.tv_cancel).performClick();
        // Cancel dismisses the dialog, and one second of looper time lets the removal complete
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(form.get().getSupportFragmentManager().findFragmentByTag("HandleInfoDialogFragment"));

        form.get().findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog that is open when the activity is recreated must close itself in the new
        // activity.
        form.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(form.get().getSupportFragmentManager().findFragmentByTag("HandleInfoDialogFragment"));
        // form.get() now returns the recreated activity; it is filled in again, and confirming
        // still reaches the server, which refuses the made-up code.
        fill(form.get(), "李四", "13933330181", "000000");
        form.get().findViewById(R.id.tv_next).performClick();
        dialogView(form.get(), HandleInfoDialogFragment.class).findViewById(R.id.tv_confirm).performClick();
        waitForToast("验证码错误");
    }
}
