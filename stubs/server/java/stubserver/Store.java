// Stand-in for the app's backend: the in-memory state (users, cards, bills, plans, orders...) and the seed data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Keeps all backend state in plain lists and maps and fills it at construction from a seed JSON,
 * after every "{root}" in the seed text is replaced with the server root. Banks, passages,
 * messages and then users are loaded in that order. Users are loaded in two passes, so an inviter
 * or a profit source may name any seed user, including a later one. Ids come from a counter per
 * kind that starts at 1. Lookups scan the lists in order and give null, or throw ApiError, when
 * nothing matches. Store itself takes no locks.
 */
class Store {

    // ---- the things kept in memory ----

    static class User {
        long id, inviterId, regTime, lastLogin;
        String mobile, password, payPassword, invitedCode, headPic;
        int level = 4;
        int truenameAuth;
        String realname = "", idcard = "", lastIp = "127.0.0.1";
        BigDecimal income = Util.money("0"), repaymentBalance = Util.money("0");
        final Map<String, String> identityPics = new LinkedHashMap<>();
        final Set<Long> readMessages = new HashSet<>();
        /** "cardId:passageId" of the cards opened for a passage that needs it. */
        final Set<String> openedCards = new HashSet<>();
    }

    /** A bank of the seed; a card number starting with one of its bins belongs to it. */
    static class Bank {
        String code, name, logo;
        List<String> bins = new ArrayList<>();
    }

    /** A savings (debit) card. */
    static class BankCard {
        long id, userId;
        String bankNo, mobile;
        Bank bank;
        int isDefault;
    }

    static class Bill {
        long id;
        LocalDate statement, due;
        BigDecimal money;
        /** 1 issued without an amount yet, 2 owing, 3 paid. */
        int status;
    }

    static class CreditCard {
        long id, userId, createTime;
        String bankNo, mobile, creditLines;
        Bank bank;
        int billDay, repaymentDay;
        final List<Bill> bills = new ArrayList<>();

        Bill latestBill() {
            return bills.isEmpty() ? null : bills.get(bills.size() - 1);
        }
    }

    /** One consumption of a plan day (status 2000..2004). */
    static class Consume {
        long id, time;
        String sn, mcc, name;
        BigDecimal money, fee;
        int status = 2000;
    }

    /** One repayment day of a plan (status 3000..3004). */
    static class Step {
        long id, time;
        String sn;
        LocalDate date;
        BigDecimal money;
        int status = 3000;
        final List<Consume> consumes = new ArrayList<>();
    }

    /** A repayment plan (status 1000 waiting, 1001 running, 1002 done, 1003 failed, 1004 stopped, 1005 manual). */
    static class Plan {
        long id, userId, cardId, billId, createTime;
        String sn;
        int passageId;
        BigDecimal money, fee, lowest;
        int status = 1000;
        final List<Step> steps = new ArrayList<>();

        boolean running() {
            return status == 1000 || status == 1001 || status == 1005;
        }
    }

    /** A withdrawal of the income account (5001..5003) or of the repayment account (4001..4003). */
    static class Withdrawal {
        long id, userId, createTime, creditCardId;
        String no, bankNo, bankCode, bankName;
        BigDecimal money, fee;
        int status;
    }

    /** A cashier order; it stays 6000 (to pay) since payments never complete here, unless a test fails it. */
    static class CollectOrder {
        long id, userId, creditCardId, bankCardId, createTime;
        String billSn, failMessage = "";
        int passageId;
        BigDecimal money, fee;
        int status = 6000;
    }

    static class UpgradeOrder {
        long id, userId, createTime;
        String sn, payWay;
        int goodsId;
        BigDecimal amount;
    }

    static class Message {
        /** userId 0: a message to everybody. */
        long id, userId, createTime, activityStart, activityEnd, detailId;
        String msgType, title, content, imageUrl = "", webUrl = "";
        int scene;
    }

    /** A team of a service provider; status 0 waits for review, 1 approved. */
    static class Group {
        long id, userId;
        String name, mobile, percent;
        int status;
    }

