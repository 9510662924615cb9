/*
 * Wraps the login call and several lookups as form posts that block until APIHttpClient returns.
 * Each method gets its URL from ConstantsApiUrl and builds form params. It then passes a Gson
 * TypeToken naming the type the response is parsed into, such as UserInfo, UserMsgBean, WordPress
 * or a list of GalleryBean. Only login declares a typed return, so callers of the other methods
 * must cast the data to the type named in that method's TypeToken.
 */
package com.elnoro.guanjia.module.login.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.login.model.entity.UserInfo;
import com.elnoro.guanjia.module.main.home.model.entity.GalleryBean;
import com.elnoro.guanjia.module.main.home.model.entity.Province;
import com.elnoro.guanjia.module.main.me.model.entity.PressLv;
import com.elnoro.guanjia.module.main.me.model.entity.UserMsgBean;
import com.elnoro.guanjia.module.main.me.model.entity.WordPress;
import com.elnoro.guanjia.module.update.VersionUpBean;
import com.elnoro.guanjia.util.Constants;

import java.lang.reflect.Type;
import java.util.List;

public class LoginModel {
    /**
     * Password-grant login: sends mobile and password along with Constants.CLIENT_ID and
     * Constants.SIGN_KEY as client credentials, and parses the reply as APIResponse<UserInfo>.
     */
    public static APIResponse<UserInfo> login(String mobile, String password) {
        String url = ConstantsApiUrl.Login.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
            .putParam("grant_type", "password")
            .putParam("mobile", mobile)
            .putParam("client_id", Constants.CLIENT_ID)
            .putParam("client_secret", Constants.SIGN_KEY)
            .putParam("password", password);
        // The anonymous TypeToken subclass keeps the generic argument at runtime; a plain class
        // literal would lose UserInfo to erasure.
        Type type = new TypeToken<APIResponse<UserInfo>>() {
        }.getType();
        return APIHttpClient.postForm(url, params, type);
    }

    public static APIResponse getUserInfo() {
        String url = ConstantsApiUrl.GetUserInfo.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
                .putParam("", "");
        Type type = new TypeToken<APIResponse<UserMsgBean>>() {}.getType();
        return APIHttpClient.postForm(url, params, type);
    }

    /**
     * Sends no page parameter; the two-argument overload below adds page to the same endpoint and
     * result type.
     */
    public static APIResponse gallery(int imageType) {
        String url = ConstantsApiUrl.Gallery.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
                .putParam("image_type",imageType);
        Type type = new TypeToken<APIResponse<List<GalleryBean>>>() {}.getType();
        return APIHttpClient.postForm(url, params, type);
    }

    /**
     * Same request as gallery(int) plus page; the result is still parsed as a list of GalleryBean.
     */
    public static APIResponse gallery(int imageType, int page) {
        String url = ConstantsApiUrl.Gallery.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
                .putParam("image_type",imageType)
                .putParam("page",page);
        Type type = new TypeToken<APIResponse<List<GalleryBean>>>() {}.getType();
        return APIHttpClient.postForm(url, params, type);
    }

    public static APIResponse wordPress(){
        String url = ConstantsApiUrl.WordPress.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
                .putParam("", "");
        Type type = new TypeToken<APIResponse<WordPress>>() {}.getType();
        return APIHttpClient.postForm(url, params, type);
    }

    /**
     * app_type is fixed at 1 for every upgrade check, and the reply is parsed as VersionUpBean.
     */
    public static APIResponse appVersionUpgrades(){
        String url = ConstantsApiUrl.AppVersionUpgrades.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
                .putParam("app_type", 1);
        Type type = new TypeToken<APIResponse<VersionUpBean>>() {

        }.getType();
        return APIHttpClient.postForm(url, params, type);
    }

    /**
     * Parsed as PressLv despite the method name.
     */
    public static APIResponse memeberProfitDesc(){
        String url = ConstantsApiUrl.MemberProfitDesc.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
                .putParam("", "");
        Type type = new TypeToken<APIResponse<PressLv>>() {}.getType();
        return APIHttpClient.postForm(url, params, type);
    }

    /**
     * Parsed as a list of Province; no filter parameter is sent.
     */
    public static APIResponse getPcaData(){
        String url = ConstantsApiUrl.GetPcaData.getUrl();
        ParamsBuilder params = ParamsBuilder.buildFormParam()
                .putParam("", "");
        Type type = new TypeToken<APIResponse<List<Province>>>() {}.getType();
        return APIHttpClient.postForm(url, params, type);
    }
}
