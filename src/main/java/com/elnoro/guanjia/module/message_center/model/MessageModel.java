/*
 * Wraps three message-center endpoints as static calls. Each one builds form parameters with
 * ParamsBuilder, posts them to a ConstantsApiUrl entry through APIHttpClient.postForm, and passes
 * a Gson type token so that the reply body is parsed into the matching APIResponse payload type.
 */
package com.elnoro.guanjia.module.message_center.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.message_center.model.entity.MessageCountResponse;
import com.elnoro.guanjia.module.message_center.model.entity.MessageResponse;

import java.util.List;

public class MessageModel {

    /**
     * 获取消息列表
     */
    public static APIResponse getMessageList(int page, String msg_type) {
        // The anonymous TypeToken subclass keeps the full generic type, so the payload parses as a
        // list of MessageResponse; page and msg_type choose which slice the server returns.
        TypeToken resultEntityType = new TypeToken<APIResponse<List<MessageResponse>>>() {
        };
        return APIHttpClient.postForm(ConstantsApiUrl.MessageList.getUrl(),
                                      ParamsBuilder.buildFormParam().putParam("page", page).putParam("msg_type", msg_type),
                                      resultEntityType.getType());
    }

    /**
     * 获取消息数量
     */
    public static APIResponse getMessageCount() {
        TypeToken resultEntityType = new TypeToken<APIResponse<MessageCountResponse>>() {
        };
        // No real parameters are needed here, so the form carries a single pair whose key and
        // value are both empty.
        return APIHttpClient.postForm(ConstantsApiUrl.MessageCount.getUrl(),
                                      ParamsBuilder.buildFormParam().putParam("", ""),
                                      resultEntityType.getType());
    }

    /**
     * 标记为已读
     *
     * @param ids  消息id
     * @param type 消息类型
     */
    public static APIResponse markRead(String ids, int type) {
        TypeToken resultEntityType = new TypeToken<APIResponse<Object>>() {
        };
        // Object is given as the payload type, so no particular body shape is expected from this
        // call.
        return APIHttpClient.postForm(ConstantsApiUrl.FlagRead.getUrl(),
                                      ParamsBuilder.buildFormParam().putParam("ids", ids).putParam("type", type),
                                      resultEntityType.getType());
    }
}
