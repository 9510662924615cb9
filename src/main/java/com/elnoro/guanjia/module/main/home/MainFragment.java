package com.elnoro.guanjia.module.main.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseFragment;
import com.elnoro.guanjia.module.main.home.ui.MainUi;
import com.elnoro.guanjia.widget.dialog.MainDialogFragment;

/**
 * Home tab of MainActivity: MainUi's tabs ("我要办卡" / "我要还款") over a pager of
 * HandleCardFragment and HomeFragment, and the "+" button that opens MainDialogFragment
 * (collect money / add a credit card).
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    private MainUi mMainUi;

    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MainUi looks its views up through this fragment, so the view must exist first.
        mMainUi = new MainUi(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_top_add:
                MainDialogFragment.show(getChildFragmentManager());
                break;
        }
    }
}
