/*
 * Starts a paid membership upgrade through one endpoint, offering two payment channels. The two
 * methods send the same form fields and differ only in how the reply is parsed: into Alipay or
 * WeChat Pay order info.
 */
package com.elnoro.guanjia.module.main.me.model;

import com.google.gson.reflect.TypeToken;
import com.elnoro.guanjia.base.network.APIHttpClient;
import com.elnoro.guanjia.base.network.APIResponse;
import com.elnoro.guanjia.base.network.ConstantsApiUrl;
import com.elnoro.guanjia.base.network.ParamsBuilder;
import com.elnoro.guanjia.module.main.me.model.entity.AliPayInfoBean;
import com.elnoro.guanjia.module.main.me.model.entity.WXPayInfoBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MemberModel {
    /**
     * 阿里支付
     */
    public static final String PAY_ALIPAY = "alipay";
    /**
     * 微信支付
     */
    public static final String PAY_WXPAY = "wxpay";

    /**
     * SOURCE retention means the annotation is dropped at compile time and is not present in the
     * class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PAY_TYPE {
    }
    /**
     * 普通会员升级
     * @param payWay 支付方式，微信支付:wxpay;支付宝:alipay
     * @param goodsId 升级类型,0952-vip 会员升级 0953-合伙人
     * @return
     */
    public static APIResponse AliUpgrad(String payWay,  int goodsId) {
        String url = ConstantsApiUrl.MemberUpgrade.getUrl();
        // Same fields and endpoint as WXUpgrad. Only the parsed type differs, so the caller must
        // choose this method when payWay is PAY_ALIPAY.
        ParamsBuilder builder = ParamsBuilder.buildFormParam()
                .putParam("pay_way", payWay)
                .putParam("goods_id", goodsId);
        // Gson parses the reply data as AliPayInfoBean whatever payWay was sent.
        TypeToken<APIResponse<AliPayInfoBean>> typeToken = new TypeToken<APIResponse<AliPayInfoBean>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }

    /**
     * 普通会员升级
     * @param payWay
     * @param goodsId 升级类型,0952-vip 会员升级 0953-合伙人
     * @return
     */
    public static APIResponse WXUpgrad(String payWay, int goodsId) {
        String url = ConstantsApiUrl.MemberUpgrade.getUrl();
        ParamsBuilder builder = ParamsBuilder.buildFormParam()
                .putParam("pay_way", payWay)
                .putParam("goods_id", goodsId);
        // Gson parses the data as WXPayInfoBean, so this method fits a payWay of PAY_WXPAY.
        TypeToken<APIResponse<WXPayInfoBean>> typeToken = new TypeToken<APIResponse<WXPayInfoBean>>() {
        };
        return APIHttpClient.postForm(url, builder, typeToken.getType());
    }
}
