package com.elnoro.guanjia.module.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

/**
 * Prompt for an optional upgrade (type 120); the forced one is UpdateDialogFragment.
 * "立即更新" starts DownloadService with the APK address; "以后再说" runs the caller's listener.
 */
public class UpdateDialog {

    public static void show(final Context context, String msg, final String url,
                            DialogInterface.OnClickListener laterListener) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(msg)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
                        intent.putExtra(DownloadService.KEY_URL, url);
                        context.startService(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("以后再说", laterListener)
                .show();
    }
}
