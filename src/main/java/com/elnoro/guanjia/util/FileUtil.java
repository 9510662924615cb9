package com.elnoro.guanjia.util;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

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
        String type = null;
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0 && dot < fileName.length() - 1) {
                String extension = fileName.substring(dot + 1).toLowerCase(Locale.US);
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (type == null) {
                    if ("jpg".equals(extension) || "jpeg".equals(extension)) {
                        type = "image/jpeg";
                    } else if ("png".equals(extension)) {
                        type = "image/png";
                    }
                }
            }
        }
        return type == null ? "application/octet-stream" : type;
    }
}
