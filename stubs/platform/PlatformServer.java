// Stands in for the freight platform's server (which can't be had) for runs and tests of the app:
// the HTTP calls of the app's net classes (POST, JSON body, JSON answer), state in memory.
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static platform.Table.str;
import static platform.Table.window;

public class PlatformServer {
    interface Call {
        JsonElement answer(JsonObject req);
    }

    /** Listing kinds and the key holding the publishing user's id. */
    private static final String[][] KINDS = {{"car", "data_user_id"}, {"truck", "data_user_id"}, {"expert", "user_id"},
            {"train", "user_id"}, {"tender", "data_user_id"}, {"mycar", "data_user_id"}};
    /** getPh parameter -> listing key. */
    private static final String[][] PLACES = {{"out_province", "out_type_province_id"}, {"out_city", "out_type_city_id"},
            {"out_county", "out_type_country_id"}, {"des_province", "des_type_province_id"}, {"des_city", "des_type_city_id"},
            {"des_county", "des_type_country_id"}};

    private final HttpServer server;
    private final Table users = new Table("id");
    private final Table orders = new Table("submit_user_id");
    private final Map<String, Table> tables = new HashMap<>();
    private final Map<String, Integer> visits = new HashMap<>();
    private final Set<String> reported = new HashSet<>();
    private final Random random = new Random();

    private PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        JsonObject seed = JsonParser.parseString(read(PlatformServer.class.getResourceAsStream("/platform/seed.json"))).getAsJsonObject();
        for (final String key : seed.keySet()) {
            final JsonElement list = seed.get(key);
            if (list.isJsonArray()) on("ref/" + key, req -> list);
        }

