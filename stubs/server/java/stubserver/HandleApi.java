// Stand-in for the app's backend: api/credit_card_handle/* (card offers, applications, progress, sharing, rules).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

class HandleApi {

    private final Store s;

    HandleApi(Store store) {
        s = store;
    }

    void register(StubServer server) {
        server.route("api/credit_card_handle/get_list", true, this::list);
        server.route("api/credit_card_handle/select_handle_result", true, this::results);
        server.route("api/credit_card_handle/handle_rules", true, this::rules);
        server.route("api/credit_card_handle/apply", true, this::apply);
        server.route("api/credit_card_handle/get_share_url", true, this::shareUrl);
    }

    private JsonObject offer(int id) throws ApiError {
        for (JsonElement e : s.seedArray("card_offers")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw ApiError.notFound("该信用卡暂不可办理");
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static float number(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsFloat() : 0f;
    }

    private Map<String, Object> share(JsonObject o, Store.User u) {
        return Util.map("share_thumb_url", text(o, "card_logo_url"), "share_title", "推荐办理" + text(o, "title"),
                "share_descrition", text(o, "keywords"),
                "share_url", s.root + "pages/handle_share?id=" + o.get("id").getAsInt() + "&invited_code=" + u.invitedCode);
    }

    /** The fields an offer shares with its rule: logo, profit and the commissions by level. */
    private static Map<String, Object> commission(JsonObject o) {
        return Util.map("card_logo_url", text(o, "card_logo_url"), "profit_money", text(o, "profit_money"),
                "level_1_direct", number(o, "level_1_direct"), "level_1_indirect", number(o, "level_1_indirect"),
                "level_2_direct", number(o, "level_2_direct"), "level_2_indirect", number(o, "level_2_indirect"));
    }

    private Object list(Req r) throws ApiError {
        List<Object> all = Util.list();
        for (JsonElement e : s.seedArray("card_offers")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> m = commission(o);
            m.putAll(Util.map("id", o.get("id").getAsInt(), "title", text(o, "title"), "keywords", text(o, "keywords"),
                    "card_url", text(o, "card_url"), "share_detail", share(o, r.user), "user_level", (float) r.user.level));
            all.add(m);
        }
        return Util.page(all, r.integer("page", 1));
    }

    /** The user's applications, newest first, each with a page that shows its progress. */
    private Object results(Req r) throws ApiError {
        List<Object> all = Util.list();
        for (int i = s.applications.size() - 1; i >= 0; i--) {
            Store.Application a = s.applications.get(i);
            if (a.userId != r.user.id) {
                continue;
            }
            JsonObject o = offer(a.offerId);
            all.add(Util.map("title", text(o, "title"), "card_logo_url", text(o, "card_logo_url"),
                    "keywords", "申请时间 " + Util.fmt(a.createTime, "yyyy-MM-dd HH:mm") + " · 审核中",
                    "query_url", s.root + "pages/handle_progress?id=" + a.id));
        }
        return Util.page(all, r.integer("page", 1));
    }

    private Object rules(Req r) {
        JsonObject rules = s.seedObject("handle_rules");
        List<Object> list = Util.list();
        for (JsonElement e : s.seedArray("card_offers")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> m = commission(o);
            m.put("grant_type", text(o, "grant_type"));
            m.put("bank_description", text(o, "bank_description"));
            list.add(m);
        }
        return Util.map("handle_remark", text(rules, "handle_remark"), "handle_rules", list,
                "handle_tips_title", text(rules, "handle_tips_title"), "handle_grant", rules.get("handle_grant"),
                "handle_tips_content_1", text(rules, "handle_tips_content_1"),
                "handle_tips_content_2", text(rules, "handle_tips_content_2"));
    }

    /** Records the application and answers 11001 with the bank's application page, as the app expects. */
    private Object apply(Req r) throws ApiError {
        JsonObject o = offer(r.integer("credit_card_handle_id", 0));
        String name = r.need("true_name", "姓名");
        r.idCard("id_card", "身份证号");
        String mobile = r.mobile("mobile", "手机号");
        s.checkSms(mobile, r.str("verification_code"), "credit_card_handle");
        Store.Application a = new Store.Application();
        a.id = s.nextId("application");
        a.userId = r.user.id;
        a.offerId = o.get("id").getAsInt();
        a.mobile = mobile;
        a.name = name;
        a.createTime = Util.now();
        s.applications.add(a);
        throw new ApiError(11001, "请在银行页面完成申请",
                Util.map("return_handle_url", s.root + "pages/handle_apply?id=" + a.id));
    }

    private Object shareUrl(Req r) throws ApiError {
        return share(offer(r.integer("credit_card_handle_id", 0)), r.user);
    }
}
