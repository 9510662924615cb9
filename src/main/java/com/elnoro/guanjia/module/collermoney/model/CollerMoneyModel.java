/*
 * Wraps the collect-money server calls as static methods: each resolves an endpoint from
 * ConstantsApiUrl, builds a Gson TypeToken for the expected reply shape, and posts form parameters
 * through APIHttpClient, returning the parsed APIResponse directly. No state is shared, so the
 * calls can come in any order.
 */
package com.elnoro.guanjia.module.collermoney.model;

import android.accounts.NetworkErrorException;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.collermoney.model.entity.CollerMoneyWithDrawBean;
import com.elnoro.guanjia.module.main.home.model.entity.CashierRecordBean;
import com.elnoro.guanjia.module.main.home.model.entity.FeeBean;
import com.elnoro.guanjia.module.main.home.model.entity.SuportListBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class CollerMoneyModel {
    public static APIResponse getFee() {
        String url = ConstantsApiUrl.GetFee.getUrl();
        // The anonymous TypeToken subclass keeps the FeeBean type argument at runtime, so the
        // reply can be parsed as APIResponse<FeeBean>.
        Type type = new TypeToken<APIResponse<FeeBean>>() {
        }.getType();
        return APIHttpClient.postForm(url, ParamsBuilder.buildFormParam()
                .putParam("", ""), type);
    }

    /**
     * The numeric ids are sent as numbers, and the amount, cvn2 and expiry are sent as given. The
     * reply's data parses into CollerMoneyWithDrawBean, which describes the payment page to submit
     * next.
     */
    public static APIResponse withDraw(long bankCardId, long creditCardId, String withDrawMoney, int passageId, String cvn2, String expireDate) {
        String url = ConstantsApiUrl.CollectMoneyWithDraw.getUrl();
        Type type = new TypeToken<APIResponse<CollerMoneyWithDrawBean>>() {
        }.getType();
        return APIHttpClient.postForm(url, ParamsBuilder.buildFormParam()
                .putParam("bank_card_id", bankCardId)
                .putParam("credit_card_id", creditCardId)
                .putParam("passage_id", passageId)
                .putParam("cvn2", cvn2)
                .putParam("expire_date", expireDate)
                .putParam("withdraw_money", withDrawMoney), type);
    }

    /**
     * Returns the raw response text, or null after printing the stack trace when an IOException or
     * NetworkErrorException occurs, so callers must check for null.
     */
    public static String postSubmitFromUrl(String url, String params) {
        try {
            return APIHttpClient.postFromUrlEncoded(url, params);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NetworkErrorException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static APIResponse getSupprtBank(){
        String url = ConstantsApiUrl.GetSupportBankList.getUrl();
        Type type = new TypeToken<APIResponse<SuportListBean>>() {
        }.getType();
        return APIHttpClient.postForm(url, ParamsBuilder.buildFormParam()
                .putParam("", ""), type);
    }

    /**
     * The list type makes data parse as CashierRecordBean records, and card_id is sent under the
     * credit_card_id key.
     */
    public static APIResponse getTradeRecord(String card_id) {
        String url = ConstantsApiUrl.TradeRecord.getUrl();
        Type type = new TypeToken<APIResponse<List<CashierRecordBean>>>() {
        }.getType();
        return APIHttpClient.postForm(url, ParamsBuilder.buildFormParam()
                .putParam("credit_card_id", card_id), type);
    }
}
