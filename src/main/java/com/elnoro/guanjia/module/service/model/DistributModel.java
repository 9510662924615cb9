/*
 * Static request helpers for the distribution screens. Each one posts a form to a fixed
 * ConstantsApiUrl endpoint through APIHttpClient.postForm and passes a Gson TypeToken naming the
 * payload type the response should be parsed into. Callers get a raw APIResponse back and must
 * cast its data to the matching type: ServiceProfitBean, List<TeamItem>, GroupNumber or String.
 * Only getProfit reshapes its input, turning two timestamps into yyyyMMdd strings.
 */
package com.elnoro.guanjia.module.service.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.service.model.entity.GroupNumber;
import com.elnoro.guanjia.module.service.model.entity.ServiceProfitBean;
import com.elnoro.guanjia.module.service.model.entity.TeamItem;
import com.elnoro.guanjia.util.DateUtil;

import java.util.List;

public class DistributModel {


    /**
     * 查询收益
     */
    public static APIResponse getProfit(String dateFormatLabel, int groupMemberId,
                                        String dateFormatType, long startDate, long endDate) {
        // Both bounds are integer-divided by 1000 before getDateStr formats them, and the yyyyMMdd
        // format drops the time of day, so two timestamps on the same day give the same string.
        String start = DateUtil.getDateStr(startDate / 1000, "yyyyMMdd");
        String end = DateUtil.getDateStr(endDate / 1000, "yyyyMMdd");
        // The anonymous TypeToken subclass keeps the full generic type
        // APIResponse<ServiceProfitBean> at runtime, which a plain class literal cannot carry.
        return APIHttpClient
                .postForm(ConstantsApiUrl.GetProFit.getUrl(), ParamsBuilder.buildFormParam()
                        .putParam("date_format", dateFormatLabel)
                        .putParam("group_member_id", groupMemberId)
                        .putParam("date_format_type", dateFormatType)
                        .putParam("start_date", start)
                        .putParam("end_date", end), new TypeToken<APIResponse<ServiceProfitBean>>() {
                }.getType());
    }

    /**
     * 查询分销小组
     */
    public static APIResponse getGroupMember() {
        // Parsed as a list of TeamItem, the same list that ServiceUi.addGroup places after its
        // synthetic all-teams entry.
        return APIHttpClient
                .postForm(ConstantsApiUrl.GroupMember.getUrl(), ParamsBuilder.buildFormParam()
                        .putParam("", ""), new TypeToken<APIResponse<List<TeamItem>>>() {
                }.getType());
    }

    /**
     * 查询名额
     */
    public static APIResponse getGroupNumber() {
        // The GroupNumber payload holds counts as strings, which AddTeamUi.setData parses to ints.
        return APIHttpClient
                .postForm(ConstantsApiUrl.GroupNumber.getUrl(), ParamsBuilder.buildFormParam()
                        .putParam("", ""), new TypeToken<APIResponse<GroupNumber>>() {
                }.getType());
    }

    /**
     * 创建小组
     */
    public static APIResponse createGroup(String name, String mobile, String profit_percent) {
        // profit_percent is sent as text, as AddTeamUi.getProfit returns it once it has checked
        // the 1-100 range.
        return APIHttpClient
                .postForm(ConstantsApiUrl.CreateGroup.getUrl(), ParamsBuilder.buildFormParam()
                        .putParam("group_name", name).putParam("group_mobile", mobile)
                        .putParam("profit_percent", profit_percent), new TypeToken<APIResponse<String>>() {
                }.getType());
    }


}
