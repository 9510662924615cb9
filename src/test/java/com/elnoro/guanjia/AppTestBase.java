package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.database.AppDatabase;
import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.login.model.RegisterModel;
import com.elnoro.guanjia.module.login.model.entity.UserInfo;
import com.elnoro.guanjia.util.LMGJUser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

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

    /** The activity the app started last, created and resumed as the system would. */
    protected static <T extends Activity> T startedActivity(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Registers a user through the app's own models (invited by the stand-in's seed user). */
    protected static void register(String mobile, String password) {
        assertEquals(0, RegisterModel.sendSms(mobile, RegisterModel.VALUE_TYPE_REGISTER).code);
        String code = server.smsCode(mobile, RegisterModel.VALUE_TYPE_REGISTER);
        APIResponse response = RegisterModel.register(mobile, password, password, code, "yes", "888888");
        assertEquals(response.message, 0, response.code);
    }

    /** Registers and logs a user in the way LoginActivity keeps it. */
    protected static void signIn(String mobile, String password) {
        register(mobile, password);
        APIResponse<UserInfo> login = LoginModel.login(mobile, password);
        assertEquals(login.message, 0, login.code);
        LMGJUser.saveCurrentUserForLocal(login.data);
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
}
