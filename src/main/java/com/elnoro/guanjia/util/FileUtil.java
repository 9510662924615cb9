package com.elnoro.guanjia.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.net.URLConnection;

/**
 * File locations and types.
 */
public class FileUtil {

    /**
     * The directory for saved images, created if needed, ending with a separator. It is the app's
     * external pictures directory when external storage is mounted, its internal files
     * directory otherwise.
     */
    public static String getFilesDirImagePath(Context context) {
        File dir = null;
        if (hasSdcard()) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = dir.getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The MIME type from the file extension; application/octet-stream when unknown. Never null.
     */
    public static String getMimeType(String fileName) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        return type == null ? "application/octet-stream" : type;
    }
}
