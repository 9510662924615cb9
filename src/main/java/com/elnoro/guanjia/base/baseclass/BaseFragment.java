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
     * The context the receiver was registered on, kept so it can be unregistered after detach.
     */
    private Context mReceiverContext;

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
     * Listens for LMGJUser's user-update broadcast and forwards it to onUserUpdate. A second call
     * replaces the first receiver; onDestroy unregisters it.
     */
    public void registerUserUpdateBroadcastReceiver() {
        unregisterUserUpdateBroadcastReceiver();
        Context context = getActivity();
        if (context == null) {
            return;
        }
        mReceiverContext = context;
        mUserUpdateBroadcastReceiver = new LMGJUser.UserUpdateBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onUserUpdate(intent);
            }
        };
        LMGJUser.registerUserUpdateBroadcastReceiver(context, mUserUpdateBroadcastReceiver);
    }

    private void unregisterUserUpdateBroadcastReceiver() {
        if (mUserUpdateBroadcastReceiver != null && mReceiverContext != null) {
            try {
                mReceiverContext.unregisterReceiver(mUserUpdateBroadcastReceiver);
            } catch (Exception ignored) {
            }
        }
        mUserUpdateBroadcastReceiver = null;
        mReceiverContext = null;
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
