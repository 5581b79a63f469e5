/* Stand-in for the Firebase Realtime Database (the game server), which no registry here serves:
 * an in-process tree that keeps the values written to it and tells its listeners of changes on
 * the main Looper. Written from the app's calls; see the README. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    static final String URL = "https://match4app-default.local";
    private static FirebaseDatabase instance;

    /** The tree: a node is a Map of child name to node or leaf value. */
    final Map<String, Object> root = new LinkedHashMap<>();
    final List<Object[]> listeners = new ArrayList<>(); // {path, listener, single-shot, last value}
    private final Handler main = new Handler(Looper.getMainLooper());
    private long pushCount;

    private FirebaseDatabase() {
        // The server's own setting: how many seconds a player may wait for an opponent (/W).
        root.put("W", 20);
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Tree.normalize(path));
    }

    synchronized String nextPushKey() {
        return String.format("-K%013d%04d", System.currentTimeMillis(), pushCount++);
    }

    void post(Runnable r) {
        main.post(r);
    }

    synchronized Object read(String path) {
        return Tree.copy(Tree.get(root, path));
    }

    /** Writes value (null deletes) at path and tells every listener whose data changed. */
    synchronized void write(String path, Object value) {
        Tree.put(root, path, Tree.toTree(value));
        for (Object[] l : new ArrayList<>(listeners)) notifyListener(l);
    }

    synchronized void addListener(String path, Object listener, boolean single) {
        Object[] l = {path, listener, single, null};
        listeners.add(l);
        if (listener instanceof ChildEventListener) l[3] = new LinkedHashMap<String, Object>();
        notifyListener(l);
    }

    synchronized void removeListener(Object listener) {
        listeners.removeIf(l -> l[1] == listener);
    }

    @SuppressWarnings("unchecked")
    private void notifyListener(Object[] l) {
        String path = (String) l[0];
        Object now = read(path);
        if (l[1] instanceof ValueEventListener) {
            if (l[3] != null && Tree.same(l[3], now)) return;
            l[3] = now == null ? Tree.NOTHING : now;
            ValueEventListener v = (ValueEventListener) l[1];
            if ((Boolean) l[2]) listeners.remove(l);
            DataSnapshot s = new DataSnapshot(new DatabaseReference(this, path), now);
            post(() -> { if ((Boolean) l[2] || listeners.contains(l)) v.onDataChange(s); });
            return;
        }
        ChildEventListener c = (ChildEventListener) l[1];
        Map<String, Object> before = (Map<String, Object>) l[3];
        Map<String, Object> after = new LinkedHashMap<>();
        if (now instanceof Map) for (String k : Tree.sortedKeys((Map<String, Object>) now)) after.put(k, ((Map<String, Object>) now).get(k));
        String previous = null;
        for (Map.Entry<String, Object> e : after.entrySet()) {
            DataSnapshot s = new DataSnapshot(new DatabaseReference(this, Tree.join(path, e.getKey())), e.getValue());
            String prev = previous;
            if (!before.containsKey(e.getKey())) post(() -> { if (listeners.contains(l)) c.onChildAdded(s, prev); });
            else if (!Tree.same(before.get(e.getKey()), e.getValue())) post(() -> { if (listeners.contains(l)) c.onChildChanged(s, prev); });
            previous = e.getKey();
        }
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (after.containsKey(e.getKey())) continue;
            DataSnapshot s = new DataSnapshot(new DatabaseReference(this, Tree.join(path, e.getKey())), e.getValue());
            post(() -> { if (listeners.contains(l)) c.onChildRemoved(s); });
        }
        l[3] = after;
    }
}
