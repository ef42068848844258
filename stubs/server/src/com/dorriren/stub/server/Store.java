// Stand-in for the estate backend's database: named in-memory tables of rows (column -> value), loaded from seed.json.
package com.dorriren.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();

    Store(Map<String, List<Map<String, Object>>> seed) {
        tables.putAll(seed);
    }

    synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** Adds the row under a new numeric id in column idKey (one more than the largest so far). */
    Map<String, Object> insert(String name, String idKey, Map<String, Object> row) {
        long max = 0;
        for (Map<String, Object> r : table(name)) {
            Object v = r.get(idKey);
            if (v instanceof Number) max = Math.max(max, ((Number) v).longValue());
        }
        row.put(idKey, max + 1);
        table(name).add(row);
        return row;
    }

    /** Rows whose columns equal the given values (pairs of column, value; compared as text, null matches none). */
    List<Map<String, Object>> where(String name, Object... kv) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(name)) {
            if (matches(r, kv)) out.add(r);
        }
        return out;
    }

    Map<String, Object> first(String name, Object... kv) {
        List<Map<String, Object>> l = where(name, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    int delete(String name, Object... kv) {
        int n = 0;
        for (Iterator<Map<String, Object>> it = table(name).iterator(); it.hasNext(); ) {
            if (matches(it.next(), kv)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    private static boolean matches(Map<String, Object> r, Object[] kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String want = s(kv[i + 1]);
            if (want == null || !want.equals(s(r.get((String) kv[i])))) return false;
        }
        return true;
    }

    /** Text form of a value: whole numbers without ".0", null stays null. */
    static String s(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? null : o.toString();
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
