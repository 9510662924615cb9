/*
 * Sends one bank-card real-name check as a form POST of five fields to the TrueNameAuth endpoint
 * and returns the resulting APIResponse.
 */
package com.elnoro.guanjia.module.main.home.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;

public class RealNameModel {

    /**
     * 银行卡实名认证
     */
    public static APIResponse trueNameAuth(String trueName,String bankNo,String mobile,String idCard,String verificationCode){
        // The data is parsed as plain Object because no typed result bean is expected. Each
        // argument is sent under its snake_case form key, unchanged.
        return APIHttpClient.postForm(ConstantsApiUrl.TrueNameAuth.getUrl(),
                ParamsBuilder.buildFormParam()
                        .putParam("true_name", trueName)
                        .putParam("bank_no", bankNo)
                        .putParam("mobile", mobile)
                        .putParam("id_card", idCard)
                        .putParam("verification_code", verificationCode),
                new TypeToken<APIResponse<Object>>(){}.getType()
        );
    }
}
