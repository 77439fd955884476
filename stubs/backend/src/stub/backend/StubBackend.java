/*
 * Stand-in for the backend of the 福气到 app (com.welbelor.fuqidao), which cannot be had here.
 * StubBackend: the HTTP (port 80) and HTTPS (port 443) servers on 127.0.0.1 and the routing.
 * Every endpoint is a POST with a JSON body; the reply is {"Errcode":0,"Msg":...} or, when refused,
 * {"Errcode":1,"Msg":"<message>"}. Routes match on the path only (the app names many hosts for this
 * one backend; the hosts file beside this folder maps them all to 127.0.0.1). The update download
 * (GET /down/gasservice.apk) is served from the file gasservice.apk beside the data file.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class StubBackend {

    /** One request as received: for tests that check what the app sent. */
    public static final class Call {
        public final String method, host, path, body;
        /** Whether it came over TLS (port 443). */
        public final boolean https;

        Call(String method, String host, String path, String body, boolean https) {
            this.method = method; this.host = host; this.path = path; this.body = body; this.https = https;
        }

        @Override
        public String toString() { return method + (https ? " https://" : " http://") + host + path + " " + body; }
    }

    /** The in-memory data; a fresh copy of the data file at each start. */
    public final Store store;
    /** Every request received, in order. */
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    private final Path apkFile;
    private final Map<String, Function<Store.Req, JsonElement>> routes = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    private StubBackend(Store store, Path apkFile) {
        this.store = store;
        this.apkFile = apkFile;
        route("Account/MemberReg", store::memberReg);
        route("Account/MemberLogin", store::memberLogin);
        route("Account/ChangeLoginPwd", store::changeLoginPwd);
        route("ServicePhone/GetServicePhone", store::servicePhone);
        route("Address/GetAddressList", store::getAddressList);
        route("Address/AddAddress", store::addAddress);
        route("Address/UpdateAddress", store::updateAddress);
        route("Address/DeleteAddress", store::deleteAddress);
        route("Order/CreateOrder", store::createOrder);
        route("Order/GetOrderList", store::getOrderList);
        route("Order/GetOrderDetail", store::getOrderDetail);
        route("Order/ConfirmOrder", store::confirmOrder);
        route("Order/CancelOrder", store::cancelOrder);
        route("Order/OrderJudge", store::orderJudge);
        route("Order/GetJudgementList", store::getJudgementList);
        route("Order/GetGasUsedStat", store::getGasUsedStat);
        route("FeedBack/AddFeedback", store::addFeedback);
        route("Gas/GetGasList", store::getGasList);
        route("News/GetNewsList", store::getNewsList);
        route("News/GetNewsDetail", store::getNewsDetail);
        route("GasMatter/GetGasMatterList", store::getGasMatterList);
        route("GasMatter/GetGasMatterDetail", store::getGasMatterDetail);
        route("AboutUs/GetDetail", store::aboutUs);
        route("BusinessHour/GetDetail", store::businessHour);
        route("Tag/GetTagByParentName", store::getTagByParentName);
        route("Version/CheckVersion", store::checkVersion);
    }

    private void route(String path, Function<Store.Req, JsonElement> endpoint) {
        routes.put(("/" + path).toLowerCase(Locale.ROOT), endpoint);
    }

    /**
     * Loads the data file (system property stub.data, default stubs/backend/data.json) and the TLS key
     * (PKCS12 file named by stub.keystore, password "stubpass", alias stub), and serves on
     * 127.0.0.1:80 (http) and 127.0.0.1:443 (https). Without stub.keystore only http is served.
     */
    public static StubBackend start() throws Exception {
        Path data = Paths.get(System.getProperty("stub.data", "stubs/backend/data.json")).toAbsolutePath();
        StubBackend b = new StubBackend(Store.load(data), data.resolveSibling("gasservice.apk"));
        String keystore = System.getProperty("stub.keystore");
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        b.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        HttpHandler handler = b::handle;
        try {
            b.http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
            b.http.createContext("/", handler);
            b.http.setExecutor(b.pool);
            if (keystore != null && !keystore.isEmpty()) {
                b.https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
                b.https.setHttpsConfigurator(new HttpsConfigurator(sslContext(Paths.get(keystore))));
                b.https.createContext("/", handler);
                b.https.setExecutor(b.pool);
            }
        } catch (Exception e) {
            b.stop();
            throw e;
        }
        b.http.start();
        if (b.https != null) b.https.start();
        return b;
    }

    public static SSLContext sslContext(Path keystore) throws Exception {
        char[] pass = "stubpass".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Stops both servers at once, freeing ports 80 and 443. */
    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        https = null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] in = ex.getRequestBody().readAllBytes();
            String body = new String(in, StandardCharsets.UTF_8);
            calls.add(new Call(method, String.valueOf(ex.getRequestHeaders().getFirst("Host")), path, body,
                    ex instanceof HttpsExchange));

            String key = path.toLowerCase(Locale.ROOT);
            while (key.length() > 1 && key.endsWith("/")) key = key.substring(0, key.length() - 1);

            if (key.equals("/down/gasservice.apk") && Files.isRegularFile(apkFile)) {
                if (!method.equals("GET") && !method.equals("HEAD")) {
                    send(ex, 405, "text/plain; charset=utf-8", "Method Not Allowed".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                byte[] apk = Files.readAllBytes(apkFile);
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                if (method.equals("HEAD")) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(apk.length));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    ex.sendResponseHeaders(200, apk.length);
                    ex.getResponseBody().write(apk);
                }
                return;
            }

            Function<Store.Req, JsonElement> endpoint = routes.get(key);
            if (endpoint == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!method.equals("POST")) {
                ex.getResponseHeaders().set("Allow", "POST");
                send(ex, 405, "text/plain; charset=utf-8", "Method Not Allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply = new JsonObject();
            int status = 200;
            try {
                JsonElement json = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
                if (!json.isJsonObject()) throw new Store.Failure("请求格式错误");
                JsonElement msg = endpoint.apply(new Store.Req(json.getAsJsonObject()));
                reply.addProperty("Errcode", 0);
                reply.add("Msg", msg);
            } catch (JsonParseException e) {
                reply.addProperty("Errcode", 1);
                reply.addProperty("Msg", "请求格式错误");
            } catch (Store.Failure f) {
                reply.addProperty("Errcode", 1);
                reply.addProperty("Msg", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new JsonObject();
                reply.addProperty("Errcode", 1);
                reply.addProperty("Msg", "服务器错误");
                status = 500;
            }
            send(ex, status, "application/json; charset=utf-8",
                    Store.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
