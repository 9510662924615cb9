/*
 * A confirmation dialog that shows dialog_add_team_sucess, passes its OK tap to an optional
 * listener held in a field, and replaces any copy of itself already showing. show() is the entry
 * point: it removes the old instance, sets the listener and shows the new one, all under the
 * class's simple name as tag.
 */
package com.elnoro.guanjia.widget.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoro.guanjia.R;

/**
 * Shown after a team member was added (AddTeamActivity). OK runs the listener, then closes; the
 * close icon only closes.
 */
public class AddTeamSucessDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Held only in this field and never put in the arguments, so a copy the system rebuilds after
     * recreation has null here; OK then just closes.
     */
    private OnOkListener mOnOkListener;

    public static void show(FragmentManager fm, OnOkListener onOkListener) {
        FragmentTransaction ft = fm.beginTransaction();
        // Only one instance at a time.
        Fragment prev = fm.findFragmentByTag(AddTeamSucessDialogFragment.class.getSimpleName());
        if (prev != null) {
            ft.remove(prev);
        }
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where a plain commit would throw.
        ft.commitAllowingStateLoss();
        AddTeamSucessDialogFragment dialog = new AddTeamSucessDialogFragment();
        dialog.mOnOkListener = onOkListener;
        // The tag must match the one searched for above, or the next show() would not find and
        // remove this dialog.
        dialog.show(fm, AddTeamSucessDialogFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_team_sucess, container, false);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Null when the caller passed null or the fragment was rebuilt, so OK still closes
                // without a callback.
                if (mOnOkListener != null) {
                    mOnOkListener.onOk();
                }
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    public interface OnOkListener {
        void onOk();
    }
}
