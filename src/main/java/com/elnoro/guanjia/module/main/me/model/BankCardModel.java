/*
 * Static request builders for bank cards and credit cards: adding, editing, unbinding, listing,
 * bills, repayment records and setting a default. Each method fills a form with ParamsBuilder and
 * posts it with APIHttpClient.postForm. Gson parses the reply into the type held by that method's
 * TypeToken. openCard is the one exception: it sends a GET without headers to a URL the caller
 * gives and returns the raw body string. The methods share no state.
 */
package com.elnoro.guanjia.module.main.me.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.main.home.model.entity.AddCreditBean;
import com.elnoro.guanjia.module.main.home.model.entity.BankCardBean;
import com.elnoro.guanjia.module.main.home.model.entity.BillDetailBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentRecordBean;
import com.elnoro.guanjia.module.main.me.model.entity.CreditCardBean;
import com.elnoro.guanjia.util.ValidateUtil;

import java.util.List;

public class BankCardModel {
    /**
     * 添加储蓄卡
     * @param cardNum 银行卡号
     * @param bankMobile 银行预留手机
     * @param verifyCode 验证码
     * @return
     */
    public static APIResponse addBankCard(String cardNum, String bankMobile, String verifyCode) {
        String url = ConstantsApiUrl.BandCardAdd.getUrl();
        // Card number, reserved phone and verification code go out as given. The card number is
        // not formatted or checked here.
        ParamsBuilder builder = ParamsBuilder.buildFormParam()
                .putParam("bank_no", cardNum)
                .putParam("mobile", bankMobile)
                .putParam("verification_code", verifyCode);
        TypeToken<APIResponse<Object>> typeToken = new TypeToken<APIResponse<Object>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * 添加信用卡
     * @param cardNum 信用卡卡号
     * @param bankMobile 银行预留手机
     * @param repaymentDayMonth 还款日(几日)
     * @param billday 账单日(几日)
     * @param verifyCode 验证码
     * @param repaymentNum 还款金额
     * @param limitNum 信用卡额度(选填)
     * @return
     */
    public static APIResponse addCreditCard(String cardNum, String bankMobile,
                                            String repaymentDayMonth, String billday,
                                            String verifyCode, String repaymentNum,
                                            String limitNum) {
        String url = ConstantsApiUrl.CreditCardAdd.getUrl();
        // The two day arguments are strings and are sent as given under repayment_day and
        // bill_day, with no range check here.
        ParamsBuilder builder = ParamsBuilder.buildFormParam()
                .putParam("bank_no", cardNum)
                .putParam("mobile", bankMobile)
                .putParam("verification_code", verifyCode)
                .putParam("repayment_money", repaymentNum)
                .putParam("repayment_day", repaymentDayMonth)
                .putParam("bill_day", billday)
                .putParam("credit_lines", ValidateUtil.isEmpty(limitNum) ? 0 : limitNum);
        // The reply data is parsed as an AddCreditBean, whereas the other write methods in this
        // class use Object.
        TypeToken<APIResponse<AddCreditBean>> typeToken = new TypeToken<APIResponse<AddCreditBean>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * The caller must supply the full URL, since no ConstantsApiUrl entry is used. The result is
     * the body as a String, not an APIResponse, so the caller must parse it.
     */
    public static String openCard(String url) {
        ParamsBuilder builder = ParamsBuilder.buildFormParam().putParam("","");
        return APIHttpClient.getFormNoHead(url, builder);
    }

    /**
     * 编辑信用卡
     * @param id
     * @param billday
     * @param repaymentDayMonth
     * @param repaymentNum
     * @param limitNum
     * @return
     */
    public static APIResponse editCreditCard(String id, String billday, String repaymentDayMonth,
                                             String repaymentNum, String limitNum) {
        String url = ConstantsApiUrl.CreditCardEdit.getUrl();
        // Fields are sent keyed by the card id. The credit limit follows the same empty-to-0 rule
        // as addCreditCard.
        ParamsBuilder builder = ParamsBuilder.buildFormParam()
                .putParam("id", id)
                .putParam("bill_day", billday)
                .putParam("credit_lines", ValidateUtil.isEmpty(limitNum) ? 0 : limitNum)
                .putParam("repayment_money", repaymentNum)
                .putParam("repayment_day", repaymentDayMonth);
        // With Object as the data type, any returned data is left as Gson's generic structure;
        // callers look only at the response status.
        TypeToken<APIResponse<Object>> typeToken = new TypeToken<APIResponse<Object>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * 信用卡解绑
     * @param cardID
     * @return
     */
    public static APIResponse unBindCreditCard(String cardID) {
        String url = ConstantsApiUrl.CreditCardUnBind.getUrl();
        ParamsBuilder builder = ParamsBuilder.buildFormParam().putParam("id", cardID);
        TypeToken<APIResponse<Object>> typeToken = new TypeToken<APIResponse<Object>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * 查询改变执行中的还款计划
     * @param cardID
     * @return
     */
    public static APIResponse selectRepaymentData(String cardID) {
        String url = ConstantsApiUrl.SelectRepaymentData.getUrl();
        // Posts only the card id, and the reply data is left untyped.
        ParamsBuilder builder = ParamsBuilder.buildFormParam().putParam("id", cardID);
        TypeToken<APIResponse<Object>> typeToken = new TypeToken<APIResponse<Object>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * 信用卡列表
     * @return
     */
    public static APIResponse<List<CreditCardBean>> creditCardList() {
        String url = ConstantsApiUrl.CreditCardList.getUrl();
        // Unlike most methods here, this one declares its generic return type. The raw result of
        // postForm is returned under that type without a checked cast.
        ParamsBuilder builder = ParamsBuilder.buildFormParam().putParam("", "");
        TypeToken<APIResponse<List<CreditCardBean>>> typeToken = new TypeToken<APIResponse<List<CreditCardBean>>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * 信用卡账单明细
     * @param userCardId
     * @return
     */
    public static APIResponse creditCardBillDetail(String userCardId) {
        String url = ConstantsApiUrl.CreditCardBillDetail.getUrl();
        ParamsBuilder builder = ParamsBuilder.buildFormParam().putParam("id", userCardId);
        // Parsed as a list of BillDetailBean for the given card id.
        TypeToken<APIResponse<List<BillDetailBean>>> typeToken = new TypeToken<APIResponse<List<BillDetailBean>>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * 信用卡还款记录
     * @param userCardId
     * @return
     */
    public static APIResponse creditCardRepaymentRecord(String userCardId) {
        String url = ConstantsApiUrl.CreditCardRepaymentRecord.getUrl();
        ParamsBuilder builder = ParamsBuilder.buildFormParam().putParam("id", userCardId);
        // Parsed as a list of RepaymentRecordBean for the given card id.
        TypeToken<APIResponse<List<RepaymentRecordBean>>> typeToken = new TypeToken<APIResponse<List<RepaymentRecordBean>>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * 改变账单状态
     * @param billId
     * @param billStatus 0-本期应还,1-已还未出,2-已出全新,3-已还已出,4-全部已还,5-逾期未还已出,6-逾期未还未出
     * @return
     */
    public static APIResponse creditCardBillStatus(int billId, int billStatus) {
        String url = ConstantsApiUrl.CreditCardBillStatus.getUrl();
        // The two ints are passed through as given, with no check that billStatus lies in the
        // documented range.
        ParamsBuilder builder = ParamsBuilder.buildFormParam()
                .putParam("bill_id", billId)
                .putParam("bill_status", billStatus);
        TypeToken<APIResponse<Object>> typeToken = new TypeToken<APIResponse<Object>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * 用户银行卡列表
     * @return
     */
    public static APIResponse bankCardList() {
        String url = ConstantsApiUrl.BankCardList.getUrl();
        ParamsBuilder builder = ParamsBuilder.buildFormParam().putParam("", "");
        // Lists the user's bank cards as BankCardBean entries.
        TypeToken<APIResponse<List<BankCardBean>>> typeToken = new TypeToken<APIResponse<List<BankCardBean>>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * Unbinds a bank card. Its long id is sent in the same id field that the credit-card methods
     * fill with a String.
     */
    public static APIResponse bankCardUnbind(long cardId) {
        String url = ConstantsApiUrl.BankCardUnbind.getUrl();
        ParamsBuilder builder = ParamsBuilder.buildFormParam().putParam("id", cardId);
        TypeToken<APIResponse<Object>> typeToken = new TypeToken<APIResponse<Object>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * Makes the card with this id the default one. The reply data is untyped.
     */
    public static APIResponse bankCardDefault(long cardId) {
        String url = ConstantsApiUrl.BankCardDefault.getUrl();
        ParamsBuilder builder = ParamsBuilder.buildFormParam().putParam("id", cardId);
        TypeToken<APIResponse<Object>> typeToken = new TypeToken<APIResponse<Object>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }
}
