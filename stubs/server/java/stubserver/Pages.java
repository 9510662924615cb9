// Stand-in for the app's backend: the web pages (pages/...) and files (files/...) that seed data and answers point at.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class Pages {

    private final Store s;

    Pages(Store store) {
        s = store;
    }

    private static String html(String title, String... paragraphs) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(Util.escapeHtml(title))
                .append("</title></head><body><h2>").append(Util.escapeHtml(title)).append("</h2>");
        for (String p : paragraphs) {
            b.append(p.startsWith("<") ? p : "<p>" + Util.escapeHtml(p) + "</p>");
        }
        return b.append("</body></html>").toString();
    }

    /** The HTML of a page, or null when there is none. */
    String page(Req r) {
        String name = r.path.startsWith("pages/") ? r.path.substring(6) : r.path;
        switch (name) {
            case "":
                return html("管家服务（本机替身）", "这是应用后台的本机替身，所有数据保存在内存中。");
            case "pay":
            case "pay_return":
                return pay(r.str("bill_sn"));
            case "pay_notify":
                return "fail";
            case "open_card":
                return html("开通快捷支付", "开通后即可使用该通道制定还款计划。",
                        "<p><a href=\"" + s.root + "pages/open_card_done?card_id=" + r.str("card_id") + "&passage_id="
                                + r.str("passage_id") + "\">确认开通</a></p>");
            case "open_card_done":
                return openCardDone(r);
            case "handle_apply":
                return applied(r.str("id"), "申请已提交", "您的办卡申请已提交至银行，请留意银行的审核短信。");
            case "handle_progress":
                return applied(r.str("id"), "办卡进度", "当前状态：银行审核中。");
            case "handle_share":
                return share(r.str("id"), r.str("invited_code"));
            case "message":
                return message(r.str("id"));
            case "invite":
                return html("邀请注册", "使用邀请码 " + r.str("invited_code") + " 注册管家，一起轻松管理信用卡。");
            default:
                JsonObject pages = s.seedObject("pages");
                if (pages.has(name)) {
                    JsonObject p = pages.getAsJsonObject(name);
                    return html(p.get("title").getAsString(), p.get("body").getAsString());
                }
                return null;
        }
    }

    private String message(String id) {
        for (Store.Message m : s.messages) {
            if (String.valueOf(m.id).equals(id)) {
                String period = m.activityEnd == 0 ? "" : "活动时间：" + Util.fmt(m.activityStart, "yyyy-MM-dd") + " 至 "
                        + Util.fmt(m.activityEnd, "yyyy-MM-dd") + (m.activityEnd < Util.now() ? "（已结束）" : "");
                return html(m.title, m.content, period, "发布时间：" + Util.fmt(m.createTime, "yyyy-MM-dd HH:mm"));
            }
        }
        return html("消息不存在", "没有找到该消息。");
    }

    private String pay(String billSn) {
        for (Store.CollectOrder o : s.collectOrders) {
            if (o.billSn.equals(billSn)) {
                return html("收款订单 " + o.billSn, "金额：" + Util.str(o.money) + " 元",
                        "手续费：" + Util.str(o.fee) + " 元", "状态：待支付（未支付）",
                        "本环境不接入真实支付，订单保持未支付。");
            }
        }
        return html("订单不存在", "没有找到订单 " + billSn + "。");
    }

    /** Marks the card as opened for the passage, so that a plan on it can be confirmed. */
    private String openCardDone(Req r) {
        for (Store.CreditCard c : s.creditCards) {
            if (String.valueOf(c.id).equals(r.str("card_id"))) {
                Store.User u = s.userById(c.userId);
                u.openedCards.add(c.id + ":" + r.str("passage_id"));
                return html("开通成功", "尾号" + c.bankNo.substring(c.bankNo.length() - 4) + "的信用卡已开通，请返回应用继续。");
            }
        }
        return html("开通失败", "信用卡不存在。");
    }

    private String applied(String id, String title, String text) {
        for (Store.Application a : s.applications) {
            if (String.valueOf(a.id).equals(id)) {
                String card = "";
                for (JsonElement e : s.seedArray("card_offers")) {
                    JsonObject o = e.getAsJsonObject();
                    card = o.get("id").getAsInt() == a.offerId ? o.get("title").getAsString() : card;
                }
                return html(title, "申请卡片：" + card, "申请人：" + a.name + "（" + Util.maskMobile(a.mobile) + "）",
                        "申请时间：" + Util.fmt(a.createTime, "yyyy-MM-dd HH:mm"), text);
            }
        }
        return html("申请不存在", "没有找到该申请。");
    }

    private String share(String id, String code) {
        for (JsonElement e : s.seedArray("card_offers")) {
            JsonObject o = e.getAsJsonObject();
            if (String.valueOf(o.get("id").getAsInt()).equals(id)) {
                return html(o.get("title").getAsString(), o.get("keywords").getAsString(), "推荐人邀请码：" + code);
            }
        }
        return html("卡片不存在", "该信用卡暂不可办理。");
    }

    // ---- files ----

    void file(HttpExchange ex, Req r) throws IOException {
        String name = r.path.substring("files/".length());
        Store.Upload up = s.uploads.get(name);
        if (up != null) {
            StubServer.send(ex, 200, up.contentType, up.bytes);
        } else if (name.endsWith(".apk")) {
            StubServer.send(ex, 200, "application/vnd.android.package-archive", apk(name));
        } else if (name.matches(".*\\.(png|jpg|jpeg|gif|webp)")) {
            StubServer.send(ex, 200, "image/png", png(name.hashCode()));
        } else {
            StubServer.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The app download: a few bytes standing in for the package. */
    private static byte[] apk(String name) {
        return ("Stand-in download " + name + " from the local backend.\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A 64x64 PNG of one colour picked from the file name, so different images look different. */
    static byte[] png(int seed) throws IOException {
        int size = 64;
        int r = 64 + (seed & 0x7f);
        int g = 64 + ((seed >> 8) & 0x7f);
        int b = 64 + ((seed >> 16) & 0x7f);
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            for (int x = 0; x < size; x++) {
                raw[row + 1 + x * 3] = (byte) r;
                raw[row + 2 + x * 3] = (byte) g;
                raw[row + 3 + x * 3] = (byte) b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(data, "IHDR", ihdr.toByteArray());
        chunk(data, "IDAT", z.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.writeInt(body.length);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }
}
