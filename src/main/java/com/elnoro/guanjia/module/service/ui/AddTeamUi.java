/*
 * Drives the create-group form, which has name, mobile and profit-percent fields. Each getter
 * shows a toast and returns null when its field fails validation, so a caller has to null-check
 * all three before submitting. setData turns a GroupNumber into the free-quota count, shows it,
 * and caches the counts in SPUtils under the current user's id. A TextWatcher on the profit field
 * keeps its text within 1-100 while the user types.
 */
package com.elnoro.guanjia.module.service.ui;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoro.guanjia.R;
import com.elnoro.guanjia.base.baseclass.BaseActivity;
import com.elnoro.guanjia.base.baseclass.BaseUi;
import com.elnoro.guanjia.module.service.model.entity.GroupNumber;
import com.elnoro.guanjia.util.LMGJUser;
import com.elnoro.guanjia.util.SPUtils;
import com.elnoro.guanjia.util.StringUtil;
import com.elnoro.guanjia.util.ToastUtil;
import com.elnoro.guanjia.util.ValidateUtil;

import java.util.regex.Pattern;

public class AddTeamUi extends BaseUi {

    TextView tv_submit;
    TextView tv_audit_count;
    TextView tv_free_count;
    /**
     * Field initializers run after super(baseActivity) returns but before the constructor body, so
     * et_name already exists when its filter is set below.
     */
    EditText et_name = findViewById(R.id.et_name);
    EditText et_mobile;
    EditText et_profit;
    TextView tv_precenter;

    public AddTeamUi(BaseActivity baseActivity) {
        super(baseActivity);
        et_name.setFilters(new InputFilter[]{StringUtil.createChineseInputFilter()});
        et_mobile = findViewById(R.id.et_mobile);
        et_profit = findViewById(R.id.et_profit);
        tv_submit = findViewByIdAndSetClick(R.id.tv_submit);
        tv_audit_count = findViewById(R.id.tv_audit_count);
        tv_free_count = findViewById(R.id.tv_free_count);
        // The watcher is bound to et_profit and writes back into that same field.
        et_profit.addTextChangedListener(inputWatch(et_profit));
        tv_precenter = findViewById(R.id.tv_precenter);
    }

    /**
     * Returns the trimmed text, or null after a toast when ValidateUtil.isEmpty reports it empty.
     */
    public String getName() {
        String name = et_name.getText().toString().trim();
        if (ValidateUtil.isEmpty(name)) {
            ToastUtil.toastShort("请输入姓名");
            return null;
        }
        return name;
    }

    public String getMobile() {
        String mobile = et_mobile.getText().toString().trim();
        if (ValidateUtil.isEmpty(mobile)) {
            ToastUtil.toastShort("请输入手机号码");
            return null;
        }
        return mobile;
    }
    public String getProfit() {
        String profit = et_profit.getText().toString().trim();
        if (ValidateUtil.isEmpty(profit)) {
            ToastUtil.toastShort("请输入分润比例1-100");
            return null;
        }
        // Returns the text as typed once its parsed value is in range, so "05" passes as 5 and is
        // returned as "05", while "0" and "101" are rejected.
        int integer = Integer.parseInt(profit);
        if (integer > 100 || integer < 1) {
            ToastUtil.toastShort("请输入分润比例1-100");
            return null;
        }
        return profit;
    }

    public void setData(GroupNumber groupNumber) {


        // The SPUtils file is named after the user id, so each user's cached counts are kept
        // apart.
        SPUtils spUtils = SPUtils.getInstance(LMGJUser.getLMGJUser().user_id + "");

        int hasCount = Integer.parseInt(groupNumber.has_count);
        spUtils.put("HAS_COUNT", hasCount);
        int count = Integer.parseInt(groupNumber.count);
        int waitCount = Integer.parseInt(groupNumber.wait_count);
        // Worked example: count 5, has 2 and wait 1 give 5 - 2 - 1 = 2 free places.
        int freeCount = count - hasCount - waitCount;
        spUtils.put("WAIT_COUNT", waitCount);
        spUtils.put("FREE_COUNT", freeCount);

        tv_free_count.setText("剩余" + freeCount + "个免费名额");
        tv_audit_count.setText("待审核" + waitCount + "个名额");
    }

    /**
     * Updates only the two labels and writes nothing to SPUtils, unlike setData.
     */
    public void setSuceeCount(int waitCount, int hasCount, int freeCount) {
        tv_free_count.setText("剩余" + freeCount + "个免费名额");
        tv_audit_count.setText("待审核" + waitCount + "个名额");
    }

    public void clearData() {
        et_profit.setText("");
        et_mobile.setText("");
        et_name.setText("");
    }

    /**
     * beforeTextChanged remembers the last two-digit value of 10 or more, onTextChanged restores
     * it when a longer entry fails the pattern, and afterTextChanged clears any value of zero or
     * less.
     */
    public TextWatcher inputWatch(final EditText input) {
        return new TextWatcher() {
            // Per-watcher fallback text. It starts empty, so a failing three-character entry made
            // before any two-digit value existed is reset to an empty field.
            private String outStr = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String str = s.toString();
                // Example: while "45" becomes "456", outStr captures "45". Going from "100" to
                // "1000", the old text has three characters, so outStr keeps "10" from the earlier
                // step.
                if (str.length() == 2) {
                    int value = Integer.parseInt(str);
                    if (value >= 10) {
                        outStr = str;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input_txt = s.toString();
                if (!TextUtils.isEmpty(input_txt)) {
                    // The tv_precenter label is visible only while the field has text.
                    tv_precenter.setVisibility(View.VISIBLE);
                    // The pattern accepts 0-100 without leading zeros, for example "0", "7", "42"
                    // and "100". "0" passes here and is then cleared in afterTextChanged.
                    if (!Pattern.compile("^(100|[1-9]\\d|\\d)$").matcher(input_txt).find()) {
                        if (input_txt.length() > 2) {
                            // setText re-enters this watcher. The restored text is empty or a
                            // two-digit value that matches the pattern, so the re-entry stops
                            // there.
                            input.setText(outStr);
                            input.setSelection(outStr.length());
                        }
                        if (!"".equals(input_txt)) {
                            ToastUtil.toastShort("请输入分润比例1-100");
                        }

                    }
                } else {
                    tv_precenter.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Catches "0" or "00", which the length test above lets stay. Clearing the
                    // field re-enters the watcher with empty text, which the isEmpty guard skips.
                    if (Integer.parseInt(s.toString()) <= 0) {
                        input.setText("");
                        ToastUtil.toastShort("请输入分润比例1-100");
                    }
                }
            }
        };

    }
}
