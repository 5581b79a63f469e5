/* Stand-in for the Firebase Realtime Database (the game server), which no registry here serves:
 * an in-process tree that keeps the values written to it and tells its listeners of changes on
 * the main Looper. Written from the app's calls; see the README. */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The tree operations behind the stand-in: objects become nodes of their public fields. */
final class Tree {

    static final Object NOTHING = new Object();

    private Tree() {}

    static String normalize(String path) {
        StringBuilder b = new StringBuilder();
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            if (b.length() > 0) b.append('/');
            b.append(part);
        }
        return b.toString();
    }

    static String join(String path, String child) {
        return normalize(path + "/" + child);
    }

    @SuppressWarnings("unchecked")
    static Object get(Map<String, Object> root, String path) {
        Object node = root;
        if (path.isEmpty()) return root.isEmpty() ? null : root;
        for (String part : path.split("/")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(part);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static void put(Map<String, Object> root, String path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
            return;
        }
        String[] parts = path.split("/");
        List<Map<String, Object>> trail = new ArrayList<>();
        Map<String, Object> node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            trail.add(node);
            Object next = node.get(parts[i]);
            if (!(next instanceof Map)) {
                if (value == null) return;
                next = new LinkedHashMap<String, Object>();
                node.put(parts[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null) node.remove(parts[parts.length - 1]);
        else node.put(parts[parts.length - 1], value);
        // like the real database, a node left with no children is gone
        for (int i = trail.size() - 1; i >= 0 && node.isEmpty(); i--) {
            trail.get(i).remove(parts[i]);
            node = trail.get(i);
        }
    }

    /** Maps and objects with public fields become nodes; other values are kept as they are. */
    @SuppressWarnings("unchecked")
    static Object toTree(Object value) {
        // Lists stay single leaf values here, so get and put cannot reach their items by path,
        // while the real database stores a list as children keyed 0, 1, 2 and so on.
        if (value instanceof List) return copyOfList((List<?>) value);
        // Numbers keep the boxed type they were written with, so an Integer reads back as an
        // Integer, whereas the real client gives whole numbers back as Long and others as Double.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character) return value;
        Map<String, Object> node = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) value).entrySet()) {
                Object v = toTree(e.getValue());
                if (v != null) node.put(String.valueOf(e.getKey()), v);
            }
        } else {
            // Only public instance fields are read here; the real client's mapper also uses public
            // getters and its annotations.
            for (Field f : value.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                try {
                    Object v = toTree(f.get(value));
                    if (v != null) node.put(f.getName(), v);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    /** Lists are kept as values, but never shared with the writer or a reader. */
    @SuppressWarnings("unchecked")
    private static List<Object> copyOfList(List<?> list) {
        List<Object> c = new ArrayList<>();
        for (Object item : list) {
            if (item instanceof List) item = copyOfList((List<?>) item);
            else if (item instanceof Map) item = plain(copy(item));
            c.add(item);
        }
        return c;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof List) return copyOfList((List<?>) value);
        if (!(value instanceof Map)) return value;
        Map<String, Object> c = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) c.put(e.getKey(), copy(e.getValue()));
        return c;
    }

    static boolean same(Object a, Object b) {
        if (a == NOTHING) a = null;
        return a == null ? b == null : a.equals(b);
    }

    /** Children in the database's order: integer keys by value first, then the others by name. */
    static List<String> sortedKeys(Map<String, Object> node) {
        List<String> keys = new ArrayList<>(node.keySet());
        keys.sort((x, y) -> {
            Long a = asLong(x), b = asLong(y);
            if (a != null && b != null) return a.compareTo(b);
            if (a != null) return -1;
            if (b != null) return 1;
            return x.compareTo(y);
        });
        return keys;
    }

    private static Long asLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A node as a plain HashMap (what getValue() gives), leaves as they are. */
    @SuppressWarnings("unchecked")
    static Object plain(Object value) {
        if (!(value instanceof Map)) return value;
        HashMap<String, Object> m = new HashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) m.put(e.getKey(), plain(e.getValue()));
        return m;
    }

    /** Reads a node or leaf back as the given class, filling an object's public fields. */
    @SuppressWarnings("unchecked")
    static <T> T as(Object value, Class<T> type) {
        if (value == null) return null;
        if (!(value instanceof Map) || Map.class.isAssignableFrom(type) || type == Object.class) {
            Object v = plain(value);
            // Any leaf becomes its string form when a String is asked for, where the real client
            // throws on such a type mismatch.
            if (type == String.class && !(v instanceof String)) return (T) String.valueOf(v);
            if (v instanceof Number && type != Object.class && !type.isInstance(v)) return (T) number((Number) v, type);
            return (T) v;
        }
        try {
            T o = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                Field f;
                try {
                    f = type.getField(e.getKey());
                } catch (NoSuchFieldException missing) {
                    continue;
                }
                Class<?> ft = f.getType().isPrimitive() ? box(f.getType()) : f.getType();
                f.set(o, as(e.getValue(), ft));
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + type.getName(), e);
        }
    }

    private static Object number(Number n, Class<?> type) {
        if (type == Byte.class) return n.byteValue();
        if (type == Short.class) return n.shortValue();
        if (type == Integer.class) return n.intValue();
        if (type == Long.class) return n.longValue();
        if (type == Float.class) return n.floatValue();
        if (type == Double.class) return n.doubleValue();
        return n;
    }

    private static Class<?> box(Class<?> p) {
        if (p == byte.class) return Byte.class;
        if (p == short.class) return Short.class;
        if (p == int.class) return Integer.class;
        if (p == long.class) return Long.class;
        if (p == float.class) return Float.class;
        if (p == double.class) return Double.class;
        if (p == char.class) return Character.class;
        return Boolean.class;
    }
}
