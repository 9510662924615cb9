// Stand-in for the app's backend: api/distribut/* (teams of a service provider, their quota and profits).
package stubserver;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers four routes, all needing a logged-in user. They list the user's teams, count approved
 * and waiting teams against a per-level quota read from the seed, create a new team in the waiting
 * state, and total profits and new registrations over a date range. A team's leader is found by
 * its mobile. In the profit report, the team is the leader plus the users that leader invited
 * directly.
 */
class TeamApi {

    /** Status of a new team until the back office reviews it (which never happens here). */
    private static final int WAITING = 0;
    private static final int APPROVED = 1;

    private final Store s;

    TeamApi(Store store) {
        s = store;
    }

    void register(StubServer server) {
        server.route("api/distribut/group_member", true, this::groups);
        server.route("api/distribut/group_number", true, this::groupNumber);
        server.route("api/distribut/create_group", true, this::createGroup);
        server.route("api/distribut/get_profit", true, this::profit);
    }

    private List<Store.Group> groupsOf(Store.User u) {
        List<Store.Group> out = new ArrayList<>();
        for (Store.Group g : s.groups) {
            if (g.userId == u.id) {
                out.add(g);
            }
        }
        return out;
    }

    /** Free team places by level, from the seed (group_quota). */
    private int quota(Store.User u) {
        return s.seedObject("group_quota").get(String.valueOf(u.level)).getAsInt();
    }

    private Object groups(Req r) {
        List<Object> out = Util.list();
        for (Store.Group g : groupsOf(r.user)) {
            Store.User leader = s.userByMobile(g.mobile);
            out.add(Util.map("id", g.id, "group_user_id", leader == null ? 0 : leader.id, "status", g.status,
                    "group_name", g.name, "profit_percent", g.percent, "group_mobile", g.mobile,
                    "is_bind", leader == null ? 0 : 1, "distribut_id", g.id, "distribut_user_id", r.user.id));
        }
        return out;
    }

    private Object groupNumber(Req r) {
        int has = 0;
        int wait = 0;
        for (Store.Group g : groupsOf(r.user)) {
            has += g.status == APPROVED ? 1 : 0;
            wait += g.status == WAITING ? 1 : 0;
        }
        return Util.map("has_count", String.valueOf(has), "wait_count", String.valueOf(wait), "count", String.valueOf(quota(r.user)));
    }

    private Object createGroup(Req r) throws ApiError {
        String name = r.need("group_name", "团队名称");
        String mobile = r.mobile("group_mobile", "团队负责人手机号");
        int percent = r.integer("profit_percent", 0);
        if (percent < 1 || percent > 100) {
            throw ApiError.bad("分润比例须在1-100之间");
        }
        List<Store.Group> mine = groupsOf(r.user);
        for (Store.Group g : mine) {
            if (g.mobile.equals(mobile)) {
                throw new ApiError(ApiError.EXISTS, "该手机号已创建过团队");
            }
        }
        if (mine.size() >= quota(r.user)) {
            throw new ApiError(12005, "免费名额已用完");
        }
        Store.Group g = new Store.Group();
        g.id = s.nextId("group");
        g.userId = r.user.id;
        g.name = name;
        g.mobile = mobile;
        g.percent = String.valueOf(percent);
        g.status = WAITING;
        s.groups.add(g);
        r.message = "团队已提交，等待审核";
        return "";
    }

    /** [from, to) in epoch seconds: the given yyyyMMdd dates, else today / yesterday / this week / this month. */
    private long[] range(Req r) throws ApiError {
        LocalDate today = Util.today();
        if (r.has("start_date") && r.has("end_date")) {
            try {
                DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyyMMdd");
                return new long[]{Util.epoch(LocalDate.parse(r.str("start_date"), f)),
                        Util.epoch(LocalDate.parse(r.str("end_date"), f).plusDays(1))};
            } catch (RuntimeException e) {
                throw ApiError.bad("日期格式不正确");
            }
        }
        switch (r.str("date_format")) {
            case "yesterday":
                return new long[]{Util.epoch(today.minusDays(1)), Util.epoch(today)};
            case "week":
                return new long[]{Util.epoch(today.with(DayOfWeek.MONDAY)), Util.epoch(today.plusDays(1))};
            case "month":
                return new long[]{Util.epoch(today.withDayOfMonth(1)), Util.epoch(today.plusDays(1))};
            default:
                return new long[]{Util.epoch(today), Util.epoch(today.plusDays(1))};
        }
    }

    /** Profits and new friends in the period, for all teams (group_member_id 0) or one team. */
    private Object profit(Req r) throws ApiError {
        long[] range = range(r);
        long groupId = r.integer("group_member_id", 0);
        List<Store.User> leaders = new ArrayList<>();
        for (Store.Group g : groupsOf(r.user)) {
            Store.User leader = s.userByMobile(g.mobile);
            if ((groupId == 0 || g.id == groupId) && leader != null) {
                leaders.add(leader);
            }
        }
        if (groupId != 0 && groupsOf(r.user).stream().noneMatch(g -> g.id == groupId)) {
            throw ApiError.notFound("团队不存在");
        }
        Set<Long> team = new HashSet<>();
        for (Store.User leader : leaders) {
            team.add(leader.id);
            for (Store.User d : s.invitedBy(leader)) {
                team.add(d.id);
            }
        }
        BigDecimal teamNow = Util.money("0");
        BigDecimal teamAll = Util.money("0");
        for (Store.Profit p : s.profits) {
            if (p.toUserId == r.user.id && team.contains(p.fromUserId)) {
                teamAll = teamAll.add(p.money);
                teamNow = p.createTime >= range[0] && p.createTime < range[1] ? teamNow.add(p.money) : teamNow;
            }
        }
        List<Store.User> scope = groupId == 0 ? Collections.singletonList(r.user) : leaders;
        int direct = 0;
        int indirect = 0;
        int total = 0;
        for (Store.User u : scope) {
            for (Store.User d : s.invitedBy(u)) {
                total++;
                direct += d.regTime >= range[0] && d.regTime < range[1] ? 1 : 0;
                for (Store.User i : s.invitedBy(d)) {
                    total++;
                    indirect += i.regTime >= range[0] && i.regTime < range[1] ? 1 : 0;
                }
            }
        }
        return Util.map("distribut_profit", Util.map("profit", Util.str(s.profitSum(r.user, null, range[0], range[1])),
                        "profit_all", Util.str(s.profitSum(r.user, null, 0, Long.MAX_VALUE))),
                "group_member_profit", Util.map("profit", Util.str(teamNow), "profit_all", Util.str(teamAll)),
                "group_member_resgister", Util.map("new_resgister_direct", String.valueOf(direct),
                        "new_resgister_indirect", String.valueOf(indirect), "resgister_count", String.valueOf(total)));
    }
}
