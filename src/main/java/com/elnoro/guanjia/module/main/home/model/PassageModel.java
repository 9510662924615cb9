/*
 * Three passage-related form POSTs live here. Each static method builds its form fields with
 * ParamsBuilder and sends them to a fixed ConstantsApiUrl endpoint through APIHttpClient.postForm.
 * It returns the APIResponse, with the data parsed by Gson as a list of the matching bean type. No
 * state is kept between calls, so they can be made in any order.
 */
package com.elnoro.guanjia.module.main.home.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.main.home.model.entity.BankSupportBean;
import com.elnoro.guanjia.module.main.home.model.entity.PassageListBean;
import com.elnoro.guanjia.module.main.home.model.entity.PassageSupportBean;

import java.util.List;

public class PassageModel {

    /**
     * 获取通道列表
     */
    public static APIResponse passageList(int type){
        // The anonymous TypeToken subclass keeps the full generic type List<PassageListBean>,
        // which erasure would otherwise drop, so the data is parsed into typed beans.
        return APIHttpClient.postForm(ConstantsApiUrl.PassageList.getUrl(),
                ParamsBuilder.buildFormParam().putParam("type", type),
                new TypeToken<APIResponse<List<PassageListBean>>>(){}.getType());
    }
    //获取支持银行列表
    public static APIResponse getSupportBankList(int passage_id){
        return APIHttpClient.postForm(ConstantsApiUrl.GetSupportBankList.getUrl(),
                ParamsBuilder.buildFormParam().putParam("passage_id", passage_id),
                new TypeToken<APIResponse<List<BankSupportBean>>>(){}.getType());
    }
    //通道支持情况
    public static APIResponse passageSupport(int type, String bank_code){
        return APIHttpClient.postForm(ConstantsApiUrl.PassageSupport.getUrl(),
                ParamsBuilder.buildFormParam()
                .putParam("type", type)
                .putParam("bank_code", bank_code),
                new TypeToken<APIResponse<List<PassageSupportBean>>>(){}.getType());
    }
}
