package com.elnoro.guanjia.util;

import android.support.v4.app.FragmentManager;

import com.elnoro.guanjia.widget.dialog.ConfirmDialog;

/**
 * Shortcuts for the app's common dialogs.
 */
public class DialogUtil {

    /**
     * Shows a ConfirmDialog with the given texts; an empty content hides the message line.
     */
    public static void showConfirmDialog(String title, String content, String cancelText, String confirmText,
                                         FragmentManager fragmentManager, ConfirmDialog.OnDialogCallback callback) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(title, content, cancelText, confirmText);
        dialog.setOnDialogCallback(callback);
        dialog.show(fragmentManager, ConfirmDialog.class.getSimpleName());
    }
}
