// Stand-in backend (see StandInServer): the in-memory store, tables of records seeded from data.json.
package standin;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    private Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Map<String, Object>> tokens = new HashMap<>();
    /** The last SMS code sent to each mobile number. */
    final Map<String, String> smsCodes = new HashMap<>();

    synchronized void load(File file) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            tables = StandInServer.GSON.fromJson(reader, new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        }
        tokens.clear();
        smsCodes.clear();
    }

    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(name, table);
        }
        return table;
    }

    /** The records of a table whose fields equal the given pairs (key, value, key, value...), compared as text. */
    public synchronized List<Map<String, Object>> where(String name, Object... pairs) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : table(name)) {
            boolean match = true;
            for (int i = 0; i < pairs.length; i += 2) {
                match &= text(record.get(pairs[i].toString())).equals(text(pairs[i + 1]));
            }
            if (match) {
                found.add(record);
            }
        }
        return found;
    }

    public Map<String, Object> first(String name, Object... pairs) {
        List<Map<String, Object>> found = where(name, pairs);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a record with the next free id of its table. */
    public synchronized Map<String, Object> insert(String name, Map<String, Object> record) {
        long next = 1;
        for (Map<String, Object> other : table(name)) {
            next = Math.max(next, Long.parseLong(text(other.get("id"))) + 1);
        }
        record.put("id", String.valueOf(next));
        table(name).add(record);
        return record;
    }

    public synchronized String login(Map<String, Object> user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    public synchronized Map<String, Object> byToken(String token) {
        return tokens.get(token);
    }

    /** The SMS code last sent to a number (what the person would read on the phone). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static String text(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? "" : value.toString();
    }

    /** A copy of a record without the fields named, for answers. */
    public static Map<String, Object> without(Map<String, Object> record, String... fields) {
        Map<String, Object> copy = new LinkedHashMap<>(record);
        for (String field : fields) {
            copy.remove(field);
        }
        return copy;
    }
}
