/*
 * Exercises the share tab and the screens it opens: the invite count and code, posters, the
 * personal QR code and the recommended-friends list. Friends register with the signed-in user's
 * invite code, or with a friend's code read by logging that friend in, so direct and indirect
 * referrals both exist before the screens load. Sharing and saving go through the share board, and
 * failed page loads are injected with holdRequests and nextPageFailsOnce.
 */
package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.me.MyRecommendActivity;
import com.elnoro.guanjia.module.main.share.IndependentQrCodeActivity;
import com.elnoro.guanjia.module.main.share.SharePostersActivity;
import com.elnoro.guanjia.module.main.share.SharePostersDetailActivity;
import com.elnoro.guanjia.util.FileUtil;
import com.elnoro.guanjia.util.LMGJUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/** The share tab: invite count and code, posters with the QR code, the personal QR code, people I recommended. */
public class ShareJobsTest extends AppTestBase {

    private static String codeOf(String mobile) {
        // Logs in with the given mobile and "abc123" only to read that user's invite code, which
        // is used to register friends of friends.
        return LoginModel.login(mobile, "abc123").data.getUser().getInvited_code();
    }

    private static MainActivity shareTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_share).performClick();
        // Idling runs the tab switch so that the share fragment's views exist when callers look
        // them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void shareTabShowsAllInvitedFriendsAndTheCodeInMenlo() {
        signIn("13922220001", "abc123");
        String code = LMGJUser.getLMGJUser().invited_code;
        // Two friends register with this code directly and one registers through a friend's code,
        // so 2 + 1 = 3 are counted.
        register("13922220002", "abc123", code);
        register("13922220003", "abc123", code);
        // a friend of a friend counts as well
        register("13922220004", "abc123", codeOf("13922220002"));

        MainActivity main = shareTab();
        TextView count = main.findViewById(R.id.tv_invite_number);
        waitFor("invite count", () -> "3".equals(count.getText().toString()));
        TextView codeView = main.findViewById(R.id.tv_recommend_code);
        assertEquals(code, codeView.getText().toString());
        // The code view must have a typeface set.
        assertNotNull(codeView.getTypeface());
    }

    @Test
    public void postersCarryMyQrCodeAndAreSharedOrSavedAsPng() throws Exception {
        signIn("13922220011", "abc123");
        MainActivity main = shareTab();
        main.findViewById(R.id.cl_1).performClick();
        SharePostersActivity posters = startedActivity(SharePostersActivity.class);
        RecyclerView grid = posters.findViewById(R.id.rv);
        // The grid must hold at least four adapter items before position 2 is tapped.
        waitFor("posters", () -> grid.getAdapter().getItemCount() >= 3 + 1);
        laidOut(grid);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        SharePostersDetailActivity detail = startedActivity(SharePostersDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = detail.findViewById(R.id.vp_list);
        // Tapping adapter position 2 opens pager page index 1, titled "分享 2/3", the second of
        // three.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("分享 2/3", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        View page = detail.getSupportFragmentManager().getFragments().get(1).getView();
        // The QR image on the second page decodes to the user's own_qrcode.
        assertEquals(LMGJUser.getLMGJUser().own_qrcode, qrText(page.findViewById(R.id.iv_qr_code)));
        detail.findViewById(R.id.iv_right).performClick();
        board("微信朋友圈");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The camera folder is created beforehand. Saving writes one file ending in qr_code.png
        // into it and finishes the screen.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        detail.findViewById(R.id.iv_right).performClick();
        board("保存到本地");
        File[] saved = camera.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("qr_code.png"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aPosterPageLostToTheNetworkEndsTheLoadingFooter() throws Exception {
        signIn("13922220012", "abc123");
        // Requests are held from the start so that the first page can be released and the next
        // page made to fail once.
        CountDownLatch firstPage = holdRequests();
        SharePostersActivity posters = Robolectric.buildActivity(SharePostersActivity.class).setup().get();
        RecyclerView grid = posters.findViewById(R.id.rv);
        nextPageFailsOnce(firstPage, grid, 1);
        // After the failed page, the loading footer text no longer shows.
        assertFalse(shows(laidOut(grid), "拼命加载中"));
    }

    @Test
    public void personalQrCodeIsMineAndIsSharedOrSaved() throws Exception {
        signIn("13922220021", "abc123");
        shareTab().findViewById(R.id.cl_3).performClick();
        IndependentQrCodeActivity qr = startedActivity(IndependentQrCodeActivity.class);
        assertEquals(LMGJUser.getLMGJUser().own_qrcode, qrText(qr.findViewById(R.id.iv_qr_code)));
        qr.findViewById(R.id.btn_share).performClick();
        board("微信");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        qr.findViewById(R.id.btn_share).performClick();
        board("保存到本地");
        // Saving writes qr_code.png under the app's image folder, and the toast names that path.
        File saved = new File(FileUtil.getFilesDirImagePath(qr), "qr_code.png");
        assertTrue(saved.length() > 0);
        assertEquals("图片保存到" + saved.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendedFriendsArePagedWithTheirCounts() throws Exception {
        signIn("13922220031", "abc123");
        String code = LMGJUser.getLMGJUser().invited_code;
        for (int i = 0; i < 12; i++) {
            // The twelve direct friends get mobiles 13922220110 through 13922220121. One more
            // registers with the first friend's code, giving one indirect friend.
            register("139222201" + (10 + i), "abc123", code);
        }
        register("13922220199", "abc123", codeOf("13922220110"));

        shareTab().findViewById(R.id.iv_block).performClick();
        CountDownLatch held = holdRequests();
        MyRecommendActivity mine = startedActivity(MyRecommendActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv);
        // Page 2 fails once. onLoadMore then loads it again, and scrolling reaches the end text
        // with 12 entries.
        nextPageFailsOnce(held, list, 2);
        assertFalse("the failed page ends the loading footer", shows(laidOut(list), "拼命加载中"));
        mine.onLoadMore();
        scrollToEnd(list, "已经全部为你呈现了", 12);
        TextView direct = mine.findViewById(R.id.tv_directly_count);
        waitFor("counts", () -> "12人".equals(direct.getText().toString()));
        assertEquals("1人", ((TextView) mine.findViewById(R.id.tv_indirect_count)).getText().toString());
        TextView first = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_mobile);
        // Adapter position 1 holds 13922220121, the last friend registered.
        assertEquals("13922220121", first.getText().toString());
    }
}
