/* Stand-in for the Firebase Realtime Database (the game server), which no registry here serves:
 * an in-process tree that keeps the values written to it and tells its listeners of changes on
 * the main Looper. Written from the app's calls; see the README. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return Tree.plain(value);
    }

    public <T> T getValue(Class<T> type) {
        return Tree.as(value, type);
    }

    @SuppressWarnings("unchecked")
    public DataSnapshot child(String path) {
        Object v = value;
        for (String part : Tree.normalize(path).split("/")) v = v instanceof Map ? ((Map<String, Object>) v).get(part) : null;
        return new DataSnapshot(ref.child(path), v);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (String k : Tree.sortedKeys((Map<String, Object>) value)) children.add(child(k));
        }
        return children;
    }
}
