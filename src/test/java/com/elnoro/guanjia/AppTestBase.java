package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.database.AppDatabase;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.login.model.RegisterModel;
import com.elnoro.guanjia.module.login.model.entity.UserInfo;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.home.model.entity.AddCreditBean;
import com.elnoro.guanjia.module.main.me.model.BankCardModel;
import com.elnoro.guanjia.util.LMGJUser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Base of the app's tests: the backend stand-in (stubs/server) runs in-process on a free port, and
 * the app reaches it through its guanjia.api.root setting. Helpers wait for the app's background
 * tasks the way the main thread would see them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("guanjia.api.root", server.root());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Static state outlives a test in the same sandbox; drop it as a new process would. */
    @After
    public void resetProcessState() throws Exception {
        setStatic(LMGJUser.class, "currentUser", null);
        setStatic(AppDatabase.class, "sInstance", null);
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Runs the main looper until the condition holds (background tasks post their results to it).
     * A condition that throws (a view not there yet) counts as not holding.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                last = null;
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(what, e);
            }
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity the app started next (waiting for a background task to start it), created and resumed. */
    protected static <T extends Activity> T startedActivity(Class<T> cls) {
        return Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
    }

    /** Registers a user through the app's own models (invited by the stand-in's seed user). */
    protected static void register(String mobile, String password) {
        register(mobile, password, "8888");
    }

    /** Registers a user invited with this invitation code. */
    protected static void register(String mobile, String password, String inviteCode) {
        assertEquals(0, RegisterModel.sendSms(mobile, RegisterModel.VALUE_TYPE_REGISTER).code);
        String code = server.smsCode(mobile, RegisterModel.VALUE_TYPE_REGISTER);
        APIResponse response = RegisterModel.register(mobile, password, password, code, "yes", inviteCode);
        assertEquals(response.message, 0, response.code);
    }

    /** Registers and logs a user in the way LoginActivity keeps it. */
    protected static void signIn(String mobile, String password) {
        register(mobile, password);
        logIn(mobile, password);
    }

    /** Logs an existing (e.g. seed) user in the way LoginActivity keeps it. */
    protected static void logIn(String mobile, String password) {
        APIResponse<UserInfo> login = LoginModel.login(mobile, password);
        assertEquals(login.message, 0, login.code);
        LMGJUser.saveCurrentUserForLocal(login.data);
    }

    /** Lays the screen out (so list headers and rows are attached) and finds the view. */
    protected static <T extends android.view.View> T shown(Activity activity, int id) {
        return laidOut(activity.getWindow().getDecorView()).findViewById(id);
    }

    /** Lays a view out on a large screen, so that a list binds all its rows (after the pending work ran). */
    protected static <V extends android.view.View> V laidOut(V view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    /** Whether some view under root shows this text (e.g. a list's footer, after laidOut). */
    protected static boolean shows(android.view.View root, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The child of a list (after laidOut) that shows this text somewhere inside it. */
    protected static android.view.View rowWith(android.view.ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The Intent of the activity the app starts next, waiting for a background task to start it. */
    protected static Intent nextStarted(Class<?> cls) {
        waitFor(cls.getSimpleName() + " started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The text of the TextView with this id under root. */
    protected static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The rows of an LRecyclerView's own adapter (headers and footer left out). */
    protected static int rowCount(android.support.v7.widget.RecyclerView list) {
        return ((com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** The signed-in user's local message counters (MSG_NOTICE, MSG_ACTIVITY, MSG_PERSONAL). */
    protected static com.elnoro.guanjia.util.SPUtils counters() {
        return com.elnoro.guanjia.util.SPUtils.getInstance("" + LMGJUser.getLMGJUser().user_id);
    }

    /** The tab fragment of this class that MainActivity's MainFragment holds. */
    protected static <T extends Fragment> T tab(MainActivity main, Class<T> cls) {
        Fragment tabs = main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The view of the dialog fragment of this class (shown with its class name as tag), once it is there. */
    protected static View dialogView(FragmentActivity activity, Class<? extends Fragment> cls) {
        FragmentManager fm = activity.getSupportFragmentManager();
        waitFor(cls.getSimpleName(), () -> fm.findFragmentByTag(cls.getSimpleName()) != null);
        return fm.findFragmentByTag(cls.getSimpleName()).getView();
    }

    /** The shown TextViews under root whose text is exactly this one. */
    protected static List<View> withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !(v instanceof TextView) || !text.equals(((TextView) v).getText().toString()));
        return found;
    }

    /** Taps the row of the share board (the Umeng stand-in's dialog) that reads this text. */
    protected static void board(String row) {
        List<View> found = withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), row);
        assertFalse("no share row " + row, found.isEmpty());
        found.get(0).performClick();
    }

    /** The text of the QR code an ImageView shows. */
    protected static String qrText(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
        // The app's code has a one-module margin, which the finder misreads for a few links; read it as a pure code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** Scrolls an LRecyclerView to its end until its pages have brought this many rows and its footer shows the end hint. */
    protected static void scrollToEnd(RecyclerView list, String endHint, int rows) {
        waitFor(rows + " rows and " + endHint, () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return rowCount(laidOut(list)) == rows && shows(list, endHint);
        });
    }

    /** Adds a credit card through the app's model with the SMS code the stand-in sent; answers its id. */
    protected static long addCreditCard(String mobile, String no, String repaymentDay, String billDay, String owing, String limit) {
        RegisterModel.sendSms(mobile, RegisterModel.VALUE_TYPE_CREDIT_CARD);
        APIResponse<AddCreditBean> added = BankCardModel.addCreditCard(no, mobile, repaymentDay, billDay,
                server.smsCode(mobile, RegisterModel.VALUE_TYPE_CREDIT_CARD), owing, limit);
        assertEquals(added.message, 0, added.code);
        return added.data.id;
    }

    /** Adds a savings card through the app's model with the SMS code the stand-in sent. */
    protected static void addSavingsCard(String mobile, String no) {
        RegisterModel.sendSms(mobile, RegisterModel.VALUE_TYPE_BANK_CARD);
        APIResponse added = BankCardModel.addBankCard(no, mobile, server.smsCode(mobile, RegisterModel.VALUE_TYPE_BANK_CARD));
        assertEquals(added.message, 0, added.code);
    }

    /** Runs a step whose requests (this many) fail with a network error: the backend root is a closed port for them. */
    protected static void withoutNetwork(int requests, Runnable step) throws Exception {
        int closed;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ShadowToast.reset();
        System.setProperty("guanjia.api.root", "http://127.0.0.1:" + closed + "/");
        try {
            step.run();
            waitFor(requests + " network errors", () -> ShadowToast.shownToastCount() == requests
                    && "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("guanjia.api.root", server.root());
        }
    }

    /** Holds the app's next requests (its tasks run one after another) until the returned latch opens. */
    protected static CountDownLatch holdRequests() {
        CountDownLatch held = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return held;
    }

    /**
     * Lets a screen's first page (held by holdRequests) arrive and fails with a network error the next
     * page its list then asks for; the caller loads more again as a user would.
     */
    protected static void nextPageFailsOnce(CountDownLatch firstPage, RecyclerView list, int requests) throws Exception {
        CountDownLatch nextPage = holdRequests();
        firstPage.countDown();
        waitFor("first page", () -> rowCount(list) > 0);
        withoutNetwork(requests, () -> {
            laidOut(list);
            nextPage.countDown();
        });
    }

    /** Answers the AlertDialog shown last (the platform's or the support library's) with its positive button. */
    protected static void confirmAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
