/*
 * Shows a fixed modal dialog through a static helper that first removes any earlier copy under the
 * same tag. It then inflates a layout whose confirm button and close icon both dismiss it.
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
 * Shown when adding a team member is refused (API code 12005 in AddTeamActivity). It carries a
 * fixed text; OK and the close icon both just close it.
 */
public class AddTeamFailDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The class's simple name is the tag, so the earlier dialog is found and removed in its own
     * transaction before the new one is shown.
     */
    public static void show(FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(AddTeamFailDialogFragment.class.getSimpleName());
        if (prev != null) {
            ft.remove(prev);
        }
        // This commit still goes through after the host's state has been saved, where a plain
        // commit would throw IllegalStateException.
        ft.commitAllowingStateLoss();
        new AddTeamFailDialogFragment().show(fm, AddTeamFailDialogFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, or it would not apply.
        setStyle(STYLE_NORMAL, R.style.DialogFragmentTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_team_fail, container, false);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both controls lead here, so the tapped view is ignored.
        dismiss();
    }
}
