/*
 * Builds form requests for password recovery and password change. Each method takes its endpoint
 * from ConstantsApiUrl, puts its arguments under the server's form keys and returns the result of
 * APIHttpClient.postForm. The result type is APIResponse<Object>, so callers get status and
 * message with no typed data. The methods return the response directly, so they block the calling
 * thread and belong in background work such as a BaseAsyncTask's doWorkBackground.
 */
package com.elnoro.guanjia.module.login.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;

import java.lang.reflect.Type;

public class ForgetPasswordModel {
    /**
     * Resets the login password; the mobile and SMS code are sent in place of any old password.
     */
    public static APIResponse forgetPassword(String mobile, String password, String passwordConfirm, String verificationCode) {
        String url = ConstantsApiUrl.ForgetPassword.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
            .putParam("mobile", mobile)
            .putParam("password", password)
            .putParam("password_confirmation", passwordConfirm)
            .putParam("verification_code", verificationCode);
        Type type = new TypeToken<APIResponse<Object>>() {}.getType();
        return APIHttpClient.postForm(url, params, type);
    }

    /**
     * Sends only old and new passwords, with no mobile or code.
     */
    public static APIResponse modifyLoginPassword(String oldPassword, String password, String passwordConfirm) {
        String url = ConstantsApiUrl.ModifyLoginPassword.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
            .putParam("old_password", oldPassword)
            .putParam("password", password)
            .putParam("password_confirmation", passwordConfirm);
        Type type = new TypeToken<APIResponse<Object>>() {}.getType();
        return APIHttpClient.postForm(url, params, type);
    }

    /**
     * Same form keys as modifyLoginPassword, posted to the pay-password endpoint instead.
     */
    public static APIResponse modifyPayPassword(String oldPassword, String password, String passwordConfirm) {
        String url = ConstantsApiUrl.ModifyPayPassword.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
                .putParam("old_password", oldPassword)
                .putParam("password", password)
                .putParam("password_confirmation", passwordConfirm);
        Type type = new TypeToken<APIResponse<Object>>() {}.getType();
        return APIHttpClient.postForm(url, params, type);
    }

    /**
     * Argument order differs from forgetPassword: password and confirmation come first, then
     * mobile and code, and confirmPassword is bound to password_confirmation.
     */
    public static APIResponse forgetPayPassword(String password, String confirmPassword, String mobile, String verificationCode) {
        String url = ConstantsApiUrl.ForgetPayPassword.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
                .putParam("password", password)
                .putParam("mobile", mobile)
                .putParam("verification_code", verificationCode)
                .putParam("password_confirmation", confirmPassword);
        Type type = new TypeToken<APIResponse<Object>>() {}.getType();
        return APIHttpClient.postForm(url, params, type);
    }
}
