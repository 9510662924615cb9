package com.elnoro.guanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.module.login.model.LoginModel;
import com.elnoro.guanjia.module.login.model.RegisterModel;
import com.elnoro.guanjia.module.main.MainActivity;
import com.elnoro.guanjia.module.main.me.MyRecommendActivity;
import com.elnoro.guanjia.module.main.share.IndependentQrCodeActivity;
import com.elnoro.guanjia.module.main.share.SharePostersActivity;
import com.elnoro.guanjia.module.main.share.SharePostersDetailActivity;
import com.elnoro.guanjia.util.FileUtil;
import com.elnoro.guanjia.util.LMGJUser;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The share tab: invite count and code, posters with the QR code, the personal QR code, people I recommended. */
public class ShareJobsTest extends AppTestBase {

    /** A friend registered with the given invite code; answers the friend's own code. */
    private static String invite(String mobile, String code) {
        RegisterModel.sendSms(mobile, RegisterModel.VALUE_TYPE_REGISTER);
        String sms = server.smsCode(mobile, RegisterModel.VALUE_TYPE_REGISTER);
        assertEquals(0, RegisterModel.register(mobile, "abc123", "abc123", sms, "yes", code).code);
        return mobile;
    }

    private static String codeOf(String mobile) {
        return LoginModel.login(mobile, "abc123").data.getUser().getInvited_code();
    }

    private static MainActivity shareTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a row of the share board that the Umeng stand-in shows. */
    private static void board(String row) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View item = withText(dialog.getWindow().getDecorView(), row);
        assertNotNull(row, item);
        item.performClick();
    }

    /** The text of the QR code an ImageView shows. */
    static String qrText(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
    }

    @Test
    public void shareTabShowsAllInvitedFriendsAndTheCodeInMenlo() {
        signIn("13922220001", "abc123");
        String code = LMGJUser.getLMGJUser().invited_code;
        invite("13922220002", code);
        invite("13922220003", code);
        // a friend of a friend counts as well
        invite("13922220004", codeOf("13922220002"));

        MainActivity main = shareTab();
        TextView count = main.findViewById(R.id.tv_invite_number);
        waitFor("invite count", () -> "3".equals(count.getText().toString()));
        TextView codeView = main.findViewById(R.id.tv_recommend_code);
        assertEquals(code, codeView.getText().toString());
        assertNotNull(codeView.getTypeface());
    }

    @Test
    public void postersCarryMyQrCodeAndAreSharedOrSavedAsPng() throws Exception {
        signIn("13922220011", "abc123");
        MainActivity main = shareTab();
        main.findViewById(R.id.cl_1).performClick();
        SharePostersActivity posters = startedActivity(SharePostersActivity.class);
        RecyclerView grid = posters.findViewById(R.id.rv);
        waitFor("posters", () -> grid.getAdapter().getItemCount() >= 3 + 1);
        layout(grid);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        SharePostersDetailActivity detail = startedActivity(SharePostersDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = detail.findViewById(R.id.vp_list);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("分享 2/3", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        View page = detail.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(LMGJUser.getLMGJUser().own_qrcode, qrText(page.findViewById(R.id.iv_qr_code)));
        detail.findViewById(R.id.iv_right).performClick();
        board("微信朋友圈");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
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
        File saved = new File(FileUtil.getFilesDirImagePath(qr), "qr_code.png");
        assertTrue(saved.length() > 0);
        assertEquals("图片保存到" + saved.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recommendedFriendsArePagedWithTheirCounts() {
        signIn("13922220031", "abc123");
        String code = LMGJUser.getLMGJUser().invited_code;
        for (int i = 0; i < 12; i++) {
            invite("139222201" + (10 + i), code);
        }
        invite("13922220199", codeOf("13922220110"));

        shareTab().findViewById(R.id.iv_block).performClick();
        MyRecommendActivity mine = startedActivity(MyRecommendActivity.class);
        RecyclerView list = mine.findViewById(R.id.rv);
        MeJobsTest.scroll(list, 12);
        TextView direct = mine.findViewById(R.id.tv_directly_count);
        waitFor("counts", () -> "12人".equals(direct.getText().toString()));
        assertEquals("1人", ((TextView) mine.findViewById(R.id.tv_indirect_count)).getText().toString());
        TextView first = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_mobile);
        assertEquals("13922220121", first.getText().toString());
    }
}