    static class Profit {
        long id, toUserId, fromUserId, createTime;
        /** 1 upgrade, 2 repayment, 3 cashier, 6 card handling. */
        int type;
        BigDecimal money;
        String sn;
    }

    /** An application for a card offer (card handling). */
    static class Application {
        long id, userId, createTime;
        int offerId;
        String mobile, name;
    }

    static class Upload {
        final String contentType;
        final byte[] bytes;

        Upload(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A channel for repayment (type 1) or the cashier (type 2), read from the seed (hence the JSON names). */
    static class Passage {
        int id, type;
        String name, display_name, description, created_at, trade_start_time, trade_end_time;
        /** Rate and per-transaction price of levels 1..4 (index level - 1). */
        List<Map<String, String>> rates;
        BigDecimal lowest_money, every_time_money, every_day_money, recommend_day_money;
        /** Bank codes served; null means every bank. */
        Set<String> banks;
        boolean need_open_card, need_cvn;
        String request_format = "no_form_data";

        BigDecimal rate(int level) {
            return new BigDecimal(rates.get(clampLevel(level) - 1).get("rate"));
        }

        BigDecimal price(int level) {
            return Util.money(rates.get(clampLevel(level) - 1).get("second_rate"));
        }

        /** The amount one day of a plan should repay by default. */
        BigDecimal dayMoney() {
            return recommend_day_money == null ? every_time_money : recommend_day_money;
        }

        boolean supports(String bankCode) {
            return banks == null || banks.contains(bankCode);
        }

        /** A passage that needs them takes the card's security code (cvn2, 3 digits) and expiry (expire_date, 4 digits). */
        void checkCvn(Req r) throws ApiError {
            if (need_cvn && (!r.str("cvn2").matches("\\d{3}") || !r.str("expire_date").matches("\\d{4}"))) {
                throw ApiError.bad("请填写信用卡的安全码和有效期");
            }
        }
    }

    // ---- state ----

    final String root;
    final JsonObject seed;
    final List<Bank> banks = new ArrayList<>();
    final List<Passage> passages = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<BankCard> bankCards = new ArrayList<>();
    final List<CreditCard> creditCards = new ArrayList<>();
    final List<Plan> plans = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final List<CollectOrder> collectOrders = new ArrayList<>();
    final List<UpgradeOrder> upgradeOrders = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Group> groups = new ArrayList<>();
    final List<Profit> profits = new ArrayList<>();
    final List<Application> applications = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, Long> counters = new HashMap<>();
    private final Random random = new SecureRandom();

    Store(String root, String seedText) {
        this.root = root;
        this.seed = JsonParser.parseString(seedText.replace("{root}", root)).getAsJsonObject();
        loadBanks();
        loadPassages();
        loadMessages();
        loadUsers();
    }

    static int clampLevel(int level) {
        return Math.max(1, Math.min(4, level));
    }

    long nextId(String kind) {
        long id = counters.containsKey(kind) ? counters.get(kind) + 1 : 1;
        counters.put(kind, id);
        return id;
    }

    /** A serial number such as P20240501123456001. */
    String serial(String prefix, long id) {
        return prefix + Util.fmt(Util.now(), "yyyyMMddHHmmss") + String.format("%03d", id % 1000);
    }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    // ---- users, tokens, SMS ----

    User userByMobile(String mobile) {
        return users.stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    User userById(long id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    User userByCode(String code) {
        return users.stream().filter(u -> u.invitedCode.equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    /** The users this user invited directly. */
    List<User> invitedBy(User u) {
        return users.stream().filter(o -> o.inviterId == u.id && o != u).collect(Collectors.toList());
    }

    User newUser(String mobile, String password, User inviter) {
        User u = new User();
        u.id = nextId("user");
        u.mobile = mobile;
        u.password = password;
        String code;
        do {
            code = digits(4); // the register form takes a 4-character invite code
        } while (userByCode(code) != null);
        u.invitedCode = code;
        u.inviterId = inviter == null ? 0 : inviter.id;
        u.headPic = root + "files/head_default.png";
        u.regTime = Util.now();
        users.add(u);
        return u;
    }

    String newToken(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()) + u.id;
        tokens.put(token, u.id);
        return token;
    }

    String makeSms(String mobile, String type) {
        String code = digits(4); // RegisterUi takes at most 4 characters
        smsCodes.put(mobile + "|" + type.trim(), code);
        System.out.println("[stub-server] SMS code for " + mobile + " (" + type.trim() + "): " + code);
        return code;
    }

    /** Checks a code made for this mobile under one of the given types. */
    void checkSms(String mobile, String code, String... types) throws ApiError {
        if (code.isEmpty()) {
            throw ApiError.bad("请输入验证码");
        }
        for (String type : types) {
            if (code.equals(smsCodes.get(mobile + "|" + type))) {
                return;
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "验证码错误");
    }

    // ---- banks and passages ----

    /** The bank of a card number by its leading digits; unknown numbers get a bank picked from the digits. */
    Bank bankOf(String cardNo) {
        Bank best = null;
        int bestLen = 0;
        for (Bank b : banks) {
            for (String bin : b.bins) {
                if (cardNo.startsWith(bin) && bin.length() > bestLen) {
                    best = b;
                    bestLen = bin.length();
                }
            }
        }
        if (best != null) {
            return best;
        }
        int sum = 0;
        for (char c : cardNo.toCharArray()) {
            sum += c - '0';
        }
        return banks.get(sum % banks.size());
    }

    Passage passage(int id) {
        return passages.stream().filter(p -> p.id == id).findFirst().orElse(null);
    }

    /** The passage of this type (1 repayment, 2 cashier) serving the card's bank. */
    Passage passage(int id, int type, Bank bank) throws ApiError {
        Passage p = passage(id);
        if (p == null || p.type != type) {
            throw ApiError.notFound("通道不存在");
        }
        if (!p.supports(bank.code)) {
            throw ApiError.refused("该通道暂不支持" + bank.name);
        }
        return p;
    }

    List<Passage> passages(int type) {
        return passages.stream().filter(p -> p.type == type).collect(Collectors.toList());
    }

    // ---- cards and plans of a user ----

    CreditCard creditCard(User u, long id) throws ApiError {
        return creditCards.stream().filter(c -> c.id == id && c.userId == u.id).findFirst()
                .orElseThrow(() -> ApiError.notFound("信用卡不存在"));
    }

    BankCard bankCard(User u, long id) throws ApiError {
        return bankCards.stream().filter(c -> c.id == id && c.userId == u.id).findFirst()
                .orElseThrow(() -> ApiError.notFound("银行卡不存在"));
    }

    List<BankCard> bankCards(User u) {
        return bankCards.stream().filter(c -> c.userId == u.id).collect(Collectors.toList());
    }

    BankCard addBankCard(User u, String bankNo, String mobile) throws ApiError {
        for (BankCard c : bankCards(u)) {
            if (c.bankNo.equals(bankNo)) {
                throw new ApiError(ApiError.EXISTS, "该银行卡已绑定");
            }
        }
        BankCard c = new BankCard();
        c.id = nextId("bank_card");
        c.userId = u.id;
        c.bankNo = bankNo;
        c.bank = bankOf(bankNo);
        c.mobile = mobile;
        c.isDefault = bankCards(u).isEmpty() ? 1 : 0;
        bankCards.add(c);
        return c;
    }

    /** The plan that still runs on a card, or null. */
    Plan runningPlan(long cardId) {
        return plans.stream().filter(p -> p.cardId == cardId && p.running()).findFirst().orElse(null);
    }

    Plan latestPlan(long cardId) {
        Plan last = null;
        for (Plan p : plans) {
            if (p.cardId == cardId) {
                last = p;
            }
        }
        return last;
    }

    Plan plan(User u, long id) throws ApiError {
        return plans.stream().filter(p -> p.id == id && p.userId == u.id).findFirst()
                .orElseThrow(() -> ApiError.notFound("还款计划不存在"));
    }

    // ---- messages and profits ----

    Message notify(User u, String msgType, int scene, long detailId, String title, String content) {
        Message m = new Message();
        m.id = nextId("message");
        m.userId = u == null ? 0 : u.id;
        m.msgType = msgType;
        m.scene = scene;
        m.detailId = detailId;
        m.title = title;
        m.content = content;
        m.createTime = Util.now();
        messages.add(m);
        return m;
    }

    BigDecimal profitSum(User u, Integer type, long from, long to) {
        BigDecimal sum = Util.money("0");
        for (Profit p : profits) {
            if (p.toUserId == u.id && (type == null || p.type == type) && p.createTime >= from && p.createTime < to) {
                sum = sum.add(p.money);
            }
        }
        return sum;
    }

    // ---- seed loading ----

    JsonArray seedArray(String key) {
        return seed.getAsJsonArray(key);
    }

    JsonObject seedObject(String key) {
        return seed.getAsJsonObject(key);
    }

    private void loadBanks() {
        for (JsonElement e : seedArray("banks")) {
            banks.add(new Gson().fromJson(e, Bank.class));
        }
    }

    private void loadPassages() {
        for (JsonElement e : seedArray("passages")) {
            passages.add(new Gson().fromJson(e, Passage.class));
        }
    }

    /** Announcements (0002) and activities (0003) for everybody, each with a page; times are days relative to now. */
    private void loadMessages() {
        long day = 24 * 3600;
        for (JsonElement e : seedArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            Message m = notify(null, o.get("msg_type").getAsString(), o.has("scene") ? o.get("scene").getAsInt() : 0,
                    0, o.get("title").getAsString(), o.get("content").getAsString());
            m.createTime = Util.now() - o.get("days_ago").getAsLong() * day;
            m.imageUrl = o.has("image_url") ? o.get("image_url").getAsString() : "";
            m.webUrl = root + "pages/message?id=" + m.id;
            if (o.has("activity_start_days")) {
                m.activityStart = Util.now() + o.get("activity_start_days").getAsLong() * day;
                m.activityEnd = Util.now() + o.get("activity_end_days").getAsLong() * day;
            }
        }
    }

    /** Seed users first, then who invited whom and their profits (which may name later users). */
    private void loadUsers() {
        for (JsonElement e : seedArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("mobile").getAsString(), o.get("password").getAsString(), null);
            u.invitedCode = o.get("invited_code").getAsString();
            u.level = o.get("level").getAsInt();
            u.regTime = Util.now() - o.get("reg_days_ago").getAsLong() * 24 * 3600;
            if (o.has("pay_password")) {
                u.payPassword = o.get("pay_password").getAsString();
            }
            if (o.has("realname")) {
                u.realname = o.get("realname").getAsString();
                u.idcard = o.get("idcard_number").getAsString();
                u.truenameAuth = 1;
            }
            u.income = Util.money(o.get("income_balance").getAsString());
            u.repaymentBalance = Util.money(o.get("repayment_balance").getAsString());
        }
        for (JsonElement e : seedArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = userByMobile(o.get("mobile").getAsString());
            if (o.has("inviter")) {
                u.inviterId = userByMobile(o.get("inviter").getAsString()).id;
            }
            for (JsonElement pe : o.has("profits") ? o.getAsJsonArray("profits") : new JsonArray()) {
                JsonObject po = pe.getAsJsonObject();
                Profit p = new Profit();
                p.id = nextId("profit");
                p.toUserId = u.id;
                p.fromUserId = userByMobile(po.get("from").getAsString()).id;
                p.type = po.get("type").getAsInt();
                p.money = Util.money(po.get("money").getAsString());
                p.createTime = Util.now() - po.get("days_ago").getAsLong() * 24 * 3600 - 60;
                p.sn = serial("PF", p.id);
                profits.add(p);
            }
        }
    }
}
