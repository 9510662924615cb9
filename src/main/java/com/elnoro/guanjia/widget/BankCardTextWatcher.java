package com.elnoro.guanjia.widget;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

/**
 * Shows a card number in groups of four ("6222 0212 3456 7890") while it is typed, keeping the
 * cursor after the same character it was after. Deleting a separating space also deletes the
 * character before it, so backspace is never stuck on a space.
 * <p>
 * The text keeps the spaces; callers read it with them.
 */
public class BankCardTextWatcher implements TextWatcher {

    private static final int GROUP = 4;

    private final EditText mEditText;
    private boolean mFormatting;
    /** Index of a single space removed by the edit in progress, or -1. */
    private int mDeletedSpaceAt = -1;

    private BankCardTextWatcher(EditText editText) {
        mEditText = editText;
    }

    /**
     * Formats the field's current text and every later edit. The field is made to accept digits
     * and the separating spaces (a plain number field would filter the spaces out again), while
     * still asking for the number keyboard.
     */
    public static void bind(EditText editText) {
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        BankCardTextWatcher watcher = new BankCardTextWatcher(editText);
        editText.addTextChangedListener(watcher);
        watcher.afterTextChanged(editText.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mFormatting) {
            return;
        }
        mDeletedSpaceAt = count == 1 && after == 0 && s.charAt(start) == ' ' ? start : -1;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting || s == null) {
            return;
        }
        StringBuilder text = new StringBuilder(s.toString());
        int cursor = mEditText.getSelectionEnd();
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        if (mDeletedSpaceAt > 0 && mDeletedSpaceAt <= text.length()) {
            text.deleteCharAt(mDeletedSpaceAt - 1);
            cursor = mDeletedSpaceAt - 1;
        }
        mDeletedSpaceAt = -1;

        // Characters (not spaces) that stand before the cursor.
        int charsBeforeCursor = 0;
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ') {
                continue;
            }
            if (i < cursor) {
                charsBeforeCursor++;
            }
            plain.append(c);
        }

        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            if (i > 0 && i % GROUP == 0) {
                formatted.append(' ');
            }
            formatted.append(plain.charAt(i));
        }

        if (formatted.toString().equals(s.toString())) {
            return;
        }
        mFormatting = true;
        s.replace(0, s.length(), formatted);
        mFormatting = false;

        int position = 0;
        int seen = 0;
        while (seen < charsBeforeCursor && position < s.length()) {
            if (s.charAt(position) != ' ') {
                seen++;
            }
            position++;
        }
        mEditText.setSelection(Math.min(position, s.length()));
    }
}
