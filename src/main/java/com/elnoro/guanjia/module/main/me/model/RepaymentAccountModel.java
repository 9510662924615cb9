/*
 * Static requests for the repayment account: withdrawal, a paged trade history filtered by status,
 * and the balance. Each builds a form with ParamsBuilder, posts it through APIHttpClient.postForm
 * and returns a reply parsed by Gson from a TypeToken. TransactionDetailActivity calls tradeDetail
 * from its task's background step.
 */
package com.elnoro.guanjia.module.main.me.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.main.me.model.entity.AccountBalanceBean;
import com.elnoro.guanjia.module.main.me.model.entity.TransactionDetailBean;

import java.util.List;

public class RepaymentAccountModel {

    /**
     * 代付提现
     * @param cardId
     * @param num
     * @return
     */
    public static APIResponse withDraw(long cardId, String num) {
        String url = ConstantsApiUrl.Withdraw.getUrl();
        // The card id is sent under credit_id and the amount as an unparsed string.
        ParamsBuilder builder = ParamsBuilder.buildFormParam()
                .putParam("credit_id", cardId)
                .putParam("withdraw_money", num);
        TypeToken<APIResponse<Object>> typeToken = new TypeToken<APIResponse<Object>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * 代付交易明细
     * @param status 交易状态,0为全部
     * @param page
     * @return
     */
    public static APIResponse tradeDetail(int status, int page) {
        String url = ConstantsApiUrl.TradeDetail.getUrl();
        // The activity sends its currStatus and page here. Because the TypeToken below declares a
        // List, the activity can cast data to List.
        ParamsBuilder builder = ParamsBuilder.buildFormParam()
                .putParam("status", status)
                .putParam("page", page);
        TypeToken<APIResponse<List<TransactionDetailBean>>> typeToken = new TypeToken<APIResponse<List<TransactionDetailBean>>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * 代付账户余额
     * @return
     */
    public static APIResponse repaymentAccountBalance() {
        String url = ConstantsApiUrl.RepaymentAccountBalance.getUrl();
        // Reply data is parsed as an AccountBalanceBean.
        ParamsBuilder builder = ParamsBuilder.buildFormParam().putParam("", "");
        TypeToken<APIResponse<AccountBalanceBean>> typeToken = new TypeToken<APIResponse<AccountBalanceBean>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

}
