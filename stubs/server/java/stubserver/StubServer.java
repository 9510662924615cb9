// Stand-in for the app's backend: the HTTP server (JDK HttpServer + Gson), its routes and the methods tests use.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend the app talks to (ConstantsApiUrl paths under {@link #root()}), kept in memory.
 * Start it with {@link #start(int)}, point the app at {@link #root()} and stop it with {@link #stop()}.
 */
public class StubServer {

    /** One endpoint: answers the data of a successful response or throws an ApiError. */
    interface Handler {
        Object handle(Req r) throws ApiError;
    }

    private static class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final String mRoot;
    private final Store mStore;
    private final Pages mPages;
    private final Map<String, Route> mRoutes = new HashMap<>();
    private final Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mRoot = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        mStore = new Store(mRoot, loadSeed());
        mPages = new Pages(mStore);
        new UserApi(mStore).register(this);
        new CardApi(mStore).register(this);
        new PlanApi(mStore).register(this);
        new AccountApi(mStore).register(this);
        new HandleApi(mStore).register(this);
        new CollectApi(mStore).register(this);
        new MessageApi(mStore).register(this);
        new TeamApi(mStore).register(this);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::serve);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.mServer.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    /** "http://127.0.0.1:PORT/", the value for the app's guanjia.api.root setting. */
    public String root() {
        return mRoot;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The last SMS code made for this mobile and type (e.g. "register"), or null. */
    public String smsCode(String mobile, String type) {
        synchronized (mStore) {
            return mStore.smsCodes.get(mobile + "|" + type.trim());
        }
    }

    /**
     * Publishes the app version app_version_upgrades answers (the seed's is "1.9.3", the app's own),
     * with upgrade_type 110 (forced) or 120 (optional) and a download under files/app/.
     */
    public void publishAppVersion(String version, int upgradeType) {
        synchronized (mStore) {
            com.google.gson.JsonObject v = mStore.seedObject("app_version");
            v.addProperty("new_version_number", version);
            v.addProperty("upgrade_type", upgradeType);
            v.addProperty("upgrade_describe", "1.9.3".equals(version) ? "当前已是最新版本。" : "新版本" + version + "已发布。");
            v.addProperty("upgrade_url", mRoot + "files/app/guanjia-" + version + ".apk");
        }
    }

    /** Time passes for a test: the card's statement is issued, its amount not known yet (bill_status 1). */
    public void issueStatement(long creditCardId) {
        synchronized (mStore) {
            new CardApi(mStore).issueStatement(creditCardId);
        }
    }

    /** A bank refusal on the plan's first day: the plan waits for the user to run it again (1005). */
    public void failPlan(long planId) {
        synchronized (mStore) {
            for (Store.Plan p : mStore.plans) {
                if (p.id == planId) {
                    p.status = 1005;
                    p.steps.get(0).status = 3003;
                    p.steps.get(0).consumes.get(0).status = 2003;
                }
            }
        }
    }

    /** The pay channel refuses a cashier order (status 6003 with its reason); no order is ever paid here. */
    public void failCollectOrder(String billSn, String reason) {
        synchronized (mStore) {
            for (Store.CollectOrder o : mStore.collectOrders) {
                if (o.billSn.equals(billSn)) {
                    o.status = 6003;
                    o.failMessage = reason;
                }
            }
        }
    }

    /** Sets a user's income and repayment-account balances, which only the backend's own business changes. */
    public void setBalances(String mobile, String income, String repayment) {
        synchronized (mStore) {
            Store.User u = mStore.userByMobile(mobile);
            u.income = Util.money(income);
            u.repaymentBalance = Util.money(repayment);
        }
    }

    /** The user's upgrade orders as "pay_way goods_id", oldest first; none of them is ever paid. */
    public java.util.List<String> upgradeOrders(String mobile) {
        synchronized (mStore) {
            long userId = mStore.userByMobile(mobile).id;
            java.util.List<String> out = new java.util.ArrayList<>();
            for (Store.UpgradeOrder o : mStore.upgradeOrders) {
                if (o.userId == userId) {
                    out.add(o.payWay + " " + o.goodsId);
                }
            }
            return out;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final StubServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.root());
        System.out.flush();
        while (true) {
            Thread.sleep(60_000L);
        }
    }

    /** Called by the endpoint classes to add their paths. */
    void route(String path, boolean auth, Handler handler) {
        mRoutes.put(path, new Route(auth, handler));
    }

    // ---- serving ----

    private void serve(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            if (r.path.startsWith("api/")) {
                serveApi(ex, r);
            } else if (r.path.startsWith("files/")) {
                synchronized (mStore) {
                    mPages.file(ex, r);
                }
            } else {
                String html;
                synchronized (mStore) {
                    html = mPages.page(r);
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>Not found</body></html>" : html).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex, Req r) throws IOException {
        Route route = mRoutes.get(r.path);
        if (route == null) {
            sendJson(ex, 404, envelope(404, "接口不存在: " + r.path, null));
            return;
        }
        Map<String, Object> answer;
        synchronized (mStore) {
            try {
                Long id = mStore.tokens.get(r.token());
                r.user = id == null ? null : mStore.userById(id);
                if (route.auth && r.user == null) {
                    throw new ApiError(ApiError.NOT_LOGGED_IN, "请先登录");
                }
                Object data = route.handler.handle(r);
                answer = envelope(0, r.message, data);
            } catch (ApiError e) {
                answer = envelope(e.code, e.getMessage(), e.data);
            }
        }
        sendJson(ex, 200, answer);
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        return Util.map("code", code, "msg", message, "message", message, "data", data);
    }

    private void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", mGson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** seed.json from the class path (the build adds stubs/server/data to the test class path). */
    private static String loadSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path (stubs/server/data)");
            }
            return new String(Req.readAll(in), StandardCharsets.UTF_8);
        }
    }
}
