/*
 * Models one repayment plan as plain public fields filled from a server response: plan-level
 * values, a detail list with one DetailBean per scheduled repayment, and under each of those a
 * consume list of ConsumeBean spending records. Times come twice, as long timestamps and as
 * ready-made date strings. Money is mostly text, but lowest_card_money is a float. Status fields
 * are bare ints whose codes are listed in the field comments, and nothing in this class checks
 * them.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import java.util.List;

/**
 * 还款计划详情
 */
public class RepaymentPlanDetailBean {

    /**
     * id
     */
    public long id;
    /**
     * 计划单号
     */
    public String plan_sn;

    /**
     * 生成计划时间戳
     */
    public long create_plan_time;

    /**
     * 还款限额
     */
    public float lowest_card_money;
    /**
     * 用户id
     */
    public int user_id;

    /**
     * 信用卡id
     */
    public long credit_card_id;

    /**
     * 1手动2还信网自动还款
     *  还款计划状态  1未执行2手动执行中'3执行中，4全部部成功，5部分成功，6全部失败，7还款完成
     */
    public int repayment_plan_status;

    /**
     * 通道id
     */
    public int passage_id;

    /**
     * 还款总金额（元）
     */
    public String repayment_money;

    /**
     * 还款手续费（元）
     */
    public String repayment_service_charge;

    /**
     * 账单id
     */
    public long repayment_bill_id;

    /**
     * 还款天数
     */
    public int repayment_days;

    /**
     * One entry per scheduled repayment. Each entry's repayment_plan_id holds this plan's id,
     * which is how the two levels are matched.
     */
    public List<DetailBean> detail;

    public static class DetailBean {
        /**
         * id
         */
        public int id;

        /**
         * 该条还款计划时间戳
         */
        public long repayment_every_time;


        /**
         * 该条还款计划时间
         */
        public String repayment_every_time_date;

        /**
         * 该条还款计划计算时间戳
         */
        public long create_plan_repayment_time;

        /**
         * 0 未执行 1还款成功 2还款失败 3还款中
         */
        public int repayment_every_status;

        /**
         * 该条还款计划单号
         */
        public String plan_repayment_sn;

        /**
         * 每条消费记录
         */
        public List<ConsumeBean> consume;

        /**
         * 每天计划还款
         */
        public String repayment_every_time_money;

        /**
         * 该条还款计划失败消息
         */
        public String fail_message;

        /**
         * 还款计划id
         */
        public long repayment_plan_id;

        /**
         * A spending record under one DetailBean. repayment_plan_id points back to the plan and
         * plan_repayment_id to the owning repayment entry.
         */
        public static class ConsumeBean {
            /**
             * id
             */
            public long id;
            /**
             * 还款计划id
             */
            public long repayment_plan_id;
            /**
             * 每条还款计划id
             */
            public long plan_repayment_id;
            /**
             * 消费计划单号
             */
            public String plan_consume_sn;
            /**
             * 消费时间戳
             */
            public long consume_time;
            /**
             * 消费时间
             */
            public String consume_date;
            /**
             * 消费金额（元）
             */
            public String consume_money;
            /**
             * 消费类型mcc码
             */
            public String consume_type_mcc;
            /**
             * 消费类型名称
             */
            public String consume_type_name;
            /**
             * 消费手续费
             */
            public String consume_service_charge;
            /**
             * 消费计划时间戳
             */
            public long create_plan_consume_time;
            /**
             * 0 未执行  1成功 2失败 3执行中 4已撤销,5交易结束
             */
            public int repayment_consume_status;
            /**
             * 失败理由
             */
            public String fail_message;

            /**
             * Unlike the fields above, these two have no documented server meaning. Unless
             * assigned after parsing, they keep the Java defaults false and 0.
             */
            public boolean isConsum;

            public int parentStatus;
        }
    }
}
