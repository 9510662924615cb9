// Stand-in for the app's backend: income account (api/account/*), repayment account, invites and member upgrades.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountApi {

    private final Store s;

    AccountApi(Store store) {
        s = store;
    }

    void register(StubServer server) {
        server.route("api/account/account_balance", true, this::incomeBalance);
        server.route("api/account/profit_detail", true, this::profitDetail);
        server.route("api/account/trade_detail", true, r -> withdrawals(r, "income"));
        server.route("api/account/withdraw", true, this::incomeWithdraw);
        server.route("api/repayment_account/repayment_account_balance", true,
                r -> Util.map("account_balance", Util.str(r.user.repaymentBalance)));
        server.route("api/repayment_account/trade_detail", true, r -> withdrawals(r, "repayment"));
        server.route("api/repayment_account/withdraw", true, this::repaymentWithdraw);
        server.route("api/invited/invited_number", true, this::invitedNumber);
        server.route("api/invited/direct_be_invited", true, this::directInvited);
        server.route("api/member/member_upgrade", true, this::upgrade);
    }

    // ---- income account ----

    private Map<String, Object> block(Store.User u, int type) {
        long today = Util.epoch(Util.today());
        int count = 0;
        for (Store.Profit p : s.profits) {
            count += p.toUserId == u.id && p.type == type ? 1 : 0;
        }
        return Util.map("profit_all", Util.str(s.profitSum(u, type, 0, Long.MAX_VALUE)),
                "profit_today", Util.str(s.profitSum(u, type, today, Long.MAX_VALUE)), "profit_count", String.valueOf(count));
    }

    private Object incomeBalance(Req r) {
        Store.User u = r.user;
        return Util.map("profit_all", Util.str(s.profitSum(u, null, 0, Long.MAX_VALUE)),
                "account_balance", Util.str(u.income), "is_has_paypwd", u.payPassword == null ? 0 : 1,
                "list", Util.map("upgrade", block(u, 1), "repayment", block(u, 2), "cash", block(u, 3),
                        "credit_card", block(u, 6), "loan", block(u, 4), "trade", block(u, 5)));
    }

    /** Profits of one type grouped by month, newest first. */
    private Object profitDetail(Req r) throws ApiError {
        int type = r.integer("type", 1);
        Map<String, List<Object>> months = new LinkedHashMap<>();
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (int i = s.profits.size() - 1; i >= 0; i--) {
            Store.Profit p = s.profits.get(i);
            if (p.toUserId != r.user.id || p.type != type) {
                continue;
            }
            String month = Util.fmt(p.createTime, "yyyy-MM");
            Store.User from = s.userById(p.fromUserId);
            if (!months.containsKey(month)) {
                months.put(month, Util.list());
                sums.put(month, Util.money("0"));
            }
            sums.put(month, sums.get(month).add(p.money));
            months.get(month).add(Util.map("create_month", month, "profit_type", p.type, "profit_money", Util.str(p.money),
                    "to_user_id", p.toUserId, "from_user_id", p.fromUserId, "profit_no", p.sn, "create_time", p.createTime,
                    "id", p.id, "from_profit_sn", p.sn, "head_pic", from == null ? "" : from.headPic,
                    "realname", from == null ? "" : from.realname, "mobile", from == null ? "" : from.mobile,
                    "revenue_money", Util.str(p.money)));
        }
        List<Object> out = Util.list();
        for (String month : months.keySet()) {
            out.add(Util.map("record", Util.map("create_month", month, "profit_money", Util.str(sums.get(month))),
                    "detail", months.get(month)));
        }
        return out;
    }

    private static int fee(Store st, String key) {
        return st.seedObject("word_press").getAsJsonObject("service_charge").get(key).getAsInt();
    }

    /** A withdrawal to the card bankNo of bank. */
    private Store.Withdrawal withdrawal(Store.User u, String kind, BigDecimal money, BigDecimal fee, String bankNo,
                                        Store.Bank bank) {
        Store.Withdrawal w = new Store.Withdrawal();
        w.id = s.nextId("withdrawal");
        w.userId = u.id;
        w.bankNo = bankNo;
        w.bankCode = bank.code;
        w.bankName = bank.name;
        w.no = s.serial(kind.equals("income") ? "WI" : "WR", w.id);
        w.money = money;
        w.fee = fee;
        w.status = kind.equals("income") ? 5001 : 4001;
        w.createTime = Util.now();
        s.withdrawals.add(w);
        return w;
    }

    private static BigDecimal withdrawMoney(Req r, BigDecimal balance, int fee) throws ApiError {
        BigDecimal money = r.money("withdraw_money", "提现金额");
        if (money.compareTo(BigDecimal.valueOf(fee)) <= 0) {
            throw ApiError.bad("提现金额须大于手续费" + fee + "元");
        }
        if (money.compareTo(balance) > 0) {
            throw ApiError.refused("余额不足，可提现" + Util.str(balance) + "元");
        }
        return money;
    }

    private Object incomeWithdraw(Req r) throws ApiError {
        Store.User u = r.user;
        if (u.payPassword == null) {
            throw ApiError.refused("请先设置支付密码");
        }
        if (!u.payPassword.equals(r.str("pay_password"))) {
            throw ApiError.refused("支付密码错误");
        }
        Store.BankCard card = s.bankCard(u, r.lng("bank_id", "到账银行卡"));
        int fee = fee(s, "withdraw_service_charge");
        BigDecimal money = withdrawMoney(r, u.income, fee);
        u.income = u.income.subtract(money);
        Store.Withdrawal w = withdrawal(u, "income", money, BigDecimal.valueOf(fee), card.bankNo, card.bank);
        s.notify(u, "0001", 13, w.id, "提现申请已提交", "您申请提现" + Util.str(money) + "元，正在处理中。");
        r.message = "提现申请已提交";
        return Util.map("account_balance", Util.str(u.income));
    }

    /** Withdrawals of one account; status 0 means all. */
    private Object withdrawals(Req r, String kind) throws ApiError {
        int status = r.integer("status", 0);
        int base = kind.equals("income") ? 5000 : 4000;
        List<Object> all = new ArrayList<>();
        for (int i = s.withdrawals.size() - 1; i >= 0; i--) {
            Store.Withdrawal w = s.withdrawals.get(i);
            if (w.userId != r.user.id || w.status / 1000 * 1000 != base || (status != 0 && w.status != status)) {
                continue;
            }
            all.add(Util.map("id", w.id, "user_id", w.userId, "withdraw_money", Util.str(w.money),
                    "withdraw_service_charge", Util.str(w.fee), "credit_card_id", w.creditCardId, "withdraw_no", w.no,
                    "bank_no", w.bankNo, "bank_code", w.bankCode, "create_time", w.createTime, "update_time", w.createTime,
                    "withdraw_status", w.status, "fail_message", "", "sub_merchant_no", "", "bank_description", w.bankName));
        }
        return Util.page(all, r.integer("page", 1));
    }

    // ---- repayment account ----

    private Object repaymentWithdraw(Req r) throws ApiError {
        Store.User u = r.user;
        Store.CreditCard card = s.creditCard(u, r.lng("credit_id", "信用卡"));
        Store.Plan running = s.runningPlan(card.id);
        if (running != null) {
            throw new ApiError(10511, "该卡有进行中的还款计划，暂不能提现", Util.map("plan_id", running.id));
        }
        int fee = fee(s, "repayment_withdraw_service_charge");
        BigDecimal money = withdrawMoney(r, u.repaymentBalance, fee);
        u.repaymentBalance = u.repaymentBalance.subtract(money);
        Store.Withdrawal w = withdrawal(u, "repayment", money, BigDecimal.valueOf(fee), card.bankNo, card.bank);
        w.creditCardId = card.id;
        r.message = "提现申请已提交";
        return Util.map("account_balance", Util.str(u.repaymentBalance));
    }

    // ---- invites ----

    private Object invitedNumber(Req r) {
        List<Store.User> direct = s.invitedBy(r.user);
        int indirect = 0;
        for (Store.User d : direct) {
            indirect += s.invitedBy(d).size();
        }
        return Util.map("direct_invited_number", direct.size(), "indirect_invited_number", indirect);
    }

    /** Friends invited by the user, newest first; level 0 means every level. */
    private Object directInvited(Req r) throws ApiError {
        int level = r.integer("level", 0);
        List<Object> all = new ArrayList<>();
        List<Store.User> direct = s.invitedBy(r.user);
        for (int i = direct.size() - 1; i >= 0; i--) {
            Store.User f = direct.get(i);
            if (level == 0 || f.level == level) {
                all.add(Util.map("id", f.id, "user_id", f.id, "realname", f.realname, "mobile", f.mobile,
                        "head_pic", f.headPic, "level_id", f.level, "pid", r.user.id, "create_time", f.regTime,
                        "update_time", f.regTime));
            }
        }
        return Util.page(all, r.integer("page", 1));
    }

    // ---- membership ----

    /** Makes an unpaid order for a higher level; the level changes only after a payment, which never comes here. */
    private Object upgrade(Req r) throws ApiError {
        int goodsId = r.integer("goods_id", 0);
        JsonObject goods = null;
        for (JsonElement e : s.seedArray("member_goods")) {
            if (e.getAsJsonObject().get("goods_id").getAsInt() == goodsId) {
                goods = e.getAsJsonObject();
            }
        }
        if (goods == null) {
            throw ApiError.notFound("会员商品不存在");
        }
        int level = goods.get("level").getAsInt();
        if (r.user.level <= level) {
            throw ApiError.refused("您已是" + goods.get("name").getAsString() + "或更高等级");
        }
        String payWay = r.need("pay_way", "支付方式");
        if (!payWay.equals("alipay") && !payWay.equals("wxpay")) {
            throw ApiError.bad("不支持的支付方式");
        }
        Store.UpgradeOrder o = new Store.UpgradeOrder();
        o.id = s.nextId("upgrade");
        o.userId = r.user.id;
        o.sn = s.serial("UP", o.id);
        o.goodsId = goodsId;
        o.payWay = payWay;
        o.amount = Util.money(goods.get("price").getAsString());
        o.createTime = Util.now();
        s.upgradeOrders.add(o);
        r.message = "订单已创建";
        if (payWay.equals("alipay")) {
            // This order string is not what Alipay accepts: out_trade_no, total_amount and subject
            // sit as top-level fields with a fixed sign value, whereas a real Alipay app-pay order
            // string carries those business fields inside a biz_content JSON and is signed with
            // the merchant's private key.
            return Util.map("pay_info", "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.sn
                    + "&total_amount=" + Util.str(o.amount) + "&subject=" + goods.get("name").getAsString()
                    + "&timestamp=" + Util.fmt(o.createTime, "yyyy-MM-dd HH:mm:ss") + "&sign=stub");
        }
        String nonce = s.digits(16);
        // Every field here is fixed or made up locally: in WeChat Pay the prepayid comes back from
        // WeChat's unified order call and sign is a hash of the other fields made with the
        // merchant key, so the WeChat SDK cannot complete a real payment with this payload.
        return Util.map("pay_info", Util.map("appid", "wxstub", "partnerid", "1900000109", "prepayid", "wx" + o.sn,
                "noncestr", nonce, "package", "Sign=WXPay", "packageX", "Sign=WXPay",
                "timestamp", String.valueOf(o.createTime), "sign", "STUB" + nonce));
    }
}
