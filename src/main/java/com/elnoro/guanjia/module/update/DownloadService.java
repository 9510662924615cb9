package com.elnoro.guanjia.module.update;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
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
 * Downloads the new APK given in the "url" extra into the app's external files
 * (Download/), showing the progress in a notification, then opens the system installer.
 * <p>
 * Requests are handled one after another. A second request for a URL that was already downloaded
 * in this run (the update button stays tappable) only opens the installer again.
 */
public class DownloadService extends IntentService {

    public static final String KEY_URL = "url";

    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 0x3001;
    private static final String APK_NAME = "guanjia_update.apk";

    /** URL of the last complete download of this process, and where it went. */
    private static String sDoneUrl;
    private static File sDoneFile;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.equals(sDoneUrl) && sDoneFile != null && sDoneFile.exists()) {
            install(sDoneFile);
            return;
        }
        File apk = new File(getDownloadDir(), APK_NAME);
        showProgress(0);
        try {
            download(url, apk);
            sDoneUrl = url;
            sDoneFile = apk;
            cancelNotification();
            install(apk);
        } catch (IOException e) {
            LogUtil.e("update download failed: " + e.getMessage());
            cancelNotification();
            ToastUtil.toastShort("下载失败，请稍后重试");
        }
    }

    private File getDownloadDir() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getCacheDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Writes to a temporary file first, so a broken download never looks complete.
     */
    private void download(String address, File target) throws IOException {
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            long total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        showProgress(percent);
                    }
                }
            }
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("cannot rename " + tmp);
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            // No FileProvider path for the file, or no installer on the device.
            LogUtil.e("cannot open installer: " + e.getMessage());
            ToastUtil.toastShort("安装包已下载到：" + apk.getPath());
        }
    }

    private void showProgress(int percent) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
                        NotificationManager.IMPORTANCE_LOW));
            }
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("正在下载新版本")
                    .setOnlyAlertOnce(true)
                    .setOngoing(true);
        }
        mBuilder.setProgress(100, percent, false).setContentText(percent + "%");
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void cancelNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }
}
