/*
 * Part of the stand-in for the app's backend (it can't be had): what each user did, kept in memory
 * by kind ("check", "exam", "knowledge", "gap", "game", "error", ...), newest last, so that one area
 * can record and another (history, error book) list it.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Records {
    private final Map<String, List<JsonObject>> byUserAndKind = new HashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    /** A new id, unique across kinds. */
    public long nextId() {
        return nextId.getAndIncrement();
    }

    public synchronized void add(long userId, String kind, JsonObject record) {
        byUserAndKind.computeIfAbsent(userId + "/" + kind, k -> new ArrayList<>()).add(record);
    }

    /** A copy of the user's records of that kind, oldest first. */
    public synchronized List<JsonObject> list(long userId, String kind) {
        return new ArrayList<>(byUserAndKind.getOrDefault(userId + "/" + kind, new ArrayList<>()));
    }

    /** Removes the records whose field "id" is the given id; true if one was there. */
    public synchronized boolean remove(long userId, String kind, long id) {
        List<JsonObject> records = byUserAndKind.get(userId + "/" + kind);
        return records != null && records.removeIf(r -> r.has("id") && r.get("id").getAsLong() == id);
    }
}
