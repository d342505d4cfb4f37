// Stands in for the freight platform's server (which can't be had) for runs and tests:
// one kind of stored record (users, listings, vehicles, orders) kept in memory as JSON objects.
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class Table {
    private final String ownerKey;
    private final List<JsonObject> rows = new ArrayList<>();
    private int next = 1;

    Table(String ownerKey) {
        this.ownerKey = ownerKey;
    }

    JsonObject create(JsonObject row) {
        row.addProperty("id", String.valueOf(next++));
        rows.add(row);
        return row;
    }

    JsonObject find(String id) {
        for (JsonObject row : rows) {
            if (str(row, "id").equals(id)) return row;
        }
        return null;
    }

    /** Copies the given fields onto the stored row with the same id; false when there is none. */
    boolean update(JsonObject row) {
        JsonObject old = find(str(row, "id"));
        if (old == null) return false;
        for (Map.Entry<String, JsonElement> e : row.entrySet()) old.add(e.getKey(), e.getValue());
        return true;
    }

    boolean delete(String id) {
        return rows.remove(find(id));
    }

    /** Newest first. */
    List<JsonObject> all() {
        List<JsonObject> list = new ArrayList<>(rows);
        Collections.reverse(list);
        return list;
    }

    /** type "1": the rows whose owner key is userId; otherwise everyone's. Newest first. */
    List<JsonObject> list(String userId, String type) {
        List<JsonObject> list = all();
        if ("1".equals(type)) list.removeIf(row -> !str(row, ownerKey).equals(userId));
        return list;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The rows from start (inclusive) to end (exclusive); the whole list when the request has no window. */
    static JsonArray window(List<JsonObject> list, JsonObject req) {
        int start = req.has("start") ? req.get("start").getAsInt() : 0;
        int end = req.has("end") ? Math.min(req.get("end").getAsInt(), list.size()) : list.size();
        JsonArray out = new JsonArray();
        for (int i = Math.max(start, 0); i < end; i++) out.add(list.get(i));
        return out;
    }
}
