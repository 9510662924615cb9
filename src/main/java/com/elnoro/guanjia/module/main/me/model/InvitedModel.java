/*
 * Two static requests about invited users: a count and a paged list filtered by level. Both post a
 * form with APIHttpClient.postForm and let Gson parse the reply through a TypeToken, and each
 * declares its data type in its return type.
 */
package com.elnoro.guanjia.module.main.me.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.main.me.model.entity.DirectBeInvitedBean;
import com.elnoro.guanjia.module.main.me.model.entity.InviteNumberBean;

import java.util.List;

public class InvitedModel {

    /**
     * 邀请的朋友数
     * @return
     */
    public static APIResponse<InviteNumberBean> invitedNumber() {
        String url = ConstantsApiUrl.InvitedNumber.getUrl();
        ParamsBuilder builder = ParamsBuilder.buildFormParam().putParam("", "");
        // The TypeToken's type matches the declared return type, so callers get an
        // InviteNumberBean in data.
        TypeToken<APIResponse<InviteNumberBean>> typeToken = new TypeToken<APIResponse<InviteNumberBean>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * 直接邀请人
     * @param level 0963-注册用户,0964-基础会员,0965-VIP会员,0966-合伙人
     * @param page
     * @return
     */
    public static APIResponse<List<DirectBeInvitedBean>> directBeInvited(int level, int page) {
        String url = ConstantsApiUrl.DirectBeInvited.getUrl();
        // Both level and page are ints, so a level is sent without any leading zero shown in the
        // doc, e.g. 963. The page value is passed as given, with no lower bound.
        ParamsBuilder builder = ParamsBuilder.buildFormParam()
                .putParam("level", level)
                .putParam("page", page);
        TypeToken<APIResponse<List<DirectBeInvitedBean>>> typeToken = new TypeToken<APIResponse<List<DirectBeInvitedBean>>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }
}
