/*
 * STAND-IN for the vendor's servers, which can't be reached here; the SDK calls them by fixed names, which
 * stubs/vendor/hosts maps to 127.0.0.1. One in-process server, http on port 80 and https on port 443 (the key is the
 * PKCS12 file named by javax.net.ssl.trustStore, made by keytool at build time), serving only what the SDK calls:
 *   stat.vendor.example      GET  /active                 records the first-run report (channel, imei, mac, game_id)
 *   sdk.vendor.example       GET/POST /config/NAME.json   the config stored as stubs/vendor/configs/NAME.json, else 404
 *   passport.vendor.example  POST /game/area-log          saves openid + game_id -> zone_id
 *                            GET  /game/area-log          {"code":0,"zone_id":...}, or code 1 when none is saved;
 *                                                         400 when openid or game_id is missing
 *   pay domain (config.domain.pay) GET /service/create    makes an order for the request's amount, game, account, product
 */
package example.vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class VendorServer {

    /** Each first-run report received, as its parameters. */
    public static final List<Map<String, String>> ACTIVE = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Saved zones by "openid/game_id". */
    public static final Map<String, String> ZONES = new ConcurrentHashMap<String, String>();
    /** Orders made, by order id, as the parameters of the request that made them. */
    public static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<String, Map<String, String>>();

    private static final File CONFIGS = new File("stubs/vendor/configs");
    private static final AtomicInteger NEXT_ORDER = new AtomicInteger(1000);
    private static boolean started;

    private VendorServer() {
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
            server.createContext("/", VendorServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        started = true;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> params = params(exchange);
        int status = 200;
        String body;
        try {
            if (path.equals("/active")) {
                ACTIVE.add(params);
                body = "ok";
            } else if (path.startsWith("/config/") && path.indexOf('/', 8) < 0
                    && new File(CONFIGS, path.substring(8)).isFile()) {
                body = new String(Files.readAllBytes(new File(CONFIGS, path.substring(8)).toPath()), "UTF-8");
            } else if (path.equals("/game/area-log") && (params.get("openid") == null || params.get("game_id") == null)) {
                status = 400;
                body = "openid and game_id are required";
            } else if (path.equals("/game/area-log")) {
                String key = params.get("openid") + "/" + params.get("game_id");
                if (post) {
                    ZONES.put(key, params.get("zone_id"));
                    body = new JSONObject().put("code", 0).toString();
                } else if (ZONES.containsKey(key)) {
                    body = new JSONObject().put("code", 0).put("zone_id", ZONES.get(key)).toString();
                } else {
                    body = new JSONObject().put("code", 1).put("msg", "no zone saved").toString();
                }
            } else if (path.equals("/service/create")) {
                body = createOrder(params, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            } else {
                status = 404;
                body = "not found";
            }
        } catch (JSONException e) {
            status = 500;
            body = e.toString();
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String createOrder(Map<String, String> params, String domain) throws JSONException {
        try {
            Double.parseDouble(params.get("amount"));
        } catch (RuntimeException e) {
            return new JSONObject().put("code", -1).put("msg", "bad amount").toString();
        }
        String orderId = "ZT" + NEXT_ORDER.incrementAndGet();
        ORDERS.put(orderId, params);
        JSONObject extra = new JSONObject()
                .put("appid", params.get("game_id"))
                .put("pid", params.get("product_id"))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("notify", domain + "/service/notify")
                .put("uid", params.get("uid"))
                .put("fee", params.get("amount"))
                .put("order3rd", orderId)
                .put("viewtype", 1)
                .put("v", "1.0")
                .put("sign", "")
                .put("subject", params.get("product_name"));
        return new JSONObject().put("code", 0).put("order_id", orderId).put("extra", extra).toString();
    }

    /** The query's and a form body's parameters. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = exchange.getRequestBody().read(buffer)) != -1) {
            body.write(buffer, 0, len);
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String text : new String[] {exchange.getRequestURI().getRawQuery(), body.toString("UTF-8")}) {
            if (text == null) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }
}
