/*
 * Handles image uploads. uploadFile posts the caller's form fields plus one file at filePath to
 * the head-picture endpoint. uploadFiles posts only a field map to the identity-picture endpoint
 * through a separate client method. Both return the APIResponse parsed into their own bean type.
 */
package com.elnoro.guanjia.module.main.home.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.module.main.home.model.entity.UploadFileBean;
import com.elnoro.guanjia.module.main.home.model.entity.UploadFilesBean;

import java.util.Map;

public class UploadFileModel {

    /**
     * 上传图片(头像)到服务器
     */
    public static APIResponse<UploadFileBean> uploadFile(Map<String, String> params, String filePath) {
        return APIHttpClient.uploadForm(ConstantsApiUrl.ModifyHeadPic.getUrl(),
            params,
            filePath,
            new TypeToken<APIResponse<UploadFileBean>>() {
            }.getType());
    }

     /**
     * 上传其他图片到服务器
     */
    public static APIResponse<UploadFilesBean> uploadFiles(Map<String, String> params) {
        return APIHttpClient.uploadFilesForm(ConstantsApiUrl.UploadIdentityPic.getUrl(),
                params,
                new TypeToken<APIResponse<UploadFilesBean>>() {
                }.getType());
    }
}
