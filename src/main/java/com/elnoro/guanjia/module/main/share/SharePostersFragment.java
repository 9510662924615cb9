/*
 * Shows one poster page: it loads an image URL, overlays the signed-in user's own QR code and
 * invitation code, and can render its poster container into a bitmap for sharing or saving. The
 * URL arrives through newInstance's arguments and is read in onCreate. Views are bound in
 * onViewCreated and filled in onActivityCreated, which runs after it, so initData can rely on the
 * bound views.
 */
package com.elnoro.guanjia.module.main.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnoro.guanjia.R;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.QRCodeUtil;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ViewUtil;

public class SharePostersFragment extends Fragment {
    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String KEY_URL = "param1";

    private String mUrl;

    ImageView iv_img;
    ImageView iv_qr_code;
    TextView tv_recommend;
    ConstraintLayout cl_img;


    public SharePostersFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment SharePostersFragment.
     */
    public static SharePostersFragment newInstance(String param1) {
        SharePostersFragment fragment = new SharePostersFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString(KEY_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_share_posters, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initView(View view) {

        iv_img = view.findViewById(R.id.iv_img);
        iv_qr_code = view.findViewById(R.id.iv_qr_code);
        tv_recommend = view.findViewById(R.id.tv_recommend);
        // Applies a font loaded from the assets path to the invitation code text.
        StringUtil.setFont(tv_recommend, "fonts/menlo_regular.ttf");
        cl_img = view.findViewById(R.id.cl_img);
    }


    private void initData() {
        Glide.with(this)
                .load(mUrl).into(iv_img);
        // The QR code holds the user's own_qrcode value and is drawn 100dp wide, converted to
        // pixels for this screen's density.
        Bitmap qrCodeBitmap = QRCodeUtil.createQRCodeBitmap(LMGJUser.getLMGJUser().own_qrcode, ViewUtil.dpToPx(100, getContext()));
        iv_qr_code.setImageBitmap(qrCodeBitmap);
        tv_recommend.setText(String.format("邀请码：%s", LMGJUser.getLMGJUser().invited_code));
    }


    /**
     * Renders only cl_img, the poster container, rather than the fragment's whole root view.
     */
    public Bitmap getImgBitMap() {
        return getBitmap(cl_img);
    }

    @NonNull
    private Bitmap getBitmap(View view) {
        // Uses the measured size, so the view must already be laid out; a zero width or height
        // makes Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the hierarchy as it is right now, so a poster image still loading through Glide is
        // missing from the bitmap.
        view.draw(canvas);
        return bitmap;
    }

}
