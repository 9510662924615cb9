/*
 * Share tab that shows how many people the user has invited and their recommend code, and opens
 * the poster, QR code and recommend screens. The layout is inflated in onCreateView and the views
 * are bound in onViewCreated. The invite count is fetched in onActivityCreated and again on each
 * onResume while logged in. mTask acts as an in-flight guard: doWork starts a request only when
 * mTask is null, and every completion path sets it back to null, so overlapping lifecycle calls
 * never start a second request.
 */
package com.elnoro.guanjia.module.main.share;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseAsyncTask;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.module.main.me.MyRecommendActivity;
import com.elnoro.guanjia.module.main.me.model.InvitedModel;
import com.elnoro.guanjia.module.main.me.model.entity.InviteNumberBean;
import com.elnoro.guanjia.util.LMGJUser;

/**
 * Use the {@link ShareFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShareFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Non-null only while an invite-count request is running.
     */
    InvitedNumberTask mTask;
    BaseUi mBaseUi;
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    ConstraintLayout cl1,cl3;
    TextView tv_invited_count,tv_recommend_code;
    ImageView iv_block;
    public ShareFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ShareFragment.
     */
    public static ShareFragment newInstance(String param1, String param2) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built through the no-argument constructor has no arguments, so both params
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_share, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created once the view exists, since the task callbacks hide its loading view.
        mBaseUi = new BaseUi(this);
        initView(view);


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This first fetch runs without the login check that onResume applies.
        doWork();
    }

    public void doWork()
    {
        if(mTask==null)
        {
            mTask=new InvitedNumberTask();
            // The task is run against the hosting activity.
            mTask.execute(getBaseActivity());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if(LMGJUser.isLogin())
        {
            doWork();
        }

    }

    class InvitedNumberTask extends BaseAsyncTask
    {

        @Override
        protected APIResponse doWorkBackground()throws Exception {
            return InvitedModel.invitedNumber();
        }

        @Override
        protected void onError(@Nullable Exception e) {
            super.onError(e);
            // Clearing mTask lets the next resume try again after a failure.
            mBaseUi.getLoadingView().hide();
            mTask=null;
        }

        @Override
        protected void onSuccess(APIResponse result) {

            mBaseUi.getLoadingView().hide();
            // When data is null, the views keep whatever text they already had.
            if(result.data!=null)
            {
                InviteNumberBean data=(InviteNumberBean)result.data;
                // Shows the sum of direct and indirect invites, so 3 direct and 5 indirect shows
                // "8". The "" turns the sum into text, because setText with an int would treat it
                // as a string resource id.
                tv_invited_count.setText(""+(data.direct_invited_number+data.indirect_invited_number));
                // The code comes from the cached LMGJUser, not from this response.
                tv_recommend_code.setText(LMGJUser.getLMGJUser().invited_code);
            }
            mTask=null;
        }

        @Override
        protected void onAPIError(APIResponse error) {
            super.onAPIError(error);

            mBaseUi.getLoadingView().hide();
            mTask=null;
        }
    }
    private void initView(View view) {
        tv_invited_count=view.findViewById(R.id.tv_invite_number);
        tv_invited_count.setOnClickListener(this);
        tv_recommend_code=view.findViewById(R.id.tv_recommend_code);
        // Loads the Menlo font from the assets folder for the recommend code.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/menlo_regular.ttf");
        tv_recommend_code.setTypeface(tf);
        tv_recommend_code.setOnClickListener(this);
        tv_invited_count.setOnClickListener(this);
        iv_block=view.findViewById(R.id.iv_block);
        iv_block.setOnClickListener(this);
        cl1=view.findViewById(R.id.cl_1);
        cl3=view.findViewById(R.id.cl_3);
        cl1.setOnClickListener(this);
        cl3.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Clicks on the two text views reach here too but match no case, so they do nothing.
        switch (v.getId())
        {
            case R.id.iv_block:
                MyRecommendActivity.getNewIntent(getContext());
                break;
            case R.id.cl_1:
                Intent postersIntent=new Intent(getContext(),SharePostersActivity.class);
                getContext().startActivity(postersIntent);
                break;
            case R.id.cl_3:
                Intent qrCodeIntent=new Intent(getContext(),IndependentQrCodeActivity.class);
                getContext().startActivity(qrCodeIntent);
                break;


        }
    }
}
