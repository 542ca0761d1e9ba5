// Stand-in for the app's backend server: the ".../baseifsys/thirdparty/restful/send?_refuladdress=METHOD"
// services (passenger, open and face check), the version check ".../api/passenger/getVersion" and the APK
// download it names. A small HTTP server on 127.0.0.1 that answers every method the app calls from data held
// in memory, seeded from /backend-seed.json (stubs/data), and hands order news to the push stand-in.
package com.ralnodor.passenger.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    interface Method { JsonObject call(JsonObject p, JsonObject me); }

    private static final Map<String, Method> M = new HashMap<>();
    /** Methods answered without a ptoken. */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "checkVersion", "checkFace.do"));
    private static final String[] STATES = {"", "待审批", "已审批", "被驳回", "待派车", "已派车", "司机已出发", "车辆已到达",
            "已到达目的地", "待确认", "待评价", "已完成", "已取消"};

    private static HttpServer server;
    private static JsonObject db;
    private static final Map<String, Integer> tokens = new HashMap<>();   // ptoken -> passenger_id
    private static final Map<String, Integer> binds = new HashMap<>();    // push client id -> passenger_id
    private static final Set<String> faceChecked = new HashSet<>();      // id cards that passed checkFace.do
    private static final List<byte[]> images = new ArrayList<>();        // banners, then order photos: /image/N

    public static synchronized int start(int port) throws IOException {
        db = JsonParser.parseReader(new InputStreamReader(BackendServer.class.getResourceAsStream("/backend-seed.json"), UTF_8)).getAsJsonObject();
        tokens.clear();
        binds.clear();
        faceChecked.clear();
        images.clear();
        for (JsonElement b : t("banners")) images.add(Base64.getDecoder().decode(s(b.getAsJsonObject(), "png")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/baseifsys/thirdparty/restful/send", BackendServer::send);
        server.createContext("/api/passenger/getVersion", ex -> {
            JsonObject v = db.getAsJsonObject("version"), r = ok(null);
            r.add("version", v.get("version"));
            r.add("content", v.get("content"));
            r.addProperty("url", origin() + "/apk/passenger.apk");
            reply(ex, "application/json;charset=utf-8", r.toString().getBytes(UTF_8));
        });
        server.createContext("/apk/", ex -> reply(ex, "application/vnd.android.package-archive", s(db.getAsJsonObject("version"), "apk").getBytes(UTF_8)));
        server.createContext("/image/", ex -> reply(ex, "application/octet-stream", images.get(Integer.parseInt(last(ex)))));
        server.createContext("/page/", ex -> reply(ex, "text/html;charset=utf-8", s(db.getAsJsonObject("web_pages"), last(ex)).getBytes(UTF_8)));
        server.start();
        return port();
    }

    /**
     * Starts with the state {@link #save} left in dir (its data, the sessions it issued, the photos it was sent),
     * on the port it had then so the addresses it handed out still hold; from the seed when dir holds none.
     */
    public static synchronized int start(File dir) throws IOException {
        File f = new File(dir, "backend.json");
        if (!f.exists()) return start(0);
        JsonObject saved = JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
        start(saved.get("port").getAsInt());
        Gson gson = new Gson();
        db = saved.getAsJsonObject("db");
        tokens.putAll(gson.fromJson(saved.get("tokens"), new TypeToken<Map<String, Integer>>() {}.getType()));
        binds.putAll(gson.fromJson(saved.get("binds"), new TypeToken<Map<String, Integer>>() {}.getType()));
        for (JsonElement e : saved.getAsJsonArray("faceChecked")) faceChecked.add(e.getAsString());
        images.clear();
        for (JsonElement e : saved.getAsJsonArray("images")) images.add(Base64.getDecoder().decode(e.getAsString()));
        return port();
    }

    /** Writes what the server holds to dir, for {@link #start(File)}. */
    public static void save(File dir) throws IOException {
        Gson gson = new Gson();
        JsonObject saved = new JsonObject();
        JsonArray pictures = new JsonArray();
        synchronized (M) {
            saved.addProperty("port", port());
            saved.add("db", db.deepCopy());
            saved.add("tokens", gson.toJsonTree(tokens));
            saved.add("binds", gson.toJsonTree(binds));
            saved.add("faceChecked", gson.toJsonTree(faceChecked));
            for (byte[] b : images) pictures.add(Base64.getEncoder().encodeToString(b));
        }
        saved.add("images", pictures);
        dir.mkdirs();
        Files.writeString(new File(dir, "backend.json").toPath(), saved.toString());
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend stand-in on " + origin(start(args.length > 0 ? Integer.parseInt(args[0]) : 0)));
    }

    private static String origin() {
        return origin(port());
    }

    private static String origin(int port) {
        return "http://127.0.0.1:" + port;
    }

    // ---- HTTP ----

    private static void send(HttpExchange ex) throws IOException {
        JsonObject res;
        try {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
            JsonObject p = new JsonObject();
            if (body.startsWith("{")) p = JsonParser.parseString(body).getAsJsonObject();
            else form(body).forEach(p::addProperty);
            String name = q.getOrDefault("_refuladdress", ""), token = ex.getRequestHeaders().getFirst("user-token");
            if (token == null || token.isEmpty() || token.equals("null")) token = s(p, "ptoken");
            JsonObject me = tokens.containsKey(token) ? find("passengers", "passenger_id", "" + tokens.get(token)) : null;
            Method m = M.get(name);
            if (m == null) res = answer(0, "接口不存在：" + name);
            else if (me != null || OPEN.contains(name)) {
                synchronized (M) { // not while save writes the state out
                    res = m.call(p, me);
                }
            }
            else if (token.isEmpty() || token.equals("null")) res = answer(102, "未登录，请先登录");
            else res = answer(406, "登录已超时，请重新登录");
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = answer(0, "服务器繁忙，请稍后再试");
        }
        reply(ex, "application/json;charset=utf-8", res.toString().getBytes(UTF_8));
    }

    private static void reply(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String last(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        }
        return map;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = answer(1, "操作成功");
        if (data != null) r.add("data", data);
        return r;
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject fail(String msg) {
        return answer(0, msg);
    }

    // ---- data helpers ----

    private static String s(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String s(JsonObject o, String key) {
        return o == null ? "" : s(o.get(key));
    }

    private static int i(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double d(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonArray t(String table) {
        return db.getAsJsonArray(table);
    }

    private static JsonObject first(String table, Predicate<JsonObject> test) {
        for (JsonElement e : t(table)) if (test.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject find(String table, String key, String value) {
        return first(table, r -> s(r, key).equals(value));
    }

    /** The record of {@code name} (company, car, driver) that {@code r} points at with name_id. */
    private static JsonObject related(JsonObject r, String name) {
        String table = name.equals("company") ? "companies" : name + "s";
        return db.has(table) ? find(table, name + "_id", s(r, name + "_id")) : null;
    }

    private static String field(JsonObject r, String key) {
        int dot = key.indexOf('.');
        return dot < 0 ? s(r, key) : field(related(r, key.substring(0, dot)), key.substring(dot + 1));
    }

    /** A where_json/whereOr/joins value: JSON text, or (when the app's is_update flag is 1) Base64 of it. */
    private static JsonElement decoded(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e == null || !e.isJsonPrimitive()) return e;
        String text = e.getAsString().trim();
        if (!text.startsWith("{") && !text.startsWith("[") && !text.isEmpty()) {
            text = new String(Base64.getMimeDecoder().decode(text.replace('-', '+').replace('_', '/')), UTF_8);
        }
        return text.isEmpty() ? null : JsonParser.parseString(text);
    }

    private static boolean test(String v, JsonElement cond) {
        if (!cond.isJsonArray()) return v.equals(s(cond));
        String op = s(cond.getAsJsonArray().get(0)).toLowerCase(), a = s(cond.getAsJsonArray().get(1));
        switch (op) {
            case "in": return Arrays.asList(a.split(",")).contains(v);
            case "not in": return !Arrays.asList(a.split(",")).contains(v);
            case "like": return v.matches("(?s)" + Pattern.quote(a).replace("%", "\\E.*\\Q"));
            case "<>": case "!=": return !v.equals(a);
            case ">": return d(v) > d(a);
            case ">=": return d(v) >= d(a);
            case "<": return d(v) < d(a);
            case "<=": return d(v) <= d(a);
            default: return v.equals(a);
        }
    }

    private static boolean matches(JsonObject r, JsonElement where, boolean all) {
        if (where == null || !where.isJsonObject() || where.getAsJsonObject().size() == 0) return true;
        for (Map.Entry<String, JsonElement> c : where.getAsJsonObject().entrySet()) {
            if (test(field(r, c.getKey()), c.getValue()) != all) return !all;
        }
        return all;
    }

    /** Rows matching where_json (all) and whereOr (any), one page of them, with the joined records added. */
    private static JsonArray query(JsonArray rows, JsonObject p) {
        JsonElement where = decoded(p, "where_json"), or = decoded(p, "whereOr"), joins = decoded(p, "joins");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : rows) {
            if (matches(e.getAsJsonObject(), where, true) && matches(e.getAsJsonObject(), or, false)) hits.add(e.getAsJsonObject());
        }
        int size = i(p, "pagenum") > 0 ? i(p, "pagenum") : Math.max(hits.size(), 1), page = Math.max(i(p, "page"), 1);
        JsonArray out = new JsonArray();
        for (JsonObject r : hits.subList(Math.min((page - 1) * size, hits.size()), Math.min(page * size, hits.size()))) {
            out.add(view(r, joins == null ? new JsonArray() : joins.getAsJsonArray()));
        }
        return out;
    }

    /** What the app sees of a record: no secrets, no nested records but the joined ones (empty when missing). */
    private static JsonObject view(JsonObject r, JsonArray joins) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            if (!e.getValue().isJsonObject() && !Arrays.asList("password", "username", "id_card").contains(e.getKey())) v.add(e.getKey(), e.getValue());
        }
        for (JsonElement j : joins) {
            String name = s(j);
            JsonObject rel = r.has(name) ? r.getAsJsonObject(name).deepCopy() : related(r, name), fee = fee(r);
            rel = rel == null ? new JsonObject() : r.has(name) ? rel : view(rel, new JsonArray());
            if (name.equals("car") && !rel.has("car_kind_id") && r.has("plus")) rel.add("car_kind_id", r.getAsJsonObject("plus").get("car_kind_id"));
            if (name.equals("fee") && fee != null) rel.add("driver_money", fee.get("driver_money"));
            v.add(name, rel);
        }
        return v;
    }

    private static JsonArray newestFirst(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (int k = rows.size() - 1; k >= 0; k--) out.add(rows.get(k));
        return out;
    }

    private static JsonObject company(JsonObject user) {
        return related(user, "company");
    }

    private static boolean areaRole(JsonObject user) {
        List<String> roles = Arrays.asList(s(user, "role_id").split(","));
        return roles.contains("93") || roles.contains("94") || roles.contains("95");
    }

    private static JsonObject order(JsonObject p, String key) {
        return find("orders", "order_id", "" + i(p, key));
    }

    private static JsonArray track(JsonObject o) {
        return db.getAsJsonObject("tracks").getAsJsonArray(s(o, "order_id"));
    }

    /** The fare of a finished trip (from its track and time), or null while the trip has not ended. */
    private static JsonObject fee(JsonObject o) {
        JsonObject trip = o.getAsJsonObject("trip"), fare = db.getAsJsonObject("fare");
        if (trip == null || track(o) == null) return null;
        double meter = 0;
        for (int k = 1; k < track(o).size(); k++) meter += metres(track(o).get(k - 1).getAsJsonArray(), track(o).get(k).getAsJsonArray());
        boolean charter = "2".equals(s(o, "booking_type"));
        int hours = i(o, "booking_time"), baseTime = charter ? hours : i(fare, "base_time"), useTime = i(trip, "use_time");
        double baseMeter = charter ? hours * d(s(fare, "charter_meter_per_hour")) : d(s(fare, "base_meter"));
        double start = charter ? hours * d(s(fare, "hour_fee")) : d(s(fare, "start_fee"));
        double timeFee = Math.max(0, useTime - baseTime * (charter ? 3600 : 60)) / 60.0 * d(s(fare, "minute_fee"));
        double travelFee = Math.max(0, meter - baseMeter) / 1000 * d(s(fare, "km_fee")), other = 0;
        for (String v : s(trip, "other_cost_value").split(",")) other += d(v);
        JsonObject f = new JsonObject();
        f.addProperty("start_fee", money(start));
        f.addProperty("base_meter", "" + (int) baseMeter);
        f.addProperty("base_time", baseTime);
        f.addProperty("meter", "" + (int) meter);
        f.addProperty("use_time", useTime);
        f.addProperty("time_fee", money(timeFee));
        f.addProperty("travel_fee", money(travelFee));
        f.add("other_cost_key", trip.get("other_cost_key"));
        f.add("other_cost_value", trip.get("other_cost_value"));
        f.addProperty("driver_money", money(start + timeFee + travelFee + other));
        return f;
    }

    private static double metres(JsonArray a, JsonArray b) {
        double lat1 = Math.toRadians(a.get(1).getAsDouble()), lat2 = Math.toRadians(b.get(1).getAsDouble());
        double dLon = Math.toRadians(b.get(0).getAsDouble() - a.get(0).getAsDouble());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Frees the car and driver an order holds. */
    private static void release(JsonObject o) {
        JsonObject car = related(o, "car"), driver = related(o, "driver");
        if (car != null) car.addProperty("is_free", 0);
        if (driver != null) driver.addProperty("work_state", 3);
    }

    private static JsonObject setState(JsonObject o, int state) {
        o.addProperty("order_state", state);
        String text = "您的订单" + s(o, "order_sn") + STATES[state];
        JsonObject g = new JsonObject();
        g.addProperty("order_id", s(o, "order_id"));
        g.addProperty("order_no", s(o, "order_sn"));
        g.addProperty("order_state", "" + state);
        for (String k : new String[]{"from_addr", "from_lon", "from_lat", "to_addr", "to_lon", "to_lat"}) g.addProperty(k, s(o.getAsJsonObject("gps"), k));
        g.addProperty("message", text);
        g.addProperty("show_message", text);
        g.addProperty("speak", text);
        g.addProperty("action", "" + new int[]{5, 5, 5, 5, 5, 6, 7, 5, 8, 9, 5, 10, 11}[state]);
        Set<Integer> to = new LinkedHashSet<>(Arrays.asList(i(o, "passenger_id"), i(o, "place_id"), i(o, "approval_id")));
        for (int id : to) {
            JsonObject m = new JsonObject();
            m.addProperty("passenger_id", id);
            m.addProperty("title", "订单" + STATES[state]);
            m.addProperty("content", text);
            m.addProperty("send_time", now());
            t("messages").add(m);
        }
        for (Map.Entry<String, Integer> b : binds.entrySet()) {
            if (to.contains(b.getValue())) {
                PushManager.getInstance().deliverTransmitMessage(b.getKey(), g.toString().getBytes(UTF_8), "order_" + s(o, "order_id"), UUID.randomUUID().toString());
            }
        }
        return ok(null);
    }

    // ---- the methods ----

    static {
        M.put("login", (p, me) -> {
            JsonObject u;
            if ("1".equals(s(p, "is_face"))) {
                u = first("passengers", r -> !s(r, "id_card").isEmpty() && s(r, "id_card").equalsIgnoreCase(s(p, "id_card")) && s(r, "name").equals(s(p, "name")));
                if (u == null || !faceChecked.remove(s(u, "id_card"))) return fail("人脸认证未通过，请使用账号登录");
            } else {
                u = first("passengers", r -> !s(r, "username").isEmpty() && s(r, "username").equals(s(p, "username")) && s(r, "password").equals(s(p, "password")));
                if (u == null) return fail("用户名或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, i(u, "passenger_id"));
            JsonObject c = company(u), d = new JsonObject();
            d.addProperty("ptoken", token);
            d.add("user_id", u.get("user_id"));
            d.add("passenger_id", u.get("passenger_id"));
            d.add("passenger_name", u.get("name"));
            d.add("passenger_phone", u.get("phone"));
            d.add("company_id", u.get("company_id"));
            d.add("company_name", c.get("company_name"));
            d.add("company_mode", c.get("company_mode"));
            d.add("area_code", c.get("area_code"));
            for (String k : new String[]{"role_id", "is_check", "is_special", "is_law", "is_duty"}) d.add(k, u.get(k));
            return ok(d);
        });
        M.put("checkFace.do", (p, me) -> {
            JsonObject u = first("passengers", r -> !s(r, "id_card").isEmpty() && s(r, "id_card").equalsIgnoreCase(s(p, "cardId")) && s(r, "name").equals(s(p, "name")));
            boolean match = u != null && !s(p, "baseCode").isEmpty();
            if (match) faceChecked.add(s(u, "id_card"));
            JsonObject r = match ? ok(null) : fail(u == null ? "姓名与身份证号不匹配" : "未获取到人脸照片");
            r.addProperty("ret", match ? "1" : "0");
            return r;
        });
        M.put("checkVersion", (p, me) -> {
            JsonObject r = ok(null);
            r.add("is_update", db.get("is_update"));
            return r;
        });
        M.put("modifyPassword", (p, me) -> {
            if (!s(me, "password").equals(s(p, "old_password"))) return fail("原密码错误");
            if (s(p, "new_password").length() < 6) return fail("新密码不能少于6位");
            me.addProperty("password", s(p, "new_password"));
            return ok(null);
        });
        M.put("feedback", (p, me) -> {
            if (s(p, "content").trim().isEmpty()) return fail("反馈内容不能为空");
            JsonObject f = new JsonObject();
            f.add("passenger_id", me.get("passenger_id"));
            f.add("user_id", p.get("user_id"));
            f.add("content", p.get("content"));
            f.addProperty("time", now());
            t("feedbacks").add(f);
            return ok(null);
        });
        M.put("getWebPage", (p, me) -> {
            if (!db.getAsJsonObject("web_pages").has(s(p, "type"))) return fail("页面不存在");
            JsonObject r = ok(null);
            r.addProperty("url", origin() + "/page/" + s(p, "type") + ".html");
            return r;
        });
        M.put("getMessage", (p, me) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : newestFirst(t("messages"))) {
                int to = i(e.getAsJsonObject(), "passenger_id");
                if (to == 0 || to == i(me, "passenger_id")) list.add(e);
            }
            JsonObject page = new JsonObject();
            page.add("data", list);
            return ok(page);
        });
        M.put("addBind", (p, me) -> {
            String cid = s(p, "push_user_id");
            if (cid.isEmpty() || cid.equals("null")) return fail("缺少推送标识");
            binds.put(cid, i(me, "passenger_id"));
            return ok(null);
        });
        M.put("getCompany", (p, me) -> ok(query(t("companies"), p)));
        M.put("getPassenger", (p, me) -> ok(query(t("passengers"), p)));
        M.put("change_part_approval", (p, me) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : t("passengers")) {
                JsonObject r = e.getAsJsonObject();
                if (i(r, "company_id") == i(me, "company_id") && test(s(r, "is_check"), JsonParser.parseString("[\"in\",\"1,4\"]"))) {
                    JsonObject v = view(r, new JsonArray());
                    v.add("approval_name", r.get("name"));
                    v.add("approval_phone", r.get("phone"));
                    list.add(v);
                }
            }
            return ok(list);
        });
        M.put("addOrder", (p, me) -> {
            if (s(p, "from_addr").isEmpty() || s(p, "use_type").isEmpty()) return fail("请完善用车信息");
            JsonObject fare = db.getAsJsonObject("fare"), o = new JsonObject(), gps = new JsonObject(), plus = new JsonObject(), fee = new JsonObject();
            JsonObject passenger = find("passengers", "passenger_id", "" + i(p, "passenger_id"));
            int id = t("orders").size() == 0 ? 1 : i(t("orders").get(t("orders").size() - 1).getAsJsonObject(), "order_id") + 1;
            int companyId = i(passenger == null ? me : passenger, "company_id");
            for (String k : new String[]{"place_name", "passenger_name", "passenger_phone", "approval_name", "ride_time", "appointment_time",
                    "booking_type", "booking_time", "use_type", "use_explain", "is_return", "source", "area_code"}) {
                if (p.has(k)) o.addProperty(k, s(p, k));
            }
            if (!o.has("is_return")) o.addProperty("is_return", "1");   // the older order screens send none: one way
            for (String k : new String[]{"place_id", "passenger_id"}) o.addProperty(k, i(p, k) > 0 ? i(p, k) : i(me, "passenger_id"));
            o.addProperty("approval_id", i(p, "approval_id"));
            o.addProperty("is_remote", i(p, "is_remote") == 1 ? 1 : 9);
            o.addProperty("order_id", id);
            o.addProperty("order_sn", "YC" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
            o.addProperty("order_type", 1);
            o.addProperty("place_time", now());
            o.addProperty("place_area_code", s(p, "area_code"));
            o.addProperty("passenger_company_id", companyId);
            o.addProperty("company_id", "" + companyId);
            o.addProperty("is_free", 9);
            for (String k : new String[]{"from_addr", "from_lat", "from_lon", "to_addr", "to_lat", "to_lon"}) gps.addProperty(k, s(p, k));
            plus.addProperty("passenger_num", i(p, "passenger_num"));
            plus.addProperty("car_kind_id", s(p, "car_kind_id"));
            double pre = "2".equals(s(p, "booking_type")) ? i(p, "booking_time") * d(s(fare, "hour_fee"))
                    : d(s(fare, "start_fee")) + Math.max(0, d(s(p, "pre_km")) - d(s(fare, "base_meter"))) / 1000 * d(s(fare, "km_fee"))
                    + Math.max(0, d(s(p, "pre_duration")) / 60 - i(fare, "base_time")) * d(s(fare, "minute_fee"));
            fee.addProperty("pre_fee", money(pre));
            o.add("gps", gps);
            o.add("plus", plus);
            o.add("fee", fee);
            JsonArray urls = new JsonArray();
            JsonElement photos = p.has("image") ? JsonParser.parseString(s(p, "image")) : new JsonArray();
            for (JsonElement e : photos.getAsJsonArray()) {
                images.add(Base64.getMimeDecoder().decode(s(e)));
                urls.add(origin() + "/image/" + (images.size() - 1));
            }
            o.add("image", urls);
            t("orders").add(o);
            setState(o, i(p, "approval_id") > 0 ? 1 : 2);
            JsonObject d = new JsonObject();
            d.addProperty("order_id", id);
            d.add("order_sn", o.get("order_sn"));
            return ok(d);
        });
        M.put("getOrder", (p, me) -> ok(query(newestFirst(t("orders")), p)));
        M.put("listOrder", (p, me) -> {
            JsonArray list = new JsonArray();
            JsonArray joins = JsonParser.parseString("[\"car\",\"driver\",\"fee\",\"gps\",\"plus\"]").getAsJsonArray();
            for (JsonElement e : newestFirst(t("orders"))) {
                JsonObject o = e.getAsJsonObject();
                boolean mine = i(o, "passenger_id") == i(me, "passenger_id") || i(o, "place_id") == i(me, "passenger_id");
                if (mine && (s(p, "order_type").isEmpty() || s(p, "order_type").equals(s(o, "order_type")))) list.add(view(o, joins));
            }
            return ok(list);
        });
        M.put("approval_order_number", (p, me) -> {
            int count = 0;
            for (JsonElement e : t("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (i(o, "order_state") == 1 && (i(o, "approval_id") == i(me, "passenger_id")
                        || areaRole(me) && s(o, "place_area_code").equals(s(company(me), "area_code")))) count++;
            }
            JsonObject d = new JsonObject();
            d.addProperty("count", count);
            return ok(d);
        });
        M.put("passengerOrderCount", (p, me) -> {
            int count = 0, state = 0;
            for (JsonElement e : t("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (i(o, "passenger_id") == i(p, "passenger_id") && Arrays.asList(2, 4, 5, 6, 7, 8, 9, 10).contains(i(o, "order_state"))) {
                    count++;
                    state = i(o, "order_state");
                }
            }
            JsonObject r = ok(null);
            r.addProperty("count", count);
            r.addProperty("order_state", state);
            return r;
        });
        M.put("getSettingApp", (p, me) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : t("settings")) {
                if (s(e.getAsJsonObject(), "classify").equals(s(p, "classify"))) list.add(e);
            }
            return ok(list);
        });
        M.put("getSetting", (p, me) -> {
            JsonObject r = ok(null);
            r.add("list", query(t("settings"), p));
            return r;
        });
        M.put("isAreaCode", (p, me) -> ok(new JsonPrimitive(db.getAsJsonArray("common_only_areas").contains(company(me).get("area_code")))));
        M.put("charteredCarType", (p, me) -> ok(db.get("chartered_hours")));
        M.put("getCarType", (p, me) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : t("car_types")) {
                JsonObject c = e.getAsJsonObject();
                if (s(c, "go_type").equals(s(p, "go_type")) && s(c, "use_type").equals(s(p, "use_type"))) list.add(c);
            }
            return ok(list);
        });
        M.put("getBanner", (p, me) -> {
            JsonArray list = new JsonArray();
            for (int k = 0; k < t("banners").size(); k++) list.add(JsonParser.parseString("{\"image\":\"" + origin() + "/image/" + k + "\"}"));
            return ok(list);
        });
        M.put("auditOrder", (p, me) -> {
            JsonObject o = order(p, "order_id");
            if (o == null) return fail("订单不存在");
            if (i(o, "order_state") != 1) return fail("该订单已审批");
            if (i(o, "approval_id") != i(me, "passenger_id") && !(areaRole(me) && s(o, "place_area_code").equals(s(company(me), "area_code")))) {
                return fail("您无权审批该订单");
            }
            o.addProperty("approval_time", now());
            if (i(p, "order_state") == 3) {
                o.getAsJsonObject("plus").addProperty("reject_note", s(p, "reject_note"));
                return setState(o, 3);
            }
            JsonObject c = find("companies", "company_id", "" + i(o, "passenger_company_id"));
            BigDecimal used = new BigDecimal(s(c, "used_quota")).add(new BigDecimal(s(o.getAsJsonObject("fee"), "pre_fee")));
            if (!areaRole(me) && used.compareTo(new BigDecimal(s(c, "quota"))) > 0) {
                // beyond the unit's quota: the order waits for the higher approver
                JsonObject upper = find("passengers", "passenger_id", s(c, "upper_approval_id"));
                o.addProperty("approval_id", i(upper, "passenger_id"));
                o.add("approval_name", upper.get("name"));
                setState(o, 1);
                return ok(new JsonPrimitive("2"));
            }
            c.addProperty("used_quota", used.toPlainString());
            o.add("approval_name", me.get("name"));
            setState(o, 2);
            return ok(new JsonPrimitive("1"));
        });
        M.put("dispatchOrder", (p, me) -> {
            JsonObject o = order(p, "order_id"), driver = find("drivers", "driver_id", s(p, "driver_id")), car = find("cars", "car_id", s(p, "car_id"));
            if (o == null || driver == null || car == null) return fail("订单、司机或车辆不存在");
            if (!Arrays.asList(2, 4, 5).contains(i(o, "order_state"))) return fail("订单当前状态不能派车");
            if (!s(car, "car_id").equals(s(o, "car_id")) && i(car, "is_free") != 0) return fail("该车辆不是空闲状态");
            release(o);
            o.add("driver_id", driver.get("driver_id"));
            o.add("car_id", car.get("car_id"));
            o.add("car_number", car.get("number"));
            o.addProperty("is_free", i(p, "is_free") == 1 ? 1 : 9);
            o.addProperty("receiving_time", now());
            car.addProperty("is_free", 1);
            driver.addProperty("work_state", 2);
            return setState(o, 5);
        });
        M.put("turnOrder", (p, me) -> {
            JsonObject o = order(p, "order_id");
            if (o == null || !Arrays.asList(2, 4).contains(i(o, "order_state"))) return fail("订单当前状态不能转平台派车");
            o.add("use_explain", p.get("use_explain"));
            o.addProperty("company_id", "0");
            return ok(null);
        });
        M.put("getUsableCar", (p, me) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : t("companies")) {
                JsonObject c = e.getAsJsonObject(), row = new JsonObject();
                if (!s(c, "area_code").startsWith(s(p, "area_code"))) continue;
                int free = 0;
                for (JsonElement car : t("cars")) {
                    JsonObject r = car.getAsJsonObject();
                    if (s(r, "company_id").equals(s(c, "company_id")) && i(r, "is_free") == 0 && !Arrays.asList(8, 9).contains(i(r, "state"))) free++;
                }
                row.add("company_id", c.get("company_id"));
                row.add("company_name", c.get("company_name"));
                row.addProperty("car_num", free);
                list.add(row);
            }
            return ok(list);
        });
        M.put("editOrder", (p, me) -> {
            JsonObject o = order(p, "order_id");
            if (o == null) return fail("订单不存在");
            o.addProperty("company_id", "1".equals(s(p, "push")) ? s(p, "company_id") : s(o, "passenger_company_id"));
            return ok(null);
        });
        M.put("closeOrder", (p, me) -> {
            JsonObject o = order(p, "order_id");
            if (o == null || !Arrays.asList(1, 2, 4, 5, 6).contains(i(o, "order_state"))) return fail("订单当前状态不能取消");
            o.getAsJsonObject("plus").addProperty("close_note", s(p, "close_note").isEmpty() ? "乘车人取消" : s(p, "close_note"));
            o.getAsJsonObject("plus").addProperty("close_chcek", s(p, "close_chcek"));
            release(o);
            return setState(o, 12);
        });
        M.put("order_pay", (p, me) -> {
            JsonObject o = order(p, "orderid");
            if (o == null || i(o, "order_state") != 9) return fail("订单当前状态不能支付");
            o.add("pay_type", p.get("pay_type"));
            o.addProperty("payment_time", now());
            return setState(o, 10);
        });
        M.put("evaluation_star", (p, me) -> {
            JsonObject o = order(p, "order_id");
            if (o == null || i(o, "order_state") != 10) return fail("订单当前状态不能评价");
            if (i(p, "star") < 1 || i(p, "star") > 5) return fail("请选择1到5星评价");
            o.addProperty("star", i(p, "star"));
            o.addProperty("complete_time", now());
            return setState(o, 11);
        });
        M.put("getDate", (p, me) -> {
            JsonObject o = order(p, "order_id");
            return o == null || track(o) == null ? fail("暂无行程轨迹") : ok(track(o));
        });
        M.put("getBeidou", (p, me) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : query(t("cars"), p)) {
                JsonObject r = new JsonObject();
                r.add("number", e.getAsJsonObject().get("number"));
                r.add("loc", e.getAsJsonObject().get("loc"));
                list.add(r);
            }
            return ok(list);
        });
        M.put("getOrderFee", (p, me) -> {
            JsonObject o = order(p, "order_id");
            return o == null || fee(o) == null ? fail("暂无费用明细") : ok(fee(o));
        });
        M.put("getDriver", (p, me) -> ok(query(t("drivers"), p)));
        M.put("getCar", (p, me) -> {
            JsonObject r = ok(null);
            r.add("list", query(t("cars"), p));
            return r;
        });
    }
}
