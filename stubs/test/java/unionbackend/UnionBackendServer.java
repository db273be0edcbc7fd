/*
 * Stand-in for the union backend, a server that can't be had here. It serves the app's requests on
 * loopback under Robolectric: JSON in, {"code":0,"msg":"ok","data":{…}} out, each answer computed
 * from the request. Every request but activation must carry a valid "sign" (md5 over the sorted
 * params and the app secret, the manifest's zk_bili_appKey). Each request and answer is logged
 * under "UnionBackend".
 */
package unionbackend;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UnionBackendServer {
    private static final String TAG = "UnionBackend";
    /** For tests: when set, login is refused with this message. */
    public volatile String refuseLogin;
    private final HttpServer server;
    private final String basePath;
    private final String secret;
    private final Set<String> activated = ConcurrentHashMap.newKeySet();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger orders = new AtomicInteger();

    private UnionBackendServer(URI uri, String secret) throws IOException {
        this.basePath = uri.getPath();
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(basePath, this::handle);
        server.start();
    }

    /** Serves baseUrl (host and port of this machine) until stop. */
    public static UnionBackendServer start(String baseUrl) throws IOException, PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        String secret = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("zk_bili_appKey");
        return new UnionBackendServer(URI.create(baseUrl), secret);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(basePath.length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Log.i(TAG, "<- " + path + " " + body);
        String reply;
        try {
            reply = answer(path, new JSONObject(body));
        } catch (JSONException e) {
            reply = error(400, "bad request: " + e.getMessage());
        }
        Log.i(TAG, "-> " + reply);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, JSONObject req) throws JSONException {
        if (path.equals("v1/device/activate")) {
            if (!"active".equals(req.optString("action_type")) || req.optString("clientid").isEmpty()) {
                return error(1001, "bad activation");
            }
            // Activation keeps only a set of app_id/clientid pairs, so first_active is true only
            // the first time a pair is seen after start.
            boolean first = activated.add(req.optString("app_id") + "/" + req.optString("clientid"));
            return ok(new JSONObject().put("clientid", req.getString("clientid")).put("first_active", first));
        }
        JSONObject unsigned = new JSONObject(req.toString());
        unsigned.remove("sign");
        if (!md5(join(unsigned) + "&key=" + secret).equals(req.optString("sign"))) {
            return error(1002, "签名错误");
        }
        switch (path) {
            case "v1/device/dynamic_id":
                String device = req.optString("app_id") + req.optString("device_id") + req.optString("model");
                // The id is computed rather than stored, so the same app_id, device_id and model
                // always give the same value, from 1 to 268435456.
                return ok(new JSONObject().put("dynamic_id", (device.hashCode() & 0xfffffff) + 1));
            case "v2/user/login":
                if (refuseLogin != null) {
                    return error(1003, refuseLogin);
                }
                String channelUid = req.getJSONObject("auth_info").getString("user_id");
                String userId = req.getString("app_id") + "_" + req.getString("auth_type") + "_" + channelUid;
                String token = UUID.randomUUID().toString().replace("-", "");
                sessions.put(token, userId);
                return ok(new JSONObject().put("user_id", userId).put("access_token", token)
                        .put("union_user_account", req.getString("auth_type") + "_" + channelUid));
            case "v2/pay/order":
                // Sessions live only in memory and a token is never removed or expired, so any
                // token issued since start is accepted.
                if (!sessions.containsKey(req.optString("access_token"))) {
                    return error(1004, "未登录");
                }
                if (req.optInt("total_charge") <= 0) {
                    return error(1005, "金额错误");
                }
                String orderNo = "ZK" + System.currentTimeMillis() + orders.incrementAndGet();
                // No order is stored and no payment is ever notified; notify_url only echoes
                // callback_url.
                return ok(new JSONObject().put("order_no", orderNo).put("notify_url", req.optString("callback_url"))
                        .put("sp_order_sign", md5(orderNo + req.getInt("total_charge") + secret)));
            default:
                return error(404, "no such api: " + path);
        }
    }

    /** Sorted key=value pairs joined by &, a nested object the same way in braces. */
    private static String join(JSONObject object) {
        List<String> keys = new ArrayList<>();
        object.keys().forEachRemaining(keys::add);
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object value = object.opt(key);
            sb.append(sb.length() == 0 ? "" : "&").append(key).append('=')
                    .append(value instanceof JSONObject ? "{" + join((JSONObject) value) + "}" : value);
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ok(JSONObject data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    private static String error(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
    }
}
