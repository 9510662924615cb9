/*
 * Holds the registration-related requests and the SMS type codes. register, sendSms and
 * mobileIsExists post forms through APIHttpClient, while logout sends its form with deleteForm.
 * The VALUE_TYPE_ constants are the values passed as sendSms's type. SMSType lists them so that
 * lint can flag other strings at call sites.
 */
package com.elnoro.guanjia.module.login.model;

import android.support.annotation.StringDef;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;

public class RegisterModel {
    /**
     * Each of these is sent verbatim as the type field of sendSms; RegisterActivity uses
     * VALUE_TYPE_REGISTER.
     */
    public static final String VALUE_TYPE_FORGET_PASSWORD = "forget_password";
    public static final String VALUE_TYPE_LOGIN = "login";
    public static final String VALUE_TYPE_REGISTER = "register";
    public static final String VALUE_TYPE_BANK_CARD = "bind_bank_card";
    public static final String VALUE_TYPE_CREDIT_CARD = "bind_credit_card";
    public static final String VALUE_TYPE_HANDLE_CARD = "credit_card_handle ";
    public static final String VALUE_TYPE_TRUENAME_AUTH = "truename_auth";
    public static final String VALUE_TYPE_FORGET_PAY_PASSWORD= "forget_pay_password";

    /**
     * Form keys differ from parameter names: inviteCode goes as invited_code and isAgree as
     * is_agree. RegisterActivity passes its recommend code and protocol value into these two.
     */
    public static APIResponse register(String mobile, String password, String passwordConfirm, String verificationCode, String isAgree, String inviteCode) {
        String url = ConstantsApiUrl.Register.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
                .putParam("mobile", mobile)
                .putParam("invited_code", inviteCode)
                .putParam("password", password)
                .putParam("password_confirmation", passwordConfirm)
                .putParam("verification_code", verificationCode)
                .putParam("is_agree", isAgree);
        // Raw APIResponse with no generic argument, so the reply carries no typed data payload.
        Type type = new TypeToken<APIResponse>(){}.getType();
        return APIHttpClient.postForm(url, params, type);
    }

    public static APIResponse sendSms(String mobile, @SMSType String type) {
        String url = ConstantsApiUrl.SendSms.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
                .putParam("mobile", mobile)
                .putParam("type", type);
        Type resultType = new TypeToken<APIResponse<Object>>() {}.getType();
        return APIHttpClient.postForm(url, params, resultType);
    }

    /**
     * RegisterActivity sends the SMS only after this call succeeds, and stops on an API error.
     */
    public static APIResponse mobileIsExists(String mobile) {
        String url = ConstantsApiUrl.MobileIsExists.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
                .putParam("mobile", mobile);
        Type resultType = new TypeToken<APIResponse<Object>>() {}.getType();
        return APIHttpClient.postForm(url, params, resultType);
    }

    /**
     * Uses DELETE through deleteForm rather than POST.
     */
    public static APIResponse logout(){
        String url = ConstantsApiUrl.Logout.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
                .putParam("", "");
        Type resultType = new TypeToken<APIResponse<Object>>() {}.getType();
        return APIHttpClient.deleteForm(url, params, resultType);
    }

    /**
     * All eight VALUE_TYPE_ constants are listed, so a new type needs an entry here too or lint
     * rejects it at sendSms call sites. SOURCE retention keeps the annotation out of class files,
     * so it has no runtime effect.
     */
    @StringDef(value = {
            VALUE_TYPE_FORGET_PASSWORD,
            VALUE_TYPE_FORGET_PAY_PASSWORD,
            VALUE_TYPE_LOGIN,
            VALUE_TYPE_REGISTER,
            VALUE_TYPE_BANK_CARD,
            VALUE_TYPE_CREDIT_CARD,
            VALUE_TYPE_TRUENAME_AUTH,
            VALUE_TYPE_HANDLE_CARD})

    @Retention(RetentionPolicy.SOURCE)
    public @interface SMSType {
    }
}
