package com.elnoro.guanjia.util;

import android.os.Build;

/**
 * Device facts sent as request headers (Mobile-Brand, Mobile-Model, Device-No, Mac-Address).
 * OkHttp rejects null and non-ASCII header values, so every field is a non-null ASCII string.
 */
public class PhoneInfoUtil {
    public static String BrandVersion = "";
    public static String ModelVersion = "";
    /**
     * Reading the IMEI needs READ_PHONE_STATE, which the app does not ask for at start; left empty.
     */
    public static String PhoneIMEI = "";
    /**
     * Not readable on current Android versions; left empty.
     */
    public static String MAC = "";

    /**
     * Fills the fields; called once from BaseApplication.onCreate.
     */
    public static void init() {
        BrandVersion = ascii(Build.BRAND);
        ModelVersion = ascii(Build.MODEL);
    }

    /**
     * Keeps only printable ASCII characters; null gives "".
     */
    private static String ascii(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= 0x20 && c < 0x7f) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }
}
