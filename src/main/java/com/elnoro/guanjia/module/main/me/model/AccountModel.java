/*
 * Static request builders for the income account. Each method puts its arguments into a form
 * through ParamsBuilder and posts it with APIHttpClient.postForm to one ConstantsApiUrl endpoint.
 * It returns the APIResponse parsed by Gson into the type captured by a TypeToken. The methods
 * hold no state and take no order, and the values go to the server unchanged.
 */
package com.elnoro.guanjia.module.main.me.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.main.me.model.entity.CasherDetailBean;
import com.elnoro.guanjia.module.main.me.model.entity.FriendUpgradeBean;
import com.elnoro.guanjia.module.main.me.model.entity.InComeBean;
import com.elnoro.guanjia.module.main.me.model.entity.TransactionDetailBean;

import java.util.List;

public class AccountModel {

    /**
     * 代额收益
     * @return
     */
    public static APIResponse accountBalance() {
        String url = ConstantsApiUrl.AccountBalance.getUrl();
        ParamsBuilder builder = ParamsBuilder.buildFormParam().putParam("", "");
        // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson can parse
        // data as an InComeBean rather than a raw map.
        TypeToken<APIResponse<InComeBean>> typeToken = new TypeToken<APIResponse<InComeBean>>() {};
        return APIHttpClient.postForm(url,builder,typeToken.getType());
    }

    /**
     * 盈利收益详情
     * @param status
     * @return
     */
    public static APIResponse profitDetail(int status){
        String url = ConstantsApiUrl.ProfitDetail.getUrl();
        // The status argument is sent under the field name type.
        ParamsBuilder builder = ParamsBuilder.buildFormParam().putParam("type", status);
        TypeToken<APIResponse<List<FriendUpgradeBean>>> typeToken = new TypeToken<APIResponse<List<FriendUpgradeBean>>>() {};
        return APIHttpClient.postForm(url,builder,typeToken.getType());
    }

    /**
     * 代额提现
     * @param bankID
     * @param payPassword 支付密码
     * @return
     */
    public static APIResponse withDraw(long bankID, String moneyNum, String payPassword) {
        String url = ConstantsApiUrl.AccountWithdraw.getUrl();
        // The amount stays a string and the pay password is sent as a plain form field. Nothing
        // here parses or checks either one.
        ParamsBuilder builder = ParamsBuilder.buildFormParam()
                .putParam("bank_id", bankID)
                .putParam("withdraw_money", moneyNum)
                .putParam("pay_password", payPassword);
        TypeToken<APIResponse<Object>> typeToken = new TypeToken<APIResponse<Object>>() {};
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * 代收款交易明细
     * @param status
     * @param page
     * @return
     */
    public static APIResponse tradeDetail(int status, int page) {
        String url = ConstantsApiUrl.IncomeTradeDetail.getUrl();
        // Uses the same status and page field names as RepaymentAccountModel.tradeDetail, but goes
        // to the IncomeTradeDetail endpoint.
        ParamsBuilder builder = ParamsBuilder.buildFormParam()
                .putParam("status", status)
                .putParam("page", page);
        TypeToken<APIResponse<List<TransactionDetailBean>>> typeToken = new TypeToken<APIResponse<List<TransactionDetailBean>>>() {};
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * 收银管理详细
     * @param status 3001下单,3002支付中4001交易成功,4002交易失败(全部可传''/0)
     * @param page 分页
     * @return
     */
    public static APIResponse cashierDetail(String status, int page) {
        String url = ConstantsApiUrl.CashierDetail.getUrl();
        // The status here is a String, unlike the int in tradeDetail, so it is sent exactly as the
        // caller wrote it.
        ParamsBuilder builder = ParamsBuilder.buildFormParam()
                .putParam("status", status)
                .putParam("page", page);
        TypeToken<APIResponse<List<CasherDetailBean>>> typeToken = new TypeToken<APIResponse<List<CasherDetailBean>>>() {};
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }
}
