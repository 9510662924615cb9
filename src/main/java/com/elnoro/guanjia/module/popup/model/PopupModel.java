/*
 * Fetches the popup list for one display position from the server and parses it as a list of
 * PopupBean.
 */
package com.elnoro.guanjia.module.popup.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.popup.model.entitiy.PopupBean;

import java.util.List;

public class PopupModel {

    /**
     * Sends a form POST whose only parameter is position; the TypeToken tells the response parser
     * to build the data field as List<PopupBean>.
     */
    public static APIResponse getPopupList(int position) {
        return APIHttpClient.postForm(
                ConstantsApiUrl.PopupList.getUrl(),
                ParamsBuilder.buildFormParam().putParam("position", position),
                new TypeToken<APIResponse<List<PopupBean>>>() {
                }.getType());
    }

}
