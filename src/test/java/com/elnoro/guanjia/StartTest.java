/*
 * Drives the app from its launcher intent and its main screen while logged out, against the
 * in-process stub server that AppTestBase starts. One test runs the launcher twice: the first run
 * goes through GuideActivity, and the second run goes straight to MainActivity. Other tests check
 * what the home tab shows, the tabs that send a logged-out user to LoginActivity, and start-up
 * settings that must survive a restart. Cached static state (current user, database) is cleared
 * after each test, so each test begins as a new process would.
 */
package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.elnoro.guanjia.module.login.LoginActivity;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.WelcomeActivity;
import com.elnoro.guanjia.module.main.home.GuideActivity;
import com.elnoro.guanjia.module.main.home.HomeFragment;
import com.elnoro.guanjia.util.LMGJUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start from the launcher, the logged-out home tab, and the tabs that need a login. */
public class StartTest extends AppTestBase {

    /**
     * Asserts that the launcher intent names WelcomeActivity, creates that activity, then lets one
     * second of main-looper time pass so that its delayed work can start the next screen.
     */
    private static void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void firstRunShowsTheGuideAndLaterStartsGoStraightToMain() {
        launch();
        // Waits until the welcome screen has started GuideActivity, then creates it.
        GuideActivity guide = startedActivity(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View last = null;
        // The pager's children are the pages it keeps attached after moving to the third page, and
        // the child with a click listener is taken as the one that leaves the guide.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                last = pager.getChildAt(i);
            }
        }
        last.performClick();
        MainActivity main = startedActivity(MainActivity.class);
        assertNotNull(tab(main, HomeFragment.class));

        // A second launch in the same test must lead directly to MainActivity, with no guide in
        // between.
        launch();
        startedActivity(MainActivity.class);
    }

    @Test
    public void loggedOutHomeShowsTheDemoCardTheServerBannerAndThePopupOnce() {
        // The banner list is saved by the app's own start-up requests to the stub server, so the
        // home tab can only be checked once it exists.
        waitFor("start-up banners stored", () -> LMGJUser.getLMGJUser().getBannerInfo() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = tab(main, HomeFragment.class);
        waitFor("popup shown", () -> home.getChildFragmentManager().findFragmentByTag("PopDialogFragment") != null);

        // laidOut makes the RecyclerView bind its rows; before layout, findViewById would find no
        // card.
        RecyclerView cards = laidOut((RecyclerView) home.getView().findViewById(R.id.rv_cards));
        TextView demoName = cards.findViewById(R.id.tv_name);
        assertEquals("张*三", demoName.getText().toString());
        ConvenientBanner banner = home.getView().findViewById(R.id.banner);
        // The banner's first child is its ViewPager, which must have one page for each stored
        // banner.
        assertEquals(LMGJUser.getLMGJUser().getBannerInfo().size(), ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

        // A second MainActivity in the same process, given two seconds of looper time, must not
        // show the popup again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home2 = tab(again, HomeFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(home2.getChildFragmentManager().findFragmentByTag("PopDialogFragment"));
    }

    @Test
    public void shareAndMeTabsAskForALoginWhenLoggedOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping a tab that needs a login only toasts and opens LoginActivity.
        main.findViewById(R.id.navigation_share).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        startedActivity(LoginActivity.class);
        main.findViewById(R.id.navigation_me).performClick();
        startedActivity(LoginActivity.class);
        // The main content stays on screen after both refusals.
        assertTrue(main.findViewById(R.id.fl_main).isShown());
    }

    @Test
    public void settingsStoredAtAStartAreThereAgainAfterARestart() throws Exception {
        // level_4 becomes positive only after the start-up settings have arrived from the stub
        // server.
        waitFor("start-up settings", () -> LMGJUser.getLMGJUser().level_4 > 0);
        // Dropping the cached user makes appInitialization reload everything from local storage,
        // as a restarted process would, so the values below must come from what was stored.
        setStatic(LMGJUser.class, "currentUser", null);
        LMGJUser.appInitialization(RuntimeEnvironment.getApplication());
        assertEquals(0.0085f, LMGJUser.getLMGJUser().level_4, 0f);
        assertEquals(server.root() + "pages/repayment_question", LMGJUser.getLMGJUser().repayment_question);
        assertEquals(server.root() + "pages/user_safe", LMGJUser.getLMGJUser().user_safe_url);
    }
}
