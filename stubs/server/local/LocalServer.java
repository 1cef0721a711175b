// Stand-in for the app's backend (the servers behind the *.example hosts it calls), which can't be had: a small
// working replacement on the JDK's com.sun.net.httpserver and Gson, written from the app's calls. It keeps its data
// in memory (Store) and computes every reply from it. HTTPS on 127.0.0.1:443 (the app calls no http:// address); every
// host name maps here, so it routes by path alone. The handlers live in one file per area (AuthApi, HomeApi, GoodsApi,
// OrderApi, BuyerApi, StaffApi), each adding its paths to the routing table.
package local;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LocalServer {

    /** The handler of one path: returns the reply's data (a Map, a List, a Page or null), or throws Refused. */
    public interface Handler {
        Object handle(Call c);
    }

    /** A refusal: the reply is {"code":0,"msg":<why>}. */
    public static class Refused extends RuntimeException {
        public Refused(String msg) {
            super(msg);
        }
    }

    /** A plain HTML page, served as it is. */
    public static class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    /** One request: its parameters (form, query and the top-level fields of a JSON body), the account of its token. */
    public static class Call {
        public final Headers headers;
        public final Map<String, String> params = new HashMap<>();
        /** The JSON body, or null. */
        public JsonObject json;
        /** The account of the token header (null on the paths that need none). */
        public Store.Account user;
        /** The reply's msg on success. */
        public String msg = "操作成功";

        Call(Headers headers) {
            this.headers = headers;
        }

        public int shop() {
            return user.shop;
        }

        /** The parameter, trimmed, or null. */
        public String s(String name) {
            String v = params.get(name);
            return v == null ? null : v.trim();
        }

        public boolean has(String name) {
            String v = s(name);
            return v != null && !v.isEmpty();
        }

        public String need(String name, String refusal) {
            if (!has(name)) throw new Refused(refusal);
            return s(name);
        }

        public double num(String name, String refusal) {
            return number(s(name), refusal);
        }

        public int integer(String name, String refusal) {
            try {
                return Integer.parseInt(need(name, refusal));
            } catch (NumberFormatException e) {
                throw new Refused(refusal);
            }
        }

        void read(String query, String contentType, byte[] body) {
            form(query);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if ((contentType != null && contentType.contains("json")) || text.startsWith("{")) {
                try {
                    json = new Gson().fromJson(text, JsonObject.class);
                } catch (RuntimeException e) {
                    throw new Refused("请求格式有误");
                }
                if (json != null)
                    for (Map.Entry<String, JsonElement> e : json.entrySet())
                        if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
            } else {
                form(text);
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    public final Store store = new Store();
    /** Told of each SMS code sent (phone, code); main prints them. */
    public volatile BiConsumer<String, String> onSms;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Gson gson = new Gson();
    private HttpsServer https;

    LocalServer() {
        AuthApi.register(this);
        HomeApi.register(this);
        GoodsApi.register(this);
        OrderApi.register(this);
        BuyerApi.register(this);
        StaffApi.register(this);
    }

    /** Adds a path (without the leading slash); noToken for the few the app calls before it has a token. */
    void route(String path, boolean noToken, Handler h) {
        routes.put(path, h);
        if (noToken) open.add(path);
    }

    /** Starts HTTPS on 127.0.0.1:443 (keystore: -Dlocalserver.keystore, -storepass). */
    public static LocalServer start() {
        LocalServer s = new LocalServer();
        try {
            String file = System.getProperty("localserver.keystore");
            if (file == null) throw new IllegalStateException("system property localserver.keystore is not set");
            char[] pass = System.getProperty("localserver.storepass", "").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Sets up the JDK's TLS tables now: once Robolectric has put Conscrypt first, their set-up fails on
            // Conscrypt's EC parameters (ECFieldF2m) and every handshake of this server is reset.
            ssl.createSSLEngine();
            s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        } catch (IOException e) {
            s.stop();
            throw new UncheckedIOException(e);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        s.https.createContext("/", s::serve);
        s.https.start();
        return s;
    }

    /** Stops the server at once, freeing port 443. */
    public void stop() {
        if (https != null) https.stop(0);
    }

    /** The last SMS code sent to that phone (null if none). */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    public static void main(String[] args) {
        LocalServer s = start();
        s.onSms = (phone, code) -> System.out.println("短信验证码 " + phone + ": " + code);
        System.out.println("local server on https://127.0.0.1:443");
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        Object reply;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
            Handler h = routes.get(path);
            if (h == null) {
                status = 404;
                reply = envelope(0, "接口不存在：" + path, null);
            } else {
                Call c = new Call(ex.getRequestHeaders());
                synchronized (store) {
                    try {
                        c.read(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                                ex.getRequestBody().readAllBytes());
                        if (!open.contains(path)) c.user = account(c.headers.getFirst("token"));
                        Object data = h.handle(c);
                        if (data instanceof Page) {
                            type = "text/html; charset=utf-8";
                            reply = ((Page) data).html;
                        } else {
                            reply = envelope(1, c.msg, data);
                        }
                    } catch (Refused r) {
                        reply = envelope(0, r.getMessage(), null);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = envelope(0, "服务器错误：" + e, null);
        }
        byte[] out = (reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close"); // no connection outlives a server stopped between test classes
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Store.Account account(String token) {
        if (token == null || token.trim().isEmpty()) throw new Refused("请先登录");
        Store.Account a = store.accountByToken(token.trim());
        if (a == null) throw new Refused("登录已失效，请重新登录");
        if (!"normal".equals(a.status)) throw new Refused("该账号已冻结");
        return a;
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = map("code", code, "msg", msg, "time", String.valueOf(System.currentTimeMillis() / 1000));
        if (data != null) m.put("data", data);
        return m;
    }

    // ---- helpers shared by the handlers ----

    /** A JSON object from name, value, name, value, ... */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The page asked for (pageNum from 1, pageSize; all rows if no pageSize), as data {pageList}. */
    static Map<String, Object> page(Call c, List<?> all) {
        int num = c.has("pageNum") ? c.integer("pageNum", "页码有误") : 1;
        int size = c.has("pageSize") ? c.integer("pageSize", "每页条数有误") : Math.max(1, all.size());
        if (num < 1 || size < 1) throw new Refused("分页参数有误");
        long from = (long) (num - 1) * size;
        List<?> rows = from >= all.size() ? new ArrayList<>() : all.subList((int) from, (int) Math.min(all.size(), from + size));
        return map("pageList", rows);
    }

    /** A number sent as text; refused with the given msg if it is not one. */
    static double number(String s, String refusal) {
        try {
            double d = Double.parseDouble(s == null ? "" : s.trim());
            if (Double.isNaN(d) || Double.isInfinite(d)) throw new NumberFormatException();
            return d;
        } catch (NumberFormatException e) {
            throw new Refused(refusal);
        }
    }

    /** Money as a string with two decimals, e.g. "12.50". */
    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", Store.round(v) + 0.0);
    }

    /** A quantity as a plain number string, e.g. "2.5", "3". */
    static String plain(double v) {
        return java.math.BigDecimal.valueOf(Math.round(v * 1000) / 1000.0).stripTrailingZeros().toPlainString();
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static String time(LocalDateTime t) {
        return t.format(TIME);
    }

    static String payname(int paytype) {
        switch (paytype) {
            case 1: return "现金";
            case 2: return "支付宝";
            case 3: return "微信";
            case 5: return "银行卡";
            default: return "其他";
        }
    }
}
