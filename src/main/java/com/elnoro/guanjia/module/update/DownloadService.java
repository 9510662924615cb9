/*
 * Runs on IntentService's single worker thread, one intent at a time. onHandleIntent reads the
 * address, download streams it into one fixed file, and install hands that file to the package
 * installer only after download returned normally. An IOException from the download is logged and
 * reported with a toast, and nothing is installed.
 */
package com.elnoro.guanjia.module.update;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.elnoro.guanjia.util.LogUtil;
import com.elnoro.guanjia.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK given in the "url" extra into the app's external files (Download/), then
 * opens the system installer.
 */
public class DownloadService extends IntentService {

    public static final String KEY_URL = "url";

    /**
     * Because the name is fixed, each download overwrites the previous file.
     */
    private static final String APK_NAME = "guanjia_update.apk";

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing intent, or an absent or empty url, ends the call without any download.
        String url = intent == null ? null : intent.getStringExtra(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // getExternalFilesDir makes the directory, which the FileProvider paths cover. Without
        // external storage it is null and the download fails below with an IOException.
        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
        try {
            download(url, apk);
            install(apk);
        } catch (IOException e) {
            LogUtil.e("update download failed: " + e.getMessage());
            ToastUtil.toastShort("下载失败，请稍后重试");
        }
    }

    private void download(String address, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // These timeouts are 15 s to connect and 30 s between reads. A stalled server then ends in
        // an IOException instead of holding the worker thread.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            // Any status other than 200 throws before the file is opened. That includes a redirect
            // the connection did not follow, so an error body is never written or installed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // The file is created or truncated only after the status check. try-with-resources
            // closes both streams before the finally block disconnects.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at end of stream, and only the bytes actually read are written.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A Service is not an Activity context, so starting an activity from it needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
