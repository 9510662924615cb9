// Stand-in for the app's backend: api/card/* (savings cards, credit cards, their bills and repayment records).
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class CardApi {

    private final Store s;

    CardApi(Store store) {
        s = store;
    }

    void register(StubServer server) {
        server.route("api/card/bank_card_add", true, this::bankCardAdd);
        server.route("api/card/bank_card_list", true, this::bankCardList);
        server.route("api/card/bank_card_unbind", true, this::bankCardUnbind);
        server.route("api/card/bank_card_default", true, this::bankCardDefault);
        server.route("api/card/credit_card_add", true, this::creditCardAdd);
        server.route("api/card/credit_card_edit", true, this::creditCardEdit);
        server.route("api/card/credit_card_unbindordel", true, this::creditCardUnbind);
        server.route("api/card/credit_card_list", true, this::creditCardList);
        server.route("api/card/credit_card_bill_detail", true, this::billDetail);
        server.route("api/card/credit_card_bill_status", true, this::billStatus);
        server.route("api/card/credit_card_repayment_record", true, this::repaymentRecord);
    }

    /** Bill day and repayment day, 1-31 and not the same day. */
    private static int[] days(Req r) throws ApiError {
        int[] d = {day(r, "bill_day", "账单日"), day(r, "repayment_day", "还款日")};
        if (d[0] == d[1]) {
            throw ApiError.bad("账单日和还款日不能为同一天");
        }
        return d;
    }

    private static int day(Req r, String key, String what) throws ApiError {
        int d = r.integer(key, 0);
        if (d < 1 || d > 31) {
            throw ApiError.bad("请选择正确的" + what);
        }
        return d;
    }

    // ---- savings (debit) cards ----

    private Object bankCardAdd(Req r) throws ApiError {
        String no = r.cardNo("bank_no", "卡号");
        String mobile = r.mobile("mobile", "银行预留手机号");
        s.checkSms(mobile, r.str("verification_code"), "bind_bank_card");
        s.addBankCard(r.user, no, mobile);
        r.message = "绑定成功";
        return null;
    }

    private Object bankCardList(Req r) {
        List<Object> out = Util.list();
        for (Store.BankCard c : s.bankCards(r.user)) {
            out.add(Util.map("id", c.id, "user_id", c.userId, "bank_no", c.bankNo, "bank_code", c.bank.code,
                    "bank_description", c.bank.name, "bank_mobile", c.mobile, "card_description", c.bank.name,
                    "card_bin", c.bankNo.substring(0, 6), "is_default", c.isDefault, "is_bind", 1,
                    "card_logo_url", c.bank.logo));
        }
        return out;
    }

    private Object bankCardUnbind(Req r) throws ApiError {
        Store.BankCard c = s.bankCard(r.user, r.lng("id", "银行卡"));
        s.bankCards.remove(c);
        List<Store.BankCard> left = s.bankCards(r.user);
        if (c.isDefault == 1 && !left.isEmpty()) {
            left.get(0).isDefault = 1;
        }
        r.message = "解绑成功";
        return null;
    }

    private Object bankCardDefault(Req r) throws ApiError {
        Store.BankCard c = s.bankCard(r.user, r.lng("id", "银行卡"));
        for (Store.BankCard other : s.bankCards(r.user)) {
            other.isDefault = other == c ? 1 : 0;
        }
        r.message = "设置成功";
        return null;
    }

    // ---- credit cards ----

    private Object creditCardAdd(Req r) throws ApiError {
        String no = r.cardNo("bank_no", "卡号");
        String mobile = r.mobile("mobile", "银行预留手机号");
        int[] days = days(r);
        BigDecimal owing = r.has("repayment_money") ? r.money("repayment_money", "账单金额") : Util.money("0");
        String limit = r.has("credit_lines") ? Util.str(r.money("credit_lines", "信用额度")) : "0.00";
        for (Store.CreditCard c : s.creditCards) {
            if (c.userId == r.user.id && c.bankNo.equals(no)) {
                throw new ApiError(ApiError.EXISTS, "该信用卡已添加");
            }
        }
        s.checkSms(mobile, r.str("verification_code"), "bind_credit_card", "bind_bank_card");
        Store.CreditCard c = new Store.CreditCard();
        c.id = s.nextId("credit_card");
        c.userId = r.user.id;
        c.bankNo = no;
        c.bank = s.bankOf(no);
        c.mobile = mobile;
        c.billDay = days[0];
        c.repaymentDay = days[1];
        c.creditLines = limit;
        c.createTime = Util.now();
        if (owing.signum() > 0) {
            setOwing(c, owing);
        }
        s.creditCards.add(c);
        r.message = "添加成功";
        return Util.map("id", c.id);
    }

    /** The bank issues the statement of the card's last bill day with no amount yet (bill_status 1). */
    void issueStatement(long cardId) {
        for (Store.CreditCard c : s.creditCards) {
            if (c.id == cardId) {
                setOwing(c, Util.money("0"));
                c.latestBill().status = 1;
            }
        }
    }

    /** The bill of the latest statement date gets this amount (a new bill when there is none yet). */
    private void setOwing(Store.CreditCard c, BigDecimal money) {
        LocalDate statement = Util.onOrBefore(Util.today(), c.billDay);
        Store.Bill b = c.latestBill();
        if (b == null || !b.statement.equals(statement)) {
            b = new Store.Bill();
            b.id = s.nextId("bill");
            b.statement = statement;
            c.bills.add(b);
        }
        b.due = Util.dueAfter(statement, c.repaymentDay);
        b.money = money;
        b.status = money.signum() > 0 ? 2 : 3;
    }

    /**
     * Changes days and limit; an amount above 0 becomes the latest bill's amount ("0" changes nothing,
     * except on a statement issued without an amount, which it settles: nothing to repay).
     */
    private Object creditCardEdit(Req r) throws ApiError {
        Store.CreditCard c = s.creditCard(r.user, r.lng("id", "信用卡"));
        int[] days = days(r);
        c.billDay = days[0];
        c.repaymentDay = days[1];
        if (r.has("credit_lines")) {
            c.creditLines = Util.str(r.money("credit_lines", "信用额度"));
        }
        if (r.has("repayment_money")) {
            BigDecimal owing = r.money("repayment_money", "账单金额");
            if (owing.signum() > 0 || c.latestBill() != null && c.latestBill().status == 1) {
                setOwing(c, owing);
            }
        }
        r.message = "修改成功";
        return null;
    }

    private Object creditCardUnbind(Req r) throws ApiError {
        Store.CreditCard c = s.creditCard(r.user, r.lng("id", "信用卡"));
        if (s.runningPlan(c.id) != null) {
            throw ApiError.refused("该卡有未完成的还款计划，请先终止计划");
        }
        s.creditCards.remove(c);
        r.message = "解绑成功";
        return null;
    }

    private Object creditCardList(Req r) {
        List<Object> out = Util.list();
        for (Store.CreditCard c : s.creditCards) {
            if (c.userId == r.user.id) {
                out.add(cardJson(c));
            }
        }
        return out;
    }

    /**
     * One card with its bill state. bill_status 0: no bill yet, bill_date is the end of the next statement day
     * (never before now, so the home screen does not ask again); 2: owing; 3: paid, with the next statement.
     */
    private Map<String, Object> cardJson(Store.CreditCard c) {
        LocalDate today = Util.today();
        Store.Bill bill = c.latestBill();
        Store.Plan plan = s.runningPlan(c.id);
        if (plan == null) {
            plan = s.latestPlan(c.id);
        }
        LocalDate next = Util.onOrAfter(bill == null ? today : max(today, bill.statement.plusDays(1)), c.billDay);
        LocalDate nextDue = Util.dueAfter(next, c.repaymentDay);
        Map<String, Object> m = Util.map("id", c.id, "user_id", c.userId, "bank_no", c.bankNo,
                "bank_code", c.bank.code, "bank_mobile", c.mobile, "bank_description", c.bank.name,
                "bill_day", c.billDay, "repayment_day", c.repaymentDay, "credit_lines", c.creditLines,
                "is_bind", 1, "create_time", c.createTime, "card_logo_url", c.bank.logo);
        if (bill == null) {
            m.put("repayment_bill_money", "0.00");
            m.put("bill_date", Util.epoch(next, 23, 59, 59));
            m.put("repayment_date", Util.epoch(nextDue));
            m.put("bill_status", 0);
            m.put("diff_days", Util.daysBetween(today, next));
            m.put("bill_id", 0);
        } else {
            m.put("repayment_bill_money", Util.str(bill.money));
            m.put("bill_date", Util.epoch(bill.statement));
            m.put("repayment_date", Util.epoch(bill.due));
            m.put("bill_status", bill.status);
            m.put("diff_days", Util.daysBetween(today, bill.due));
            m.put("bill_id", bill.id);
        }
        m.put("bill_next_date", Util.epoch(next, 23, 59, 59));
        m.put("repayment_next_date", Util.epoch(nextDue));
        m.put("diff_next_days", Util.daysBetween(today, next));
        m.put("bill_next_status", 0);
        m.put("plan_status", plan == null ? 0 : plan.status);
        m.put("plan_id", plan == null ? 0 : plan.id);
        return m;
    }

    private static LocalDate max(LocalDate a, LocalDate b) {
        return a.isAfter(b) ? a : b;
    }

    private Map<String, Object> billJson(Store.Bill b) {
        return Util.map("bill_id", b.id, "month_bill_date", Util.fmt(b.statement, "yyyy-MM"),
                "repayment_bill_money", Util.str(b.money), "last_bill_date", Util.epoch(b.statement.minusMonths(1)),
                "bill_date", Util.epoch(b.statement), "repayment_date", Util.epoch(b.due), "bill_status", b.status);
    }

    /** The bill a card will get next (bill_id 0, status 0), for cards without a bill. */
    private Map<String, Object> pendingBillJson(Store.CreditCard c) {
        LocalDate next = Util.onOrAfter(Util.today(), c.billDay);
        return Util.map("bill_id", 0, "month_bill_date", Util.fmt(next, "yyyy-MM"), "repayment_bill_money", "0.00",
                "last_bill_date", Util.epoch(next.minusMonths(1)), "bill_date", Util.epoch(next),
                "repayment_date", Util.epoch(Util.dueAfter(next, c.repaymentDay)), "bill_status", 0);
    }

    private Object billDetail(Req r) throws ApiError {
        Store.CreditCard c = s.creditCard(r.user, r.lng("id", "信用卡"));
        List<Object> out = Util.list();
        List<Store.Bill> bills = new ArrayList<>(c.bills);
        Collections.reverse(bills);
        for (Store.Bill b : bills) {
            out.add(billJson(b));
        }
        if (out.isEmpty()) {
            out.add(pendingBillJson(c));
        }
        return out;
    }

    private Object billStatus(Req r) throws ApiError {
        long billId = r.lng("bill_id", "账单");
        int status = r.integer("bill_status", 0);
        if (status != 2 && status != 3) {
            throw ApiError.bad("账单状态不正确");
        }
        for (Store.CreditCard c : s.creditCards) {
            for (Store.Bill b : c.bills) {
                if (b.id == billId && c.userId == r.user.id) {
                    b.status = status;
                    r.message = status == 3 ? "已标记为已还清" : "已标记为未还清";
                    return null;
                }
            }
        }
        throw ApiError.notFound("账单未出，暂不能标记");
    }

    /** The card's plans grouped by the bill they were made for (newest first). */
    private Object repaymentRecord(Req r) throws ApiError {
        Store.CreditCard c = s.creditCard(r.user, r.lng("id", "信用卡"));
        List<Object> out = Util.list();
        List<Store.Bill> bills = new ArrayList<>(c.bills);
        Collections.reverse(bills);
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Store.Bill b : bills) {
            groups.add(billJson(b));
        }
        groups.add(pendingBillJson(c));
        for (Map<String, Object> g : groups) {
            List<Object> detail = Util.list();
            for (int i = s.plans.size() - 1; i >= 0; i--) {
                Store.Plan p = s.plans.get(i);
                if (p.cardId == c.id && p.billId == ((Number) g.get("bill_id")).longValue()) {
                    detail.add(Util.map("id", p.id, "plan_sn", p.sn, "repayment_money", Util.str(p.money),
                            "repayment_service_charge", Util.str(p.fee), "create_plan_time", p.createTime,
                            "repayment_plan_status", p.status, "user_id", p.userId,
                            "lowest_card_money", p.lowest.setScale(0, RoundingMode.CEILING).intValue(),
                            "passage_id", p.passageId, "repayment_days", p.steps.size(), "repayment_bill_id", p.billId));
                }
            }
            if (!detail.isEmpty()) {
                g.put("detail", detail);
                out.add(g);
            }
        }
        return out;
    }
}
