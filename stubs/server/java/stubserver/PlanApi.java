// Stand-in for the app's backend: api/repayment/* (days, recommendations, plan preview, plans) and api/passage/*.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class PlanApi {

    private final Store s;

    PlanApi(Store store) {
        s = store;
    }

    void register(StubServer server) {
        server.route("api/repayment/repayment_set", true, this::repaymentSet);
        server.route("api/repayment/recommend_days", true, this::recommendDays);
        server.route("api/repayment/select_passage", true, this::selectPassage);
        server.route("api/repayment/make_repayment_bill", true, this::makeBill);
        server.route("api/repayment/confirm_repayment_plan", true, this::confirm);
        server.route("api/repayment/repayment_plan_detail", true, this::detail);
        server.route("api/repayment/repayment_plan_stop", true, this::stop);
        server.route("api/repayment/repayment_plan_continue", true, this::resume);
        server.route("api/passage/passage_list", true, this::passageList);
        server.route("api/passage/get_support_bank_list", true, this::supportBanks);
        server.route("api/passage/passage_support", true, this::passageSupport);
    }

    // ---- the days a plan may use ----

    /** First and last day a plan for this card may use: tomorrow up to the due date (at least two days). */
    private static LocalDate[] window(Store.CreditCard c) {
        LocalDate start = Util.today().plusDays(1);
        Store.Bill b = c.latestBill();
        LocalDate end = b != null && b.status == 2 ? b.due
                : Util.dueAfter(Util.onOrAfter(Util.today(), c.billDay), c.repaymentDay);
        if (end.isBefore(start.plusDays(1))) {
            end = start.plusDays(29);
        }
        if (end.isAfter(start.plusDays(59))) {
            end = start.plusDays(59);
        }
        return new LocalDate[]{start, end};
    }

    private static int available(Store.CreditCard c) {
        LocalDate[] w = window(c);
        return Util.daysBetween(w[0], w[1]) + 1;
    }

    private static BigDecimal owing(Store.CreditCard c) {
        Store.Bill b = c.latestBill();
        return b != null && b.status == 2 ? b.money : Util.money("0");
    }

    /** The month grids: every day of the months in the window; days inside it can be chosen (status 1). */
    private Object repaymentSet(Req r) throws ApiError {
        Store.CreditCard c = s.creditCard(r.user, r.lng("id", "信用卡"));
        LocalDate[] w = window(c);
        List<Object> months = Util.list();
        for (YearMonth m = YearMonth.from(w[0]); !m.isAfter(YearMonth.from(w[1])); m = m.plusMonths(1)) {
            List<Object> days = Util.list();
            for (int d = 1; d <= m.lengthOfMonth(); d++) {
                LocalDate day = m.atDay(d);
                boolean open = !day.isBefore(w[0]) && !day.isAfter(w[1]);
                days.add(Util.map("status", open ? 1 : 0, "days", String.valueOf(d),
                        "days_date", Util.fmt(day, "yyyy-MM-dd"), "selected", false));
            }
            months.add(Util.map("month", Util.fmt(m.atDay(1), "yyyy年M月"), "days", days));
        }
        BigDecimal owing = owing(c);
        return Util.map("repayment_money", owing.signum() > 0 ? Util.str(owing) : "", "repayment_plan", months);
    }

    // ---- fees ----

    /** An amount split over n days in whole cents; the last day takes the remainder. */
    private static List<BigDecimal> split(BigDecimal amount, int n) {
        List<BigDecimal> out = new ArrayList<>();
        BigDecimal each = amount.divide(BigDecimal.valueOf(n), 2, RoundingMode.DOWN);
        for (int i = 0; i < n - 1; i++) {
            out.add(each);
        }
        out.add(amount.subtract(each.multiply(BigDecimal.valueOf(n - 1))));
        return out;
    }

    /** The fee of one day's repayment: amount x rate plus the per-transaction price. */
    private static BigDecimal dayFee(BigDecimal amount, Store.Passage p, int level) {
        return Util.money(amount.multiply(p.rate(level))).add(p.price(level));
    }

    /** {fee, lowest card money} for an amount over n days. */
    private static BigDecimal[] quote(BigDecimal amount, int n, Store.Passage p, int level) {
        BigDecimal fee = Util.money("0");
        BigDecimal lowest = Util.money("0");
        for (BigDecimal a : split(amount, n)) {
            BigDecimal f = dayFee(a, p, level);
            fee = fee.add(f);
            lowest = lowest.max(a.add(f));
        }
        return new BigDecimal[]{fee, lowest};
    }

    /** Days the passage advises for the amount, within its per-day limits and the days available. */
    private static int recommend(BigDecimal amount, Store.Passage p, int available) throws ApiError {
        int most = Math.min(available, amount.divide(p.lowest_money, 0, RoundingMode.DOWN).intValue());
        int least = amount.divide(p.every_time_money, 0, RoundingMode.CEILING).intValue();
        if (most < 2) {
            throw ApiError.refused("还款金额过低，每日还款不能低于" + Util.str(p.lowest_money) + "元");
        }
        if (least > available) {
            throw ApiError.refused("还款金额超出通道限额，可选天数内最多还款"
                    + Util.str(p.every_time_money.multiply(BigDecimal.valueOf(available))) + "元");
        }
        int days = amount.divide(p.dayMoney(), 0, RoundingMode.CEILING).intValue();
        return Math.max(2, Math.max(least, Math.min(days, most)));
    }

    private static BigDecimal amount(Req r, Store.CreditCard c) throws ApiError {
        BigDecimal amount = r.has("repayment_money") ? r.money("repayment_money", "还款金额") : owing(c);
        if (amount.signum() <= 0) {
            throw ApiError.bad("请输入还款金额");
        }
        return amount;
    }

    /**
     * The advice for an amount on a passage: recommended days, and fee and lowest card money for the days
     * chosen (select_days, when the request says so) or else for the recommended days.
     */
    private Map<String, Object> advice(Req r, Store.CreditCard c, Store.Passage p, boolean chosenDays) throws ApiError {
        BigDecimal amount = amount(r, c);
        int available = available(c);
        int recommended = recommend(amount, p, available);
        int chosen = r.integer("select_days", 0);
        int days = chosenDays && chosen >= 2 ? Math.min(chosen, available) : recommended;
        BigDecimal[] q = quote(amount, days, p, r.user.level);
        return Util.map("repayment_money", amount, "repayment_service_charge", q[0], "lowest_card_money", q[1],
                "personal_rate", p.rate(r.user.level).toPlainString(), "second_rate", Util.str(p.price(r.user.level)),
                "passage_id", p.id, "recommend_days", recommended,
                "highest_money", p.every_time_money.multiply(BigDecimal.valueOf(available)));
    }

    /** The first repayment passage serving the card's bank gives the advice; 10520 when none does. */
    private Object recommendDays(Req r) throws ApiError {
        Store.CreditCard c = s.creditCard(r.user, r.lng("id", "信用卡"));
        for (Store.Passage p : s.passages(1)) {
            if (p.supports(c.bank.code)) {
                Map<String, Object> m = advice(r, c, p, r.integer("is_default", 1) == 0);
                for (String key : new String[]{"repayment_money", "repayment_service_charge", "lowest_card_money"}) {
                    m.put(key, Util.str((BigDecimal) m.get(key))); // strings in RepaymentDayBean
                }
                return m;
            }
        }
        throw new ApiError(10520, c.bank.name + "暂无可用的还款通道");
    }

    private Object selectPassage(Req r) throws ApiError {
        Store.CreditCard c = s.creditCard(r.user, r.lng("id", "信用卡"));
        return advice(r, c, s.passage(r.integer("passage_id", 0), 1, c.bank), true);
    }

    // ---- preview and plans ----

    /** Chosen days from a JSON array text such as ["2024-05-06","2024-05-09"]. */
    private static TreeSet<LocalDate> dates(String text) throws ApiError {
        TreeSet<LocalDate> out = new TreeSet<>();
        try {
            JsonElement el = JsonParser.parseString(text);
            JsonArray arr = el.isJsonArray() ? el.getAsJsonArray() : new JsonArray();
            for (JsonElement e : arr) {
                out.add(LocalDate.parse(e.getAsString().trim()));
            }
        } catch (RuntimeException e) {
            throw ApiError.bad("还款日期格式不正确");
        }
        return out;
    }

    /** Minutes of the times of day i, so that each plan gets its own clock times. */
    private static LocalTime at(int hour, int day, long cardId, int a, int b, int range) {
        return LocalTime.of(hour, (int) ((day * a + cardId * b) % range) + 5);
    }

    /** The preview: each chosen day gets two consumptions (amount + fee) and then the repayment. */
    private Object makeBill(Req r) throws ApiError {
        Store.CreditCard c = s.creditCard(r.user, r.lng("id", "信用卡"));
        Store.Passage p = s.passage(r.integer("passage_id", 0), 1, c.bank);
        BigDecimal amount = amount(r, c);
        TreeSet<LocalDate> days = dates(r.need("repayment_dates", "还款日期"));
        if (days.size() < 2) {
            throw ApiError.bad("请选择2天或2天以上的还款日期");
        }
        LocalDate[] w = window(c);
        if (days.first().isBefore(w[0]) || days.last().isAfter(w[1])) {
            throw ApiError.bad("所选日期不在可还款范围内，请重新选择");
        }
        List<BigDecimal> parts = split(amount, days.size());
        if (parts.get(0).compareTo(p.lowest_money) < 0) {
            throw ApiError.refused("每日还款不能低于" + Util.str(p.lowest_money) + "元，请减少还款天数");
        }
        if (parts.get(parts.size() - 1).compareTo(p.every_time_money) > 0) {
            throw ApiError.refused("每日还款不能超过" + Util.str(p.every_time_money) + "元，请增加还款天数");
        }
        int level = r.user.level;
        JsonArray types = s.seedArray("consume_types");
        List<Object> bill = Util.list();
        BigDecimal fee = Util.money("0");
        BigDecimal lowest = Util.money("0");
        long finish = 0;
        int i = 0;
        for (LocalDate day : days) {
            BigDecimal a = parts.get(i);
            BigDecimal f = dayFee(a, p, level);
            BigDecimal spend = a.add(f);
            BigDecimal share = BigDecimal.valueOf(45 + (i * 37 + c.id * 11) % 16, 2);
            BigDecimal c1 = Util.money(spend.multiply(share));
            BigDecimal f1 = Util.money(f.multiply(c1).divide(spend, 2, RoundingMode.HALF_UP));
            List<Object> detail = Util.list();
            BigDecimal[][] consumes = {{c1, f1}, {spend.subtract(c1), f.subtract(f1)}};
            for (int k = 0; k < 2; k++) {
                JsonObject type = types.get((int) ((i * 2 + k + c.id) % types.size())).getAsJsonObject();
                LocalTime t = k == 0 ? at(9, i, c.id, 7, 3, 40) : at(12, i, c.id, 11, 5, 45);
                detail.add(Util.map("consume_money", consumes[k][0], "consume_time", t.toString(),
                        "consume_service_charge", consumes[k][1], "consume_rate", Util.percent(p.rate(level)),
                        "consume_every_time_price", Util.str(p.price(level)), "consume_passage_id", p.id,
                        "consume_type_mcc", type.get("mcc").getAsString(), "consume_type_name", type.get("name").getAsString()));
            }
            LocalTime repayAt = at(16, i, c.id, 13, 7, 50);
            bill.add(Util.map("repayment_every_time_date", Util.fmt(day, "yyyy-MM-dd"),
                    "repayment_every_time", repayAt.toString(), "repayment_every_time_money", a,
                    "repayment_passage_id", p.id, "detail", detail));
            fee = fee.add(f);
            lowest = lowest.max(spend);
            finish = Util.epoch(day, repayAt);
            i++;
        }
        return Util.map("create_bill_time", Util.fmt(Util.now(), "yyyy-MM-dd HH:mm:ss"), "finish_plan_time", finish,
                "repayment_money", amount, "repayment_days", days.size(), "service_charge", Util.str(fee),
                "lowest_card_money", Util.str(lowest), "passage_id", p.id, "bill", bill);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static BigDecimal number(JsonObject o, String key) {
        String t = text(o, key);
        return Util.money(t.isEmpty() ? "0" : t);
    }

    /** Makes the plan from the previewed bill the app sends back (repayment_plan_data). */
    private Object confirm(Req r) throws ApiError {
        Store.CreditCard c = s.creditCard(r.user, r.lng("id", "信用卡"));
        Store.Plan running = s.runningPlan(c.id);
        if (running != null) {
            throw new ApiError(10511, "该卡已有进行中的还款计划", Util.map("plan_id", running.id));
        }
        JsonObject data;
        try {
            data = JsonParser.parseString(r.need("repayment_plan_data", "还款计划")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw ApiError.bad("还款计划数据有误，请重新生成");
        }
        Store.Passage p = s.passage(data.has("passage_id") ? data.get("passage_id").getAsInt() : 0, 1, c.bank);
        if (p.need_open_card && !r.user.openedCards.contains(c.id + ":" + p.id)) {
            String q = "?card_id=" + c.id + "&passage_id=" + p.id;
            throw new ApiError(10510, "该通道需先开通信用卡快捷支付", Util.map(
                    "open_card_url", s.root + "pages/open_card" + q, "success_jump_url", s.root + "pages/open_card_done" + q));
        }
        p.checkCvn(r);
        if (!r.str("consume_address").contains("province")) {
            throw ApiError.bad("请选择消费地区");
        }
        Store.Plan plan = new Store.Plan();
        plan.id = s.nextId("plan");
        try {
            readSteps(plan, data.getAsJsonArray("bill"), c.id);
        } catch (RuntimeException e) {
            throw ApiError.bad("还款计划数据有误，请重新生成");
        }
        if (plan.steps.size() < 2) {
            throw ApiError.bad("请选择2天或2天以上的还款日期");
        }
        if (plan.steps.get(0).consumes.get(0).time <= Util.now()) {
            throw ApiError.refused("计划时间已过，请重新生成计划");
        }
        plan.userId = r.user.id;
        plan.cardId = c.id;
        Store.Bill bill = c.latestBill();
        plan.billId = bill != null && bill.status == 2 ? bill.id : 0;
        plan.sn = s.serial("RP", plan.id);
        plan.passageId = p.id;
        plan.createTime = Util.now();
        plan.money = Util.money("0");
        plan.fee = Util.money("0");
        plan.lowest = Util.money("0");
        for (Store.Step step : plan.steps) {
            BigDecimal spend = Util.money("0");
            for (Store.Consume con : step.consumes) {
                spend = spend.add(con.money);
                plan.fee = plan.fee.add(con.fee);
            }
            plan.money = plan.money.add(step.money);
            plan.lowest = plan.lowest.max(spend);
        }
        s.plans.add(plan);
        s.notify(r.user, "0001", 1, plan.id, "还款计划已创建", "您尾号" + c.bankNo.substring(c.bankNo.length() - 4)
                + "的信用卡还款计划已创建，共" + plan.steps.size() + "天，还款" + Util.str(plan.money) + "元。");
        r.message = "计划提交成功";
        return Util.map("plan_id", plan.id);
    }

    private void readSteps(Store.Plan plan, JsonArray bill, long cardId) {
        for (JsonElement e : bill) {
            JsonObject b = e.getAsJsonObject();
            Store.Step step = new Store.Step();
            step.id = s.nextId("plan_step");
            step.sn = s.serial("RS", step.id);
            step.date = LocalDate.parse(text(b, "repayment_every_time_date"));
            step.time = Util.epoch(step.date, LocalTime.parse(text(b, "repayment_every_time")));
            step.money = number(b, "repayment_every_time_money");
            for (JsonElement de : b.getAsJsonArray("detail")) {
                JsonObject d = de.getAsJsonObject();
                Store.Consume con = new Store.Consume();
                con.id = s.nextId("plan_consume");
                con.sn = s.serial("RC", con.id);
                con.time = Util.epoch(step.date, LocalTime.parse(text(d, "consume_time")));
                con.money = number(d, "consume_money");
                con.fee = number(d, "consume_service_charge");
                con.mcc = text(d, "consume_type_mcc");
                con.name = text(d, "consume_type_name");
                step.consumes.add(con);
            }
            if (step.consumes.isEmpty() || step.money.signum() <= 0) {
                throw new IllegalArgumentException("empty step");
            }
            plan.steps.add(step);
        }
    }

    private Object detail(Req r) throws ApiError {
        Store.Plan p = s.plan(r.user, r.lng("plan_id", "还款计划"));
        List<Object> steps = Util.list();
        for (Store.Step st : p.steps) {
            List<Object> consumes = Util.list();
            for (Store.Consume c : st.consumes) {
                consumes.add(Util.map("id", c.id, "repayment_plan_id", p.id, "plan_repayment_id", st.id,
                        "plan_consume_sn", c.sn, "consume_time", c.time, "consume_date", Util.fmt(c.time, "yyyy-MM-dd"),
                        "consume_money", Util.str(c.money), "consume_type_mcc", c.mcc, "consume_type_name", c.name,
                        "consume_service_charge", Util.str(c.fee), "create_plan_consume_time", p.createTime,
                        "repayment_consume_status", c.status, "fail_message", ""));
            }
            steps.add(Util.map("id", st.id, "repayment_every_time", st.time,
                    "repayment_every_time_date", Util.fmt(st.date, "yyyy-MM-dd"), "create_plan_repayment_time", p.createTime,
                    "repayment_every_status", st.status, "plan_repayment_sn", st.sn,
                    "repayment_every_time_money", Util.str(st.money), "fail_message", "", "repayment_plan_id", p.id,
                    "consume", consumes));
        }
        return Util.map("id", p.id, "plan_sn", p.sn, "create_plan_time", p.createTime, "lowest_card_money", p.lowest,
                "user_id", p.userId, "credit_card_id", p.cardId, "repayment_plan_status", p.status,
                "passage_id", p.passageId, "repayment_money", Util.str(p.money),
                "repayment_service_charge", Util.str(p.fee), "repayment_bill_id", p.billId,
                "repayment_days", p.steps.size(), "detail", steps);
    }

    private Object stop(Req r) throws ApiError {
        Store.Plan p = s.plan(r.user, r.lng("plan_id", "还款计划"));
        if (!p.running()) {
            throw ApiError.refused("该计划已结束，无法终止");
        }
        p.status = 1004;
        for (Store.Step st : p.steps) {
            if (st.status == 3000 || st.status == 3001) {
                st.status = 3004;
            }
            for (Store.Consume c : st.consumes) {
                if (c.status == 2000 || c.status == 2001) {
                    c.status = 2004;
                }
            }
        }
        s.notify(r.user, "0001", 2, p.id, "还款计划已终止", "您的还款计划" + p.sn + "已终止。");
        r.message = "计划已终止";
        return null;
    }

    /** A plan waiting for manual action (1005) goes back to waiting (1000). */
    private Object resume(Req r) throws ApiError {
        Store.Plan p = s.plan(r.user, r.lng("plan_id", "还款计划"));
        if (p.status != 1005) {
            throw ApiError.refused("该计划无需手动执行");
        }
        s.passage(p.passageId).checkCvn(r);
        p.status = 1000;
        for (Store.Step st : p.steps) {
            st.status = st.status == 3003 ? 3000 : st.status;
            for (Store.Consume c : st.consumes) {
                c.status = c.status == 2003 ? 2000 : c.status;
            }
        }
        r.message = "计划已继续执行";
        return Util.map("repayment_plan_status", p.status);
    }

    // ---- passages ----

    private Object passageList(Req r) throws ApiError {
        int type = r.integer("type", 1);
        List<Object> out = Util.list();
        for (Store.Passage p : s.passages(type)) {
            List<Object> levels = Util.list();
            for (int level = 1; level <= 4; level++) {
                levels.add(Util.map("level_id", level, "rate", p.rate(level).toPlainString(), "second_rate", Util.str(p.price(level))));
            }
            out.add(Util.map("id", p.id, "name", p.name, "display_name", p.display_name, "type", p.type,
                    "description", p.description, "created_at", p.created_at, "updated_at", p.created_at,
                    "to_level", levels, "trade_start_time", p.trade_start_time, "trade_end_time", p.trade_end_time));
        }
        if (out.isEmpty()) {
            throw new ApiError(10520, "暂无可用通道");
        }
        return out;
    }

    /** Banks a passage serves with its limits. */
    private Object supportBanks(Req r) throws ApiError {
        Store.Passage p = s.passage(r.integer("passage_id", 0));
        if (p == null) {
            throw ApiError.notFound("通道不存在");
        }
        List<Object> out = Util.list();
        for (Store.Bank b : s.banks) {
            if (p.supports(b.code)) {
                out.add(Util.map("id", out.size() + 1, "passage_id", p.id, "bank_code", b.code, "bank_description", b.name,
                        "lowest_money", Util.str(p.lowest_money), "every_time_money", Util.str(p.every_time_money),
                        "every_day_money", Util.str(p.every_day_money), "is_support", 1, "sort", out.size() + 1,
                        "create_time", 0, "update_time", 0));
            }
        }
        return out;
    }

    private Object passageSupport(Req r) throws ApiError {
        String bank = r.need("bank_code", "银行");
        List<Object> out = Util.list();
        for (Store.Passage p : s.passages(r.integer("type", 2))) {
            out.add(Util.map("passage_id", p.id, "is_support", p.supports(bank) ? 1 : 0));
        }
        return out;
    }
}
