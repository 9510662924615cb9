/*
 * Groups the repayment-plan calls: card settings, recommended days, drafting and confirming a
 * bill, and viewing, stopping or continuing a plan or switching its passage. Each static method
 * packs its arguments into form fields and posts them to a fixed ConstantsApiUrl endpoint. The
 * exception is repaymentSucess, which issues a GET to a URL the caller supplies. Gson parses each
 * reply into the bean named in its TypeToken. No state is kept, so any linking between calls is
 * done by the caller.
 */
package com.elnoro.guanjia.module.main.home.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.main.home.model.entity.PlanContinueBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentBillBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentDayBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentPlanDetailBean;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentPlanReturn;
import com.elnoro.guanjia.module.main.home.model.entity.RepaymentSetBean;
import com.elnoro.guanjia.module.main.home.model.entity.SelectPassageBean;

public class RepaymentModel {

    /**
     * 信用卡还款设置
     */
    public static APIResponse<RepaymentSetBean> repaymentSet(long id){
        // The card id goes out as a long under the key id. makeRepaymentBill and
        // confirmRepaymentPlan use the same key with a String id.
        return APIHttpClient.postForm(ConstantsApiUrl.RepaymentSet.getUrl(),
                ParamsBuilder.buildFormParam().putParam("id", id),
                new TypeToken<APIResponse<RepaymentSetBean>>(){}.getType());
    }

    /**
     * 制定还款计划
     */
    public static APIResponse<RepaymentBillBean> makeRepaymentBill(String id, String passage_id, String repayment_money, String repayment_dates){
        // All four fields are sent exactly as given, so any formatting of the money amount or the
        // date list must be done by the caller.
        return APIHttpClient.postForm(ConstantsApiUrl.MakeRepaymentBill.getUrl(),
                ParamsBuilder.buildFormParam()
                        .putParam("id", id)
                        .putParam("passage_id", passage_id)
                        .putParam("repayment_money", repayment_money)
                        .putParam("repayment_dates", repayment_dates),
                new TypeToken<APIResponse<RepaymentBillBean>>(){}.getType());
    }

    /**
     * 获取最优还款日
     */
    public static APIResponse<RepaymentDayBean> recommendDays(long id){
        // This overload sends only the card id. The six-argument overload below posts to the same
        // endpoint with the caller's amount, day, bank and default choices.
        return APIHttpClient.postForm(ConstantsApiUrl.RecommendDays.getUrl(),
                ParamsBuilder.buildFormParam().putParam("id", id),
                new TypeToken<APIResponse<RepaymentDayBean>>(){}.getType());
    }

    /**
     * 获取最优还款日
     * @param id              信用卡id
     * @param repayment_money 还款金额
     * @param repayment_day   还款日
     * @param bank_code       所选银行编码
     * @param select_days     选择默认天数
     * @param is_default      是否选择默认设置
     */
    public static APIResponse<RepaymentDayBean> recommendDays(long id, String repayment_money, String repayment_day, String bank_code, int select_days, int is_default){
        ParamsBuilder paramsBuilder = ParamsBuilder.buildFormParam()
                .putParam("id", id)
                .putParam("repayment_day", repayment_day)
                .putParam("bank_code", bank_code)
                .putParam("repayment_money", repayment_money);

        // Both int fields are always sent, even when they are zero.
        paramsBuilder.putParam("select_days", select_days);
        paramsBuilder.putParam("is_default", is_default);
        return APIHttpClient.postForm(ConstantsApiUrl.RecommendDays.getUrl(),
                paramsBuilder, new TypeToken<APIResponse<RepaymentDayBean>>(){}
                        .getType());
    }

    /**
     * 确认还款计划
     */
    public static APIResponse<RepaymentPlanReturn> confirmRepaymentPlan(String id,String repayment_plan_data,String expire_date,String cvn2,String consume_address){

        // CVN2 and the expiry date go in the same form as the plan data, so the plan and the card
        // check values travel in one request.
        return APIHttpClient.postForm(ConstantsApiUrl.ConfirmRepaymentPlan.getUrl(),
                ParamsBuilder.buildFormParam()
                                .putParam("id", id)
                                .putParam("expire_date", expire_date)
                                .putParam("cvn2", cvn2)
                                .putParam("consume_address", consume_address)
                                .putParam("repayment_plan_data", repayment_plan_data),
                new TypeToken<APIResponse<RepaymentPlanReturn>>(){}.getType());
    }

    /**
     * 计划详情
     */
    public static APIResponse repaymentPlanDetail(long plan_id){
        // The method is declared with a raw APIResponse, but its data is parsed as
        // RepaymentPlanDetailBean, so callers cast the data to that type.
        return APIHttpClient.postForm(ConstantsApiUrl.RepaymentPlanDetail.getUrl()
                , ParamsBuilder.buildFormParam().putParam("plan_id",plan_id), new TypeToken<APIResponse<RepaymentPlanDetailBean>>(){}.getType());
    }

    /**
     * 终止计划
     */
    public static APIResponse repaymentPlanStop(long plan_id){
        // Stopping needs only plan_id and yields no typed payload, so the data is parsed as plain
        // Object.
        return APIHttpClient.postForm(ConstantsApiUrl.RepaymentPlanStop.getUrl(),ParamsBuilder.buildFormParam().putParam("plan_id",plan_id),new TypeToken<APIResponse<Object>>(){}.getType());
    }

    /**
     * 继续还款
     */
    public static APIResponse repaymentPlanContinue(long plan_id,String expire_date,String cvn2){
        // A null cvn2 or expire_date becomes an empty string, so both keys are always present. For
        // example, continuing with cvn2 null still posts cvn2 with an empty value.
        return APIHttpClient.postForm(ConstantsApiUrl.RepaymentPlanContinue.getUrl(),
                ParamsBuilder.buildFormParam().putParam("plan_id",plan_id)
                .putParam("cvn2",cvn2 == null ? "":cvn2)
                .putParam("expire_date",expire_date == null? "" : expire_date), new TypeToken<APIResponse<PlanContinueBean>>(){}.getType());
    }

    public static APIResponse repaymentSucess(String url){
        // Unlike the other calls, this one is a GET to whatever full URL the caller supplies, with
        // an empty parameter set.
        return APIHttpClient.getForm(url,ParamsBuilder.buildFormParam(),new TypeToken<APIResponse<Object>>(){}.getType());
    }

    /**
     * 选择通道(计划详情更换通道)
     */
    public static APIResponse selectPassage(long id, String repayment_money, String bank_code, int select_days,int passage_id){
        // Sends the amount, bank and day-count fields also used by recommendDays, plus the chosen
        // passage_id, and parses the reply as SelectPassageBean.
        return APIHttpClient.postForm(ConstantsApiUrl.SelectPassage.getUrl(),
                ParamsBuilder.buildFormParam()
                        .putParam("id", id)
                        .putParam("repayment_money", repayment_money)
                        .putParam("bank_code", bank_code)
                        .putParam("select_days", select_days)
                        .putParam("passage_id",passage_id),
                new TypeToken<APIResponse<SelectPassageBean>>(){}.getType());
    }
}
