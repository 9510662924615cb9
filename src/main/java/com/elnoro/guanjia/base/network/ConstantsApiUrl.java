package com.elnoro.guanjia.base.network;

/**
 * Each constant holds a path relative to the service root. getUrl adds the root; getH5Url does
 * not.
 */
public enum ConstantsApiUrl {
    /**
     * These two hold a bare name instead of an api/ path, but getUrl still just appends it to the
     * root.
     */
    TestUrl("dev"),//测试
    RelesUrl("passport"),//正式

    /**
     * 1.APP公共接口
     */
    Time("api/user/time"),     //获取服务器当前时间
    Register("api/user/register"),    //用户注册
    SendSms("api/user/verification_codes"),   //发送短信验证码
    Login("api/user/login"),        //用户登录
    MobileIsExists("api/user/mobile_is_exists"),//检测手机号码是否存在
    Logout("api/user/logout"),     //用户登出
    ForgetPassword("api/user/forget_password"),//忘记登录密码
    ModifyLoginPassword("api/user/modify_login_password"),  //修改登录密码
    ModifyPayPassword("api/user/modify_pay_password"),      //修改支付密码
    ModifyHeadPic("api/user/modify_head_pic"),//修改头像
    GetUserInfo("api/user/get_user_info"),//获取用户信息
    UploadIdentityPic("api/user/upload_identity_pic"), //用户身份证照片认证
    TrueNameAuth("api/user/truename_auth"), //用户真实姓名认证
    WordPress("api/user/word_press"),//获取开机启动页图片
    Gallery("api/user/gallery"),//画廊
    ForgetPayPassword("api/user/forget_pay_password"),//忘记支付密码
    AppVersionUpgrades("api/user/app_version_upgrades"),//app更新
    MemberProfitDesc("api/user/member_profit_description"),//app分润描述
    GetPcaData("api/user/get_pca_data"),//获取省市区数据

    /**
     * 2.信用卡相关接口
     */
    BandCardAdd("api/card/bank_card_add"),  // 借/储蓄卡录入
    CreditCardAdd("api/card/credit_card_add"), // 信用卡录入
    CreditCardEdit("api/card/credit_card_edit"), // 信用卡编辑
    CreditCardUnBind("api/card/credit_card_unbindordel"), // 解除信用卡绑定或删除
    SelectRepaymentData("api/card/select_repayment_data"), // 选择还款数据
    CreditCardList("api/card/credit_card_list"), // 获取信用卡列表
    CreditCardBillDetail("api/card/credit_card_bill_detail"), // 信用卡账单详情
    CreditCardRepaymentRecord("api/card/credit_card_repayment_record"), // 信用卡还款记录
    CreditCardBillStatus("api/card/credit_card_bill_status"), // 查询信用卡当前账单状态
    BankCardList("api/card/bank_card_list"), // 获取借/储蓄卡列表
    BankCardUnbind("api/card/bank_card_unbind"), // 解除借/储蓄卡绑定
    BankCardDefault("api/card/bank_card_default"), // 设置默认还款卡

    /**
     * 3.还款相关接口
     */
    RepaymentSet("api/repayment/repayment_set"), // 10.保存还款设置
    MakeRepaymentBill("api/repayment/make_repayment_bill"), // 11.生成还款计划
    RecommendDays("api/repayment/recommend_days"), // 12.根据信用卡推荐还款日期
    ConfirmRepaymentPlan("api/repayment/confirm_repayment_plan"), // 13.确认计划
    RepaymentPlanDetail("api/repayment/repayment_plan_detail"), // 14.还款计划详情
    RepaymentPlanStop("api/repayment/repayment_plan_stop"), // 15.终止还款计划
    SelectPassage("api/repayment/select_passage"),


    /**
     * 4.收益账户相关
     */
    AccountBalance("api/account/account_balance"), // 16.收益账户余额
    ProfitDetail("api/account/profit_detail"), // 17.收益流水明细
    IncomeTradeDetail("api/account/trade_detail"), // 18.账户取现记录--提现明细
    AccountWithdraw("api/account/withdraw"), // 19.账户取现= 提现

    /**
     * 5.邀请会员/个人会员
     */
    InvitedNumber("api/invited/invited_number"), // 20.邀请会员注册 查询邀请码和绑定手机号码
    DirectBeInvited("api/invited/direct_be_invited"), // 21 查看下级信息
    MemberUpgrade("api/member/member_upgrade"), // 22.成为会员/升级会员

    /**
     * 6.还款账户相关
     */
    Withdraw("api/repayment_account/withdraw"),                 // 23.还款账户取现
    TradeDetail("api/repayment_account/trade_detail"),          // 24.账户明细 提现明细
    RepaymentAccountBalance("api/repayment_account/repayment_account_balance"),//  25.收益账户还款账户的余额
    RepaymentPlanContinue("api/repayment/repayment_plan_continue"),//继续还款

    /**
     * 7.信用卡办理接口
     */
    GetHandleList("api/credit_card_handle/get_list"),       //获取办卡列表
    GetHandleResult("api/credit_card_handle/select_handle_result"), //查看办理进度
    GetCommissionList("api/credit_card_handle/handle_rules"),//查看返佣规则
    HandleApply("api/credit_card_handle/apply"),             //申请办卡
    GetShareUrl("api/credit_card_handle/get_share_url"),     //获取链接（我要分享）

    /**
     * 8.聚合收款
     */
    GetFee("api/collect_money/get_fee"),                 //获取聚合收款的两个录入价格
    CollectMoneyWithDraw("api/collect_money/withdraw"),  //聚合收款提现
    TradeRecord("api/collect_money/trade_record"),       //聚合收款流水
    CashierDetail("api/collect_money/trade_detail"),     //聚合收款流水详情

    /**
     * 9.弹窗
     */
    PopupList("api/popup/popup_list"),                  //弹窗

    /**
     * 10消息中心相关
     */
    MessageList("api/message_center/message_list"),//1.消息列表
    MessageCount("api/message_center/message_count"), //2.消息数量

    /**
     * 11.我的消息//消息中心
     */
    FlagRead("api/message_center/flag_read"),             //标记已读

    /**
     * 12.通道
     */
    PassageList("api/passage/passage_list"), //通道列表
    GetSupportBankList("api/passage/get_support_bank_list"), //获取通道支持卡
    PassageSupport("api/passage/passage_support"),   //通道支持查询

    /**
     * 13.裂变佣金任务
     */
    GroupMember("api/distribut/group_member"),//团队日收益（今日/昨日）
    GetProFit("api/distribut/get_profit"),
    CreateGroup("api/distribut/create_group"),
    GroupNumber("api/distribut/group_number"),
    /**
     * This lone semicolon ends the constant list. New endpoints go above it, each followed by a
     * comma.
     */
    ;



    /**
     * Assigned only by the constructor. Enum constants exist once each, so every path stays fixed
     * while the app runs.
     */
    private String linkAddress;

    private ConstantsApiUrl(String linkAddress) {
        this.linkAddress = linkAddress;
    }

    /**
     * The service root followed by the path. For example, Login gives the root followed by
     * api/user/login. The root is https://service.example/ unless the system property
     * guanjia.api.root names another one (tests and the start point it at the local stand-in).
     */
    public String getUrl() {
        return System.getProperty("guanjia.api.root", "https://service.example/") + linkAddress;
    }

    /**
     * 用在H5页面中获取路由
     */
    public String getH5Url(String... params) {
        String url = linkAddress;
        if (params != null) {
            for (String param : params) {
                url += "/" + param;
            }
        }
        return url;
    }

}
