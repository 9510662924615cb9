/*
 * Fetches the server time with a GET to the Time endpoint and returns it parsed as a TimeBean. It
 * takes no input and keeps no state.
 */
package com.elnoro.guanjia.module.main.home.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.main.home.model.entity.TimeBean;

public class TimeModel {

    public static APIResponse<TimeBean> getTime(){
        return APIHttpClient.getForm(ConstantsApiUrl.Time.getUrl(), ParamsBuilder.buildFormParam()
                .putParam("",""), new TypeToken<APIResponse<TimeBean>>(){}.getType());
    }
}
