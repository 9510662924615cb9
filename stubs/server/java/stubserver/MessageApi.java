// Stand-in for the app's backend: api/message_center/* (messages, counts, read flags) and api/popup/popup_list.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MessageApi {

    private final Store s;

    MessageApi(Store store) {
        s = store;
    }

    void register(StubServer server) {
        server.route("api/message_center/message_list", true, this::list);
        server.route("api/message_center/message_count", true, this::count);
        server.route("api/message_center/flag_read", true, this::flagRead);
        server.route("api/popup/popup_list", false, this::popups);
    }

    /** Messages of one type the user sees, newest first: 0001 are the user's own, 0002/0003 everybody's. */
    private List<Store.Message> visible(Store.User u, String msgType) {
        List<Store.Message> out = new ArrayList<>();
        for (Store.Message m : s.messages) {
            boolean mine = msgType.equals("0001") ? m.userId == u.id : m.userId == 0;
            if (mine && m.msgType.equals(msgType)) {
                out.add(m);
            }
        }
        out.sort((a, b) -> a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime) : Long.compare(b.id, a.id));
        return out;
    }

    private Map<String, Object> json(Store.Message m, Store.User u) {
        return Util.map("id", m.id, "title", m.title, "content", m.content, "create_time", m.createTime,
                "update_time", m.createTime, "image_url", m.imageUrl, "web_url", m.webUrl,
                "activity_start_time", m.activityStart, "activity_end_time", m.activityEnd,
                "is_read", u.readMessages.contains(m.id) ? 1 : 0, "detail_id", m.detailId, "scene", m.scene,
                "msg_type", m.msgType, "to_user_id", String.valueOf(m.userId));
    }

    private Object list(Req r) throws ApiError {
        String type = r.need("msg_type", "消息类型");
        List<Object> all = Util.list();
        for (Store.Message m : visible(r.user, type)) {
            all.add(json(m, r.user));
        }
        return Util.page(all, r.integer("page", 1));
    }

    private Map<String, Object> category(Store.User u, String type) {
        List<Store.Message> list = visible(u, type);
        int unread = 0;
        for (Store.Message m : list) {
            unread += u.readMessages.contains(m.id) ? 0 : 1;
        }
        Map<String, Object> first = list.isEmpty()
                ? Util.map("id", 0, "title", "", "content", "", "create_time", 0, "msg_type", type, "scene", 0)
                : json(list.get(0), u);
        return Util.map("count", unread, "first", first);
    }

    private Object count(Req r) {
        return Util.map("activity", category(r.user, "0003"), "notice", category(r.user, "0002"),
                "personal", category(r.user, "0001"));
    }

    /** type 1 marks everything read; type 0 marks the ids given as "[1,2]". */
    private Object flagRead(Req r) throws ApiError {
        int type = r.integer("type", 0);
        if (type == 1) {
            for (String t : new String[]{"0001", "0002", "0003"}) {
                for (Store.Message m : visible(r.user, t)) {
                    r.user.readMessages.add(m.id);
                }
            }
        } else {
            r.need("ids", "消息");
            r.user.readMessages.addAll(r.numbers("ids", "消息编号"));
        }
        r.message = "已标记为已读";
        return null;
    }

    private Object popups(Req r) throws ApiError {
        int position = r.integer("position", 2);
        List<Object> out = Util.list();
        for (JsonElement e : s.seedArray("popups")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("position").getAsInt() == position) {
                out.add(o);
            }
        }
        return out;
    }
}
