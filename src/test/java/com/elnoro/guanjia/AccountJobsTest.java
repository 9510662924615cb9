/*
 * End-to-end tests of the account flows under Robolectric, talking to the server object from
 * AppTestBase. Each test builds real activities, sets field text and clicks views, waits on
 * asynchronous replies with waitFor or waitForToast, and then checks what the user would see
 * (toasts, started activities and services, broadcast events). It also checks the server-side
 * state by calling LoginModel and ForgetPasswordModel directly. Tests that create accounts each
 * use a different mobile number, so they never meet each other's users. State that would leak
 * between tests is reset: FileProvider's path cache before each test and the published app version
 * after each.
 */
package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoro.guanjia.module.login.ForgetPassWordActivity;
import com.elnoro.guanjia.module.login.LoginActivity;
import com.elnoro.guanjia.module.login.RegisterActivity;
import com.elnoro.guanjia.module.login.model.ForgetPasswordModel;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.home.AddCreditCardActivity;
import com.elnoro.guanjia.module.main.home.HomeFragment;
import com.elnoro.guanjia.module.main.home.PayPassWordDialogFragment;
import com.elnoro.guanjia.module.main.home.RealNameAuthActivity;
import com.elnoro.guanjia.module.main.home.UpdateDialogFragment;
import com.elnoro.guanjia.module.main.home.model.entity.EventBean;
import com.elnoro.guanjia.module.main.me.MeMsgActivity;
import com.elnoro.guanjia.module.main.me.SettingActivity;
import com.elnoro.guanjia.module.main.me.model.entity.UserMsgBean;
import com.elnoro.guanjia.module.update.DownloadService;
import com.elnoro.guanjia.module.update.VersionUpBean;
import com.elnoro.guanjia.module.web.WebActivity;
import com.elnoro.guanjia.server.PushService;
import com.elnoro.guanjia.util.LMGJUser;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The account jobs: register, log in, passwords, log out, profile, real-name check, cache, update. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Sets the text directly, with no key events; any text watchers on the field still run.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick runs the view's click listener at once on the test thread, so any work it
        // does synchronously is finished on return.
        a.findViewById(id).performClick();
    }

    /** The types of the user-update events the app has sent so far. */
    private static List<String> events() {
        List<String> types = new ArrayList<>();
        // Reads every broadcast sent since the test began, in order, so earlier events stay in the
        // list and duplicates are kept; intents without an "eventBean" extra are skipped.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            EventBean bean = i.getParcelableExtra("eventBean");
            if (bean != null) {
                types.add(bean.type);
            }
        }
        return types;
    }

    private static String inviteCodeOf(String mobile) {
        register(mobile, "abc123");
        // Registers and logs in through the model, not the UI, so a test can get a valid invite
        // code of an existing account in one step.
        return LoginModel.login(mobile, "abc123").data.getUser().getInvited_code();
    }

    /** Fills the register form with the SMS code the stand-in sent, password "pass123", and confirms. */
    private static void fillRegister(RegisterActivity reg, String mobile, String confirm, String invite) {
        type(reg, R.id.et_phone, mobile);
        click(reg, R.id.tv_verification_code);
        // The code is sent asynchronously after the tap, so it is read only once the server has
        // recorded one for this mobile and the "register" purpose.
        waitFor("register code", () -> server.smsCode(mobile, "register") != null);
        type(reg, R.id.et_verification_code, server.smsCode(mobile, "register"));
        type(reg, R.id.et_pass_word, "pass123");
        // confirm is typed separately from the fixed "pass123" so a caller can force a mismatch,
        // as registerRefusesAKnownMobileAndADifferentConfirmation does with "pass124".
        type(reg, R.id.et_confirm_pass_word, confirm);
        type(reg, R.id.et_recommend_code, invite);
        click(reg, R.id.tv_confirm);
    }

    @Test
    public void registerFromTheLoginScreen() {
        // The privacy link compared below comes from the loaded server config, so the screen is
        // opened only after LMGJUser holds it.
        waitFor("agreement links", () -> LMGJUser.getLMGJUser() != null && LMGJUser.getLMGJUser().server != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_fast_register);
        RegisterActivity reg = startedActivity(RegisterActivity.class);
        click(reg, R.id.tv_privacy);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LMGJUser.getLMGJUser().privacy, web.getStringExtra(WebActivity.KEY_URL));

        fillRegister(reg, "13922220001", "pass123", "8888");
        waitFor("registered", reg::isFinishing);
        // A login code of 0 is success throughout these tests; it proves the account now exists
        // with the typed password.
        assertEquals(0, LoginModel.login("13922220001", "pass123").code);
    }

    @Test
    public void logInKeepsTheUserStartsPushAndOpensMain() {
        register("13922220002", "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13922220002");
        type(login, R.id.et_pass_word, "abc123");
        click(login, R.id.btn_login);
        waitFor("logged in", login::isFinishing);
        assertTrue(LMGJUser.isLogin());
        assertEquals("13922220002", LMGJUser.getPhone());
        assertTrue(events().contains("login"));
        // Logging in must start PushService; getNextStartedService returns the first service start
        // not yet consumed.
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), push.getComponent().getClassName());
        MainActivity main = startedActivity(MainActivity.class);
        click(main, R.id.navigation_me);
        // Switching tabs commits a fragment transaction; idling the main looper runs it before the
        // visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MeFragment").isVisible());
    }

    @Test
    public void forgottenLoginPasswordIsResetWithTheSmsCode() {
        register("13922220003", "old123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget_password);
        ForgetPassWordActivity forget = startedActivity(ForgetPassWordActivity.class);
        type(forget, R.id.et_phone, "13922220003");
        click(forget, R.id.tv_verification_code);
        // The code purpose here is "forget_password", separate from the register codes, so the
        // lookup finds only the code this screen asked for.
        waitFor("code", () -> server.smsCode("13922220003", "forget_password") != null);
        type(forget, R.id.et_verification_code, server.smsCode("13922220003", "forget_password"));
        type(forget, R.id.et_pass_word, "new456");
        type(forget, R.id.et_confirm_pass_word, "new456");
        click(forget, R.id.tv_confirm);
        waitFor("reset", forget::isFinishing);
        assertEquals(0, LoginModel.login("13922220003", "new456").code);
        // Both checks are needed: the new password works and the old one no longer does.
        assertNotEquals(0, LoginModel.login("13922220003", "old123").code);
    }

    @Test
    public void changeTheLoginPasswordFromTheProfile() {
        signIn("13922220004", "abc123");
        MeMsgActivity me = Robolectric.buildActivity(MeMsgActivity.class).setup().get();
        click(me, R.id.rl_modify_login_passoword);
        ForgetPassWordActivity change = startedActivity(ForgetPassWordActivity.class);
        // The change form asks for the previous password instead of an SMS code, in the same
        // ForgetPassWordActivity used for resets.
        type(change, R.id.et_pre_pass_word, "abc123");
        type(change, R.id.et_pass_word, "xyz789");
        type(change, R.id.et_confirm_pass_word, "xyz789");
        click(change, R.id.tv_confirm);
        waitFor("changed", change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LoginModel.login("13922220004", "xyz789").code);
    }

    @Test
    public void resetAForgottenPayPasswordThenChangeIt() {
        signIn("13922220005", "abc123");
        MeMsgActivity me = Robolectric.buildActivity(MeMsgActivity.class).setup().get();
        PayPassWordDialogFragment.show(me.getSupportFragmentManager(), null, 0);
        // The forgotten-password link inside the pay-password dialog opens the reset screen, which
        // must come with the signed-in mobile already filled in.
        dialogView(me, PayPassWordDialogFragment.class).findViewById(R.id.tv_forget_password).performClick();
        ForgetPassWordActivity reset = startedActivity(ForgetPassWordActivity.class);
        assertEquals("13922220005", ((EditText) reset.findViewById(R.id.et_phone)).getText().toString());
        click(reset, R.id.tv_verification_code);
        waitFor("code", () -> server.smsCode("13922220005", "forget_pay_password") != null);
        type(reset, R.id.et_verification_code, server.smsCode("13922220005", "forget_pay_password"));
        type(reset, R.id.et_pass_word, "135790");
        type(reset, R.id.et_confirm_pass_word, "135790");
        click(reset, R.id.tv_confirm);
        waitFor("reset", reset::isFinishing);

        click(me, R.id.rl_modify_pay_passoword);
        ForgetPassWordActivity change = startedActivity(ForgetPassWordActivity.class);
        type(change, R.id.et_pre_pass_word, "135790");
        type(change, R.id.et_pass_word, "246802");
        type(change, R.id.et_confirm_pass_word, "246802");
        click(change, R.id.tv_confirm);
        waitFor("changed", change::isFinishing);
        assertEquals("修改支付密码成功", ShadowToast.getTextOfLatestToast());
        // Checked through the model: the superseded pay password is refused and the current one
        // accepted. The second call also changes the pay password to "111111" on the server.
        assertNotEquals(0, ForgetPasswordModel.modifyPayPassword("135790", "111111", "111111").code);
        assertEquals(0, ForgetPasswordModel.modifyPayPassword("246802", "111111", "111111").code);
    }

    @Test
    public void logOutFromTheSettings() {
        signIn("13922220006", "abc123");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.tv_logout);
        waitFor("logged out", setting::isFinishing);
        assertFalse(LMGJUser.isLogin());
        // Logging out sends both events; containsAll ignores their order and any other events.
        assertTrue(events().containsAll(Arrays.asList("USER_LOGOUT", "USER_UP")));
        // The push service started at login must be stopped on logout.
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(PushService.class.getName(), push.getComponent().getClassName());
        startedActivity(LoginActivity.class);
    }

    /** A picture in the public Pictures folder, where the picker looks. */
    private static File picture(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        // The bytes are only a text label, not image data; the picker is expected to list it by
        // its location in the folder.
        Files.write(f.toPath(), ("picture " + name).getBytes());
        return f;
    }

    /** Answers the picker the activity opened for a result by tapping its only picture. */
    private static void pickTheOnlyPicture(Activity from) {
        // Consumes the activity's next started-for-result intent, so it must follow the tap that
        // opened the picker.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, asked.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The list is found by position as the third child of the picker's root layout, so a
        // change to the picker's layout order breaks this lookup.
        ListView list = (ListView) root.getChildAt(2);
        // Exactly one entry makes clicking position 0 pick the file the test wrote.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Delivers the picker's result code and data to the requesting activity as
        // onActivityResult would get them.
        shadowOf(from).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void changeTheAvatarWithAPickedPicture() throws Exception {
        signIn("13922220007", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        picture("head.png");
        MeMsgActivity me = Robolectric.buildActivity(MeMsgActivity.class).setup().get();
        TextView inviter = me.findViewById(R.id.tv_recomment);
        // The head tap waits until the profile request has filled in the inviter's mobile.
        waitFor("profile", () -> "13800000000".equals(inviter.getText().toString()));
        click(me, R.id.rl_head);
        pickTheOnlyPicture(me);
        // head_pic changes to the uploaded path only after the upload reply, hence the wait.
        waitFor("head picture kept", () -> LMGJUser.getLMGJUser().head_pic.contains("upload/head_"));
        UserMsgBean info = (UserMsgBean) LoginModel.getUserInfo().data;
        // The locally kept picture must equal what the server's profile now reports.
        assertEquals(info.head_pic, LMGJUser.getLMGJUser().head_pic);
    }

    @Test
    public void cacheIsClearedAfterConfirming() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        // 3 * 1024 = 3072 bytes, which the settings screen shows as "3.00KB".
        Files.write(cached.toPath(), new byte[3 * 1024]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.tv_cache_size);
        assertEquals("3.00KB", size.getText().toString());
        click(setting, R.id.rl_clear_cache);
        confirmAlert();
        assertFalse(cached.exists());
        // An empty cache is shown as "0K", a different format from the non-zero size above.
        assertEquals("0K", size.getText().toString());
    }

    @Test
    public void aForcedUpdateDownloadsTheNewPackage() throws Exception {
        server.publishAppVersion("2.0.0", 110);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fails unless the update dialog appeared on its own when MainActivity started.
        dialogView(main, UpdateDialogFragment.class);
        // offered again while the dialog is up: the new dialog replaces it
        FragmentManager fm = main.getSupportFragmentManager();
        // Shows the dialog again with the same version bean read from the showing one's arguments,
        // as a second offer would.
        UpdateDialogFragment.show(fm, fm.findFragmentByTag("UpdateDialogFragment").getArguments().<VersionUpBean>getParcelable(UpdateDialogFragment.KEY_BEAN));
        shadowOf(Looper.getMainLooper()).idle();
        // After the transactions run, only one UpdateDialogFragment may remain: the old one was
        // removed, not stacked.
        assertEquals(1, fm.getFragments().stream().filter(f -> f instanceof UpdateDialogFragment).count());
        dialogView(main, UpdateDialogFragment.class).findViewById(R.id.btn_confirm).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(server.root() + "files/app/guanjia-2.0.0.apk", download.getStringExtra(DownloadService.KEY_URL));
        // handleIntent runs the download synchronously on the test thread; the looper idle after
        // it delivers the install request it posts.
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] apk = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS), "guanjia_update.apk").toPath());
        // The downloaded bytes are expected to name the requested package, which proves the file
        // came from the published URL.
        assertTrue(new String(apk).contains("guanjia-2.0.0.apk"));
    }

    /** The home tab's "add a credit card" footer, laid out as the screen shows it. */
    private static View addCardFooter(MainActivity main) {
        // The footer exists only once the RecyclerView has laid out its items, so the list is laid
        // out before the lookup.
        return laidOut((RecyclerView) tab(main, HomeFragment.class).getView().findViewById(R.id.rv_cards))
                .findViewById(R.id.rl_home_foot);
    }

    /** Fills one photo slot of the real-name screen through the action sheet (0 album, 1 camera). */
    private static ShadowActivity.IntentForResult photo(RealNameAuthActivity auth, int slot, int choice) {
        // Tapping a slot opens an action sheet dialog whose rows are indexed by choice.
        click(auth, slot);
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        sheet.getChildAt(choice).performClick();
        // Album picks are left for pickTheOnlyPicture to consume, so null is returned; the camera
        // request is taken here and returned.
        return choice == 0 ? null : shadowOf(auth).getNextStartedActivityForResult();
    }

    @Test
    public void realNameCheckOpensTheHomeTabGate() throws Exception {
        signIn("13922220008", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        picture("card.png");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before the real-name check the footer refuses with a toast and opens
        // RealNameAuthActivity instead of adding a card.
        addCardFooter(main).performClick();
        assertEquals("请先实名登记", ShadowToast.getTextOfLatestToast());
        ActivityController<RealNameAuthActivity> screen = Robolectric.buildActivity(RealNameAuthActivity.class,
                nextStarted(RealNameAuthActivity.class)).setup();
        // without external storage the camera gets no file to write, and its answer fills no slot
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The camera answer is OK with an empty intent; the later steps only work if this slot is
        // still open to the second attempt.
        shadowOf(screen.get()).receiveResult(photo(screen.get(), R.id.rl_id_persion_front, 1).intent, Activity.RESULT_OK, new Intent());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted again, the camera request now carries a FileProvider output URI.
        ShadowActivity.IntentForResult camera = photo(screen.get(), R.id.rl_id_persion_front, 1);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.elnoro.guanjia.FileProvider", output.getAuthority());
        // The camera writes the file the FileProvider URI names (external_root = external storage).
        Files.write(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()).toPath(),
                "camera photo".getBytes());
        // the screen was destroyed while the camera ran: the new one puts the photo in its slot
        RealNameAuthActivity auth = screen.recreate().get();
        // The result arrives with null data, so the recreated screen must know the output file
        // from state kept across recreation.
        shadowOf(auth).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The remaining three slots are filled from the album, each taking the only picture
        // written above.
        for (int slot : new int[]{R.id.rl_id_front, R.id.rl_id_back, R.id.rl_bank_card_front}) {
            photo(auth, slot, 0);
            pickTheOnlyPicture(auth);
        }

        type(auth, R.id.et_name, "张三丰");
        type(auth, R.id.et_id_card_num, "11010119900307123X");
        type(auth, R.id.et_bank_num, "6222020200112233445");
        type(auth, R.id.et_phone_num, "13922220008");
        click(auth, R.id.tv_get_code);
        // Real-name codes use the "truename_auth" purpose.
        waitFor("code", () -> server.smsCode("13922220008", "truename_auth") != null);
        type(auth, R.id.et_verification_code, server.smsCode("13922220008", "truename_auth"));
        click(auth, R.id.tv_next);
        waitFor("verified", auth::isFinishing);
        assertTrue(LMGJUser.isRealName());
        assertTrue(events().contains("REAL_AUTH_SUCCESS"));
        // The server's profile must agree with the local flag.
        assertEquals(1, ((UserMsgBean) LoginModel.getUserInfo().data).is_truename_auth);

        // The same footer now opens the add-card screen, proving the gate is open.
        addCardFooter(main).performClick();
        startedActivity(AddCreditCardActivity.class);
    }

    @Test
    public void settingsOfferAnOptionalUpdate() {
        server.publishAppVersion("1.9.4", 120);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView flag = setting.findViewById(R.id.tv_new_version);
        // The settings screen checks for updates asynchronously and marks the row once 1.9.4 is
        // found.
        waitFor("new version flagged", () -> "发现新版本".equals(flag.getText().toString()));
        click(setting, R.id.rl_version);
        confirmAlert();
        // Confirming the alert starts the download of the offered version's package.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(server.root() + "files/app/guanjia-1.9.4.apk", download.getStringExtra(DownloadService.KEY_URL));
    }

    @Test
    public void registerRefusesAKnownMobileAndADifferentConfirmation() {
        // The invite code comes from a real account, so the only fault left in the second form is
        // the mismatched confirmation.
        String invite = inviteCodeOf("13922220010");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_phone, "13922220010");
        click(reg, R.id.tv_verification_code);
        // Asking a code for an already registered mobile is refused with a toast.
        waitForToast("该手机号已注册");

        fillRegister(reg, "13922220011", "pass124", invite);
        waitForToast("两次输入的密码不一致");
        assertFalse(reg.isFinishing());
        // The refused form must not have created the account.
        assertNotEquals(0, LoginModel.login("13922220011", "pass123").code);
    }

    private static ForgetPassWordActivity passwordScreen(int type) {
        // Opens the screen straight in a given mode through KEY_TYPE, without going through the
        // profile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPassWordActivity.class)
                .putExtra(ForgetPassWordActivity.KEY_TYPE, type);
        return Robolectric.buildActivity(ForgetPassWordActivity.class, intent).setup().get();
    }

    @Test
    public void wrongPasswordsAndAPayResetWithoutTheCodeAreRefused() {
        register("13922220012", "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13922220012");
        type(login, R.id.et_pass_word, "abc124");
        click(login, R.id.btn_login);
        waitForToast("手机号或密码错误");
        assertFalse(LMGJUser.isLogin());
        // The loading view must be hidden again after the failed login, or the retry below would
        // run behind it.
        assertEquals(View.GONE, login.findViewById(R.id.loading_view).getVisibility());
        type(login, R.id.et_pass_word, "abc123");
        click(login, R.id.btn_login);
        waitFor("logged in", login::isFinishing);

        ForgetPassWordActivity change = passwordScreen(ForgetPassWordActivity.LOGIN_PASS_WORD);
        type(change, R.id.et_pre_pass_word, "abc123");
        type(change, R.id.et_pass_word, "xyz789");
        type(change, R.id.et_confirm_pass_word, "xyz780");
        click(change, R.id.tv_confirm);
        waitForToast("两次输入的密码不一致");
        // A refused change must also clear the loading view.
        assertEquals(View.GONE, change.findViewById(R.id.loading_view).getVisibility());
        type(change, R.id.et_confirm_pass_word, "xyz789");
        click(change, R.id.tv_confirm);
        waitFor("changed", change::isFinishing);

        ForgetPassWordActivity reset = passwordScreen(ForgetPassWordActivity.PAY_PASS_WORD);
        type(reset, R.id.et_pass_word, "135790");
        type(reset, R.id.et_confirm_pass_word, "135790");
        click(reset, R.id.tv_confirm);
        // Checked right after the click with no wait: the empty-code refusal happens before any
        // request.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reset.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void aHelpRequestLeavesLaterUpdateChecksAlone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        waitFor("help page address", () -> LMGJUser.getLMGJUser() != null && LMGJUser.getLMGJUser().help_kf != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Simulates the "REQUEST_HELP" event the app broadcasts; MainActivity answers by opening
        // the help page.
        LMGJUser.sendUserInfoUpdateBroadcastReceiver(main, new EventBean("REQUEST_HELP", null));
        shadowOf(Looper.getMainLooper()).idle();
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LMGJUser.getLMGJUser().help_kf, help.getStringExtra(WebActivity.KEY_URL));

        server.publishAppVersion("1.9.4", 120);
        // Triggers an update check after the help request has been handled.
        main.onChangeListener(true);
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Null means the check opened only its dialog; the help page was not opened a second time.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anOptionalUpdateNotShownKeepsTheTimeItWasLastShown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.publishAppVersion("1.9.4", 120);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onChangeListener(true);
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        SharedPreferences sp = main.getSharedPreferences(LMGJUser.class.getName(), Context.MODE_PRIVATE);
        // 23 * 60 * 60 * 1000 = 82,800,000 ms, so the stored time is 23 hours before now.
        long shown = System.currentTimeMillis() - 23 * 60 * 60 * 1000L;
        sp.edit().putLong("last_up_time", shown).commit();
        // doUpVersion must leave the stored time of the last offer as it was, since no dialog is
        // shown this time.
        main.doUpVersion();
        assertEquals(shown, sp.getLong("last_up_time", -1));
    }

    /** FileProvider keeps the folders of the first test that used it; each test has its own. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // Replacing FileProvider's static cache with an empty map makes it rebuild its paths from
        // this test's directories.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void noNewerVersion() {
        // Puts back version 1.9.3 so an update published by one test is not offered in the next.
        server.publishAppVersion("1.9.3", 120);
    }
}
