// Stand-in for the Firebase Realtime Database client: helpers of the in-memory tree. A node is a
// TreeMap (never empty, never changed once stored), Long, Double, String, Boolean, or null (absent).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.*;

final class Tree {
    /** Integer-like keys first (numerically), then the rest as strings, as the real database orders keys. */
    static final Comparator<String> KEYS = new Comparator<String>() {
        public int compare(String a, String b) {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) return x.compareTo(y);
            return x != null ? -1 : y != null ? 1 : a.compareTo(b);
        }
    };

    private static Integer asInt(String k) {
        try {
            int i = Integer.parseInt(k);
            return String.valueOf(i).equals(k) ? i : null;
        } catch (NumberFormatException e) { return null; }
    }

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    /** A caller's value as a node: maps, lists and objects (public fields) become maps; whole numbers Long. */
    static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Character || v instanceof Enum) return v.toString();
        TreeMap<String, Object> m = new TreeMap<>(KEYS);
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) put(m, String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof List) {
            List<?> l = (List<?>) v;
            for (int i = 0; i < l.size(); i++) put(m, String.valueOf(i), l.get(i));
        } else {
            for (Field f : v.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                try { put(m, f.getName(), f.get(v)); } catch (IllegalAccessException e) { throw new DatabaseException(e.toString()); }
            }
        }
        return m.isEmpty() ? null : m;
    }

    private static void put(TreeMap<String, Object> m, String k, Object v) {
        Object n = normalize(v);
        if (n != null) m.put(k, n);
    }

    static Object get(Object node, List<String> path) {
        for (String k : path) node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        return node;
    }

    /** A new node equal to node with value (a node) at path[i..]; the maps on the way are copied. */
    @SuppressWarnings("unchecked")
    static Object set(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> m = node instanceof Map ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(KEYS);
        Object child = set(m.get(path.get(i)), path, i + 1, value);
        if (child == null) m.remove(path.get(i));
        else m.put(path.get(i), child);
        return m.isEmpty() ? null : m;
    }

    /** A copy the caller may change freely. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) m.put((String) e.getKey(), copy(e.getValue()));
        return m;
    }

    /** Numbers convert to any number type; a map fills a new object's public fields by name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T convert(Object v, Class<T> c) {
        if (v == null) return null;
        if (c.isInstance(v)) return (T) copy(v);
        if (v instanceof Number) {
            Number n = (Number) v;
            if (c == Long.class || c == long.class) return (T) (Long) n.longValue();
            if (c == Double.class || c == double.class) return (T) (Double) n.doubleValue();
            if (c == Integer.class || c == int.class) return (T) (Integer) n.intValue();
            if (c == Float.class || c == float.class) return (T) (Float) n.floatValue();
        }
        if (c == boolean.class && v instanceof Boolean) return (T) v;
        if (c.isEnum() && v instanceof String) return (T) Enum.valueOf((Class<Enum>) c, (String) v);
        if (v instanceof Map && !c.isPrimitive() && !c.getName().startsWith("java.")) {
            try {
                Constructor<T> k = c.getDeclaredConstructor();
                k.setAccessible(true);
                T o = k.newInstance();
                for (Field f : c.getFields()) {
                    Object fv = ((Map<?, ?>) v).get(f.getName());
                    if (fv != null && (f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0) f.set(o, convert(fv, f.getType()));
                }
                return o;
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException(c.getName() + " needs a constructor without arguments");
            }
        }
        throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to " + c.getName());
    }
}
