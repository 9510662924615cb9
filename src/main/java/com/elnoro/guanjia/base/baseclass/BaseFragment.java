package com.elnoro.guanjia.base.baseclass;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elnoro.guanjia.util.LMGJUser;

/**
 * Base of the app's fragments. Like BaseActivity it does not implement View.OnClickListener.
 */
public class BaseFragment extends Fragment {

    private LMGJUser.UserUpdateBroadcastReceiver mUserUpdateBroadcastReceiver;

    /**
     * Looks the id up in this fragment's view; null before onCreateView returned.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        View view = getView();
        return view == null ? null : view.<T>findViewById(id);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Listens, on the activity, for LMGJUser's user-update broadcast and forwards it to
     * onUserUpdate. A second call replaces the first receiver; onDestroy, which comes before the
     * fragment leaves its activity, unregisters it.
     */
    public void registerUserUpdateBroadcastReceiver() {
        unregisterUserUpdateBroadcastReceiver();
        mUserUpdateBroadcastReceiver = new LMGJUser.UserUpdateBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onUserUpdate(intent);
            }
        };
        LMGJUser.registerUserUpdateBroadcastReceiver(getActivity(), mUserUpdateBroadcastReceiver);
    }

    private void unregisterUserUpdateBroadcastReceiver() {
        if (mUserUpdateBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mUserUpdateBroadcastReceiver);
            mUserUpdateBroadcastReceiver = null;
        }
    }

    /**
     * Called for every user-update broadcast once registerUserUpdateBroadcastReceiver ran. Empty
     * here; subclasses call super first.
     */
    public void onUserUpdate(Intent intent) {
    }

    @Override
    public void onDestroy() {
        unregisterUserUpdateBroadcastReceiver();
        super.onDestroy();
    }
}