        on("user/register", req -> {
            if (str(req, "phonenumber").isEmpty() || str(req, "password").isEmpty()) return code("1625");
            if (user(str(req, "phonenumber")) != null) return code("1622");
            req.addProperty("status", "0");
            req.addProperty("credit", "0");
            users.create(req);
            return code("1621");
        });
        on("user/login", req -> {
            JsonObject user = user(str(req, "phone"));
            if (user == null) return code("1623");
            return str(user, "password").equals(str(req, "password")) ? user : code("1624");
        });
        on("user/code", req -> {
            boolean known = user(str(req, "phone")) != null;
            if ("reg".equals(str(req, "type")) && known) return code("1622");
            if ("pwd".equals(str(req, "type")) && !known) return code("1623");
            JsonObject sms = new JsonObject();
            sms.addProperty("respCode", String.format("%06d", random.nextInt(1000000)));
            return sms;
        });
        on("user/password", req -> {
            JsonObject user = user(str(req, "phone"));
            if (user == null) return code("1623");
            if (str(req, "password").isEmpty()) return code("1625");
            user.addProperty("password", str(req, "password"));
            return code("1000");
        });
        on("user/look", req -> {
            String id = str(req, "user_id");
            if (users.find(id) == null) return code("1623");
            JsonObject out = code("1000");
            out.addProperty("number", visits.merge(id, 1, Integer::sum));
            return out;
        });
        on("user/lever", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject user : users.all()) {
                JsonObject copy = user.deepCopy();
                copy.remove("password");
                list.add(copy);
            }
            list.sort((a, b) -> Integer.parseInt(str(b, "credit")) - Integer.parseInt(str(a, "credit")));
            return window(list, req);
        });
        on("admin/verify", req -> code(markVerified(str(req, "phone")) ? "1000" : "1623"));

        for (String[] kind : KINDS) {
            final String name = kind[0];
            final Table table = new Table(kind[1]);
            tables.put(name, table);
            on(name + "/send", req -> {
                JsonObject data = req.getAsJsonObject("data");
                if (data == null) return code("1625");
                if (name.equals("expert")) data.addProperty("last_send_time", now());
                // The app sends station ids; the platform answers the station names it shows.
                if (name.equals("train")) for (JsonElement s : seed.getAsJsonArray("stations")) {
                    for (String k : new String[]{"outStreetDetail", "desStreetDetail"}) {
                        if (str(s.getAsJsonObject(), "id").equals(str(data, k))) data.addProperty(k, str(s.getAsJsonObject(), "name"));
                    }
                }
                if ("1".equals(str(req, "code"))) return code(table.update(data) ? "1000" : "1626");
                if (name.equals("train")) data.addProperty("addtime", now());
                table.create(data);
                return code("1000");
            });
            on(name + "/list", req -> window(table.list(str(req, "user_id"), str(req, "type")), req));
            on(name + "/del", req -> code(table.delete(str(req, "id")) ? "1000" : "1626"));
        }
        on("ph/search", req -> {
            JsonObject out = new JsonObject();
            out.add("mCarSources", match(tables.get("car"), req));
            out.add("mTruckSource", match(tables.get("truck"), req));
            out.add("mExpertLine", match(tables.get("expert"), req));
            return out;
        });

        on("order/send", req -> {
            JsonObject order = req.getAsJsonObject("data");
            if (order == null || str(order, "submit_user_id").isEmpty() || str(order, "check_user_id").isEmpty()) return code("1625");
            if (tables.get("car").find(str(order, "car_source_id")) == null
                    || tables.get("truck").find(str(order, "goods_source_id")) == null) return code("1626");
            order.addProperty("status", "0");
            order.addProperty("submit_time", now());
            orders.create(order);
            return code("1000");
        });
        on("order/list", req -> {
            String id = str(req, "user_id");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject order : orders.all()) {
                if (!id.equals(str(order, "submit_user_id")) && !id.equals(str(order, "check_user_id"))) continue;
                JsonObject copy = order.deepCopy();
                JsonObject car = tables.get("car").find(str(order, "car_source_id"));
                JsonObject truck = tables.get("truck").find(str(order, "goods_source_id"));
                if (car != null) copy.add("carSource", car);
                if (truck != null) copy.add("truckSource", truck);
                list.add(copy);
            }
            return window(list, req);
        });
        on("order/status", req -> {
            JsonObject order = orders.find(str(req, "id"));
            if (order == null) return code("1626");
            if (str(req, "status").equals("3") && !str(order, "status").equals("3")) {
                credit(str(order, "submit_user_id"));
                credit(str(order, "check_user_id"));
            }
            order.addProperty("status", str(req, "status"));
            return code("1000");
        });
        on("order/comment", req -> {
            JsonObject order = orders.find(str(req, "id"));
            if (order == null) return code("1626");
            order.addProperty("0".equals(str(req, "type")) ? "info3" : "info2", str(req, "message"));
            return code("1000");
        });
        on("order/new", req -> {
            boolean found = false;
            for (JsonObject order : orders.all()) {
                if (str(order, "status").equals("0") && str(order, "check_user_id").equals(str(req, "user_id"))
                        && reported.add(str(order, "id"))) found = true;
            }
            return code(found ? "1000" : "1626");
        });
    }

    /** Registers one call: the request's JSON body (and query parameters) in, the answer as JSON out. */
    private void on(String path, final Call call) {
        server.createContext("/" + path, exchange -> {
            byte[] out;
            int status = HttpURLConnection.HTTP_OK;
            try {
                String body = read(exchange.getRequestBody());
                JsonObject req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    for (String pair : query.split("&")) {
                        String[] kv = pair.split("=", 2);
                        req.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    }
                }
                JsonElement answer;
                synchronized (this) {
                    answer = call.answer(req);
                }
                out = answer.toString().getBytes("UTF-8");
            } catch (Exception e) {
                status = HttpURLConnection.HTTP_INTERNAL_ERROR;
                out = code("9999").toString().getBytes("UTF-8");
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            OutputStream stream = exchange.getResponseBody();
            stream.write(out);
            stream.close();
        });
    }

    private JsonObject user(String phone) {
        for (JsonObject user : users.all()) {
            if (str(user, "phonenumber").equals(phone)) return user;
        }
        return null;
    }

    private boolean markVerified(String phone) {
        JsonObject user = user(phone);
        if (user != null) user.addProperty("status", "1");
        return user != null;
    }

    private void credit(String userId) {
        JsonObject user = users.find(userId);
        if (user != null) user.addProperty("credit", String.valueOf(Integer.parseInt(str(user, "credit")) + 1));
    }

    /** The listings whose places equal every non-empty place parameter, newest first. */
    private static JsonArray match(Table table, JsonObject req) {
        JsonArray out = new JsonArray();
        for (JsonObject row : table.all()) {
            boolean ok = true;
            for (String[] place : PLACES) {
                String want = str(req, place[0]);
                if (!want.isEmpty() && !want.equals(str(row, place[1]))) ok = false;
            }
            if (ok) out.add(row);
        }
        return out;
    }

    private static JsonObject code(String code) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) bytes.write(buf, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }

    /** Back-office verification: the user with this phone number gets status "1". */
    public synchronized void verify(String phone) {
        markVerified(phone);
    }

    /** Starts the stand-in on localhost; port 0 picks a free port. */
    public static PlatformServer start(int port) {
        try {
            PlatformServer platform = new PlatformServer(port);
            platform.server.start();
            return platform;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        PlatformServer platform = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("platform stand-in: http://localhost:" + platform.port() + "/");
    }
}
