/*
 * Static, blocking API calls used by the card handle screens. Each builds form parameters, posts
 * them with APIHttpClient.postForm, and passes a Gson TypeToken that sets the type the response
 * data is parsed into. The APIResponse is returned to the caller unchanged. Callers such as
 * GetHandleResult run these off the main thread inside BaseAsyncTask.doWorkBackground.
 */
package com.elnoro.guanjia.module.handle_card.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.handle_card.model.entity.CardQueryBean;
import com.elnoro.guanjia.module.handle_card.model.entity.CommissionBean;
import com.elnoro.guanjia.module.handle_card.model.entity.HandleItemBean;
import com.elnoro.guanjia.module.handle_card.model.entity.ShareUrlBean;

import java.util.List;
import java.util.Map;

public class CreditCardHandleModel {
    public static APIResponse getHandleList(int page) {
        // The page number is sent as the form field "page".
        ParamsBuilder param = ParamsBuilder.buildFormParam().
                putParam("page", page);

        // The data field is parsed as a list of HandleItemBean.
        return APIHttpClient.postForm
                (ConstantsApiUrl.GetHandleList.getUrl(), param, new TypeToken<APIResponse<List<HandleItemBean>>>(){}.getType());
    }

    public static APIResponse getHandleResult(int page) {
        ParamsBuilder param = ParamsBuilder.buildFormParam().
                putParam("page", page);

        // The data is parsed as a list of CardQueryBean, which the activity casts to List and
        // ProgressQueryUi renders.
        return APIHttpClient.postForm
                (ConstantsApiUrl.GetHandleResult.getUrl(), param, new TypeToken<APIResponse<List<CardQueryBean>>>(){}.getType());
    }

    public static APIResponse getHandleRules() {
        ParamsBuilder param = ParamsBuilder.buildFormParam().
                putParam("", "");

        // Unlike the list calls, the data here is a single CommissionBean.
        return APIHttpClient.postForm
                (ConstantsApiUrl.GetCommissionList.getUrl(), param, new TypeToken<APIResponse<CommissionBean>>(){}.getType());
    }

    public static APIResponse getHandleCard(int handle_id, String verificationCode,String phone,String trueName,String idCard) {
        // The key names are the wire names; handle_id is sent as credit_card_handle_id.
        ParamsBuilder param = ParamsBuilder.buildFormParam().
                putParam("mobile", phone).
                putParam("true_name", trueName).
                putParam("id_card", idCard).
                putParam("verification_code", verificationCode).
                putParam("credit_card_handle_id", handle_id);

        // With the data typed as Object, Gson yields generic maps, lists or primitives rather than
        // a bean.
        return APIHttpClient.postForm
                (ConstantsApiUrl.HandleApply.getUrl(), param, new TypeToken<APIResponse<Object>>(){}.getType());
    }

    public static APIResponse getShareUrl(int handle_id) {
        ParamsBuilder param = ParamsBuilder.buildFormParam().
                putParam("credit_card_handle_id", handle_id);

        // The data is parsed into one ShareUrlBean.
        return APIHttpClient.postForm
                (ConstantsApiUrl.GetShareUrl.getUrl(), param, new TypeToken<APIResponse<ShareUrlBean>>(){}.getType());
    }
}
