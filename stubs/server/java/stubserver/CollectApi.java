// Stand-in for the app's backend: api/collect_money/* (cashier orders that stay unpaid, their records and fees).
package stubserver;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CollectApi {

    private final Store s;

    CollectApi(Store store) {
        s = store;
    }

    void register(StubServer server) {
        server.route("api/collect_money/withdraw", true, this::withdraw);
        server.route("api/collect_money/trade_record", true, this::record);
        server.route("api/collect_money/trade_detail", true, this::detail);
    }

    /** Makes an order (6000, to pay) and the address of its pay page. */
    private Object withdraw(Req r) throws ApiError {
        Store.BankCard bank = s.bankCard(r.user, r.lng("bank_card_id", "到账银行卡"));
        Store.CreditCard card = s.creditCard(r.user, r.lng("credit_card_id", "信用卡"));
        Store.Passage p = s.passage(r.integer("passage_id", 0), 2, card.bank);
        BigDecimal money = r.money("withdraw_money", "收款金额");
        if (money.compareTo(p.lowest_money) < 0 || money.compareTo(p.every_time_money) > 0) {
            throw ApiError.refused("单笔金额须在" + Util.str(p.lowest_money) + "-" + Util.str(p.every_time_money) + "元之间");
        }
        p.checkCvn(r);
        Store.CollectOrder o = new Store.CollectOrder();
        o.id = s.nextId("collect");
        o.userId = r.user.id;
        o.billSn = s.serial("CM", o.id);
        o.creditCardId = card.id;
        o.bankCardId = bank.id;
        o.passageId = p.id;
        o.money = money;
        o.fee = Util.money(money.multiply(p.rate(r.user.level))).add(p.price(r.user.level));
        o.createTime = Util.now();
        s.collectOrders.add(o);
        s.notify(r.user, "0001", 3, o.id, "收款订单已创建", "订单" + o.billSn + "待支付，金额" + Util.str(money) + "元。");
        String query = "bill_sn=" + o.billSn + "&amount=" + Util.str(money);
        r.message = "订单已创建，请完成支付";
        return Util.map("request_format", p.request_format, "pay_url", s.root + "pages/pay?" + query,
                "pay_success_return_url", s.root + "pages/pay_return?bill_sn=" + o.billSn,
                "pay_url_params", Util.map("merchno", "STUB", "bankcard", card.bankNo, "accountName", r.user.realname,
                        "mobile", card.mobile, "orderid", o.billSn, "returnUrl", s.root + "pages/pay_return?bill_sn=" + o.billSn,
                        "notifyUrl", s.root + "pages/pay_notify", "sign", "stub"));
    }

    private Map<String, Object> orderJson(Store.CollectOrder o) {
        Store.BankCard card = null; // the savings card the money goes to (到账银行)
        for (Store.BankCard c : s.bankCards) {
            card = c.id == o.bankCardId ? c : card;
        }
        return Util.map("id", o.id, "user_id", o.userId, "bill_sn", o.billSn, "create_collect_time", o.createTime,
                "update_collect_time", o.createTime, "collect_money_status", o.status, "fail_message", o.failMessage,
                "collect_money", Util.str(o.money), "collect_service_charge", Util.str(o.fee),
                "transferred_money", Util.str(o.money.subtract(o.fee)), "credit_card_id", o.creditCardId,
                "bank_card_id", o.bankCardId, "passage_id", o.passageId, "transtype", "collect",
                "bank_no", card == null ? "" : card.bankNo, "bank_description", card == null ? "" : card.bank.name,
                "create_month", Util.fmt(o.createTime, "yyyy-MM"));
    }

    /** Orders of one credit card grouped by month, newest first. */
    private Object record(Req r) throws ApiError {
        long cardId = s.creditCard(r.user, r.lng("credit_card_id", "信用卡")).id;
        Map<String, List<Object>> months = new LinkedHashMap<>();
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (int i = s.collectOrders.size() - 1; i >= 0; i--) {
            Store.CollectOrder o = s.collectOrders.get(i);
            if (o.creditCardId != cardId) {
                continue;
            }
            String month = Util.fmt(o.createTime, "yyyy-MM");
            if (!months.containsKey(month)) {
                months.put(month, Util.list());
                sums.put(month, Util.money("0"));
            }
            months.get(month).add(orderJson(o));
            sums.put(month, sums.get(month).add(o.money));
        }
        List<Object> out = Util.list();
        for (String month : months.keySet()) {
            out.add(Util.map("create_month", month, "collect_money", Util.str(sums.get(month)), "detail", months.get(month)));
        }
        return out;
    }

    /** The user's orders whose status is in the list, e.g. "[6000,6001]". */
    private Object detail(Req r) throws ApiError {
        Set<Long> statuses = r.numbers("status", "状态");
        List<Object> all = Util.list();
        for (int i = s.collectOrders.size() - 1; i >= 0; i--) {
            Store.CollectOrder o = s.collectOrders.get(i);
            if (o.userId == r.user.id && (statuses.isEmpty() || statuses.contains((long) o.status))) {
                all.add(orderJson(o));
            }
        }
        return Util.page(all, r.integer("page", 1));
    }
}
