package com.elnoro.guanjia.util;

import android.graphics.Typeface;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import com.elnoro.guanjia.base.baseclass.BaseApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

/**
 * String formatting helpers: masking of personal data, money and number formatting.
 */
public class StringUtil {

    /**
     * Masks a real name, keeping the first and (for three or more characters) the last character:
     * "张三丰" gives "张*丰", "张三" gives "张*". Null gives "".
     */
    public static String handleName(String realName) {
        if (realName == null) {
            return "";
        }
        String name = realName.trim();
        int length = name.length();
        if (length < 2) {
            return name;
        }
        if (length == 2) {
            return name.charAt(0) + "*";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(name.charAt(0));
        for (int i = 1; i < length - 1; i++) {
            sb.append('*');
        }
        sb.append(name.charAt(length - 1));
        return sb.toString();
    }

    /**
     * The last four characters of a card number, without any prefix; shorter numbers are returned
     * whole. Null gives "".
     */
    public static String getCardTailNum(String bankNo) {
        if (bankNo == null) {
            return "";
        }
        String no = bankNo.replace(" ", "");
        return no.length() <= 4 ? no : no.substring(no.length() - 4);
    }

    /**
     * "13812341234" gives "138****1234". Numbers shorter than 7 characters are returned as they are.
     */
    public static String maskMobile(String mobile) {
        if (mobile == null) {
            return "";
        }
        if (mobile.length() < 7) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * Shows only the last four digits: "**** **** **** 1234".
     */
    public static String maskCardNo(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        return "**** **** **** " + getCardTailNum(cardNo);
    }

    /**
     * Two decimals, rounded half up: 12.5f gives "12.50".
     */
    public static String floatToString(float value) {
        return floatToString(value, 2);
    }

    /**
     * The given number of decimals, rounded half up: (0.55f, 2) gives "0.55", (3f, 1) gives "3.0".
     */
    public static String floatToString(float value, int digits) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return String.valueOf(value);
        }
        // Through the decimal string, so 0.55f is 0.55 and not 0.550000011920929.
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Drops trailing zeros and a trailing dot: "2.50" gives "2.5", "2.0" gives "2".
     */
    public static String subZeroAndDot(String number) {
        if (number == null) {
            return "";
        }
        if (number.indexOf('.') > 0) {
            number = number.replaceAll("0+$", "");
            number = number.replaceAll("\\.$", "");
        }
        return number;
    }

    /**
     * Rounds to two decimals, half up: 7.505 gives 7.51.
     */
    public static double formatDouble(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Grouped with at most three decimals in the default locale, e.g. 1234.5f gives "1,234.5".
     * Same as PreviewProgramUi's private helper.
     */
    public static String handlerMoney(float money) {
        return NumberFormat.getInstance().format(money);
    }

    public static String getStringFromId(@StringRes int id) {
        return BaseApplication.getBaseApplication().getString(id);
    }

    /**
     * The part after the last '/'.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * A CJK unified ideograph of the basic block (U+4E00..U+9FA5).
     */
    public static boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * Accepts only Chinese characters: a chunk with any other character is dropped whole.
     */
    public static InputFilter createChineseInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!isChinese(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
    }

    /**
     * Sets a font from the assets, as ShareFragment and MeUi do inline.
     */
    public static void setFont(TextView textView, String assetPath) {
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), assetPath));
    }
}
