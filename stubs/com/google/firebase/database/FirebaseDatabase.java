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
    private final List<Listening> listeners = new ArrayList<>();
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
        for (Listening l : new ArrayList<>(listeners)) notifyListener(l);
    }

    /** A listener on a path, with what it was last told (a value, or the children it knows). */
    private static final class Listening {
        final String path;
        final Object listener;
        final boolean single;
        Object last;

        Listening(String path, Object listener, boolean single) {
            this.path = path;
            this.listener = listener;
            this.single = single;
        }
    }

    synchronized void addListener(String path, Object listener, boolean single) {
        Listening l = new Listening(path, listener, single);
        listeners.add(l);
        if (listener instanceof ChildEventListener) l.last = new LinkedHashMap<String, Object>();
        notifyListener(l);
    }

    synchronized void removeListener(Object listener) {
        listeners.removeIf(l -> l.listener == listener);
    }

    private synchronized boolean stillListening(Listening l) {
        return l.single || listeners.contains(l);
    }

    /** Posts to the listener what changed at its path since it was last told. */
    @SuppressWarnings("unchecked")
    private void notifyListener(Listening l) {
        Object now = read(l.path);
        if (l.listener instanceof ValueEventListener) {
            if (l.last != null && Tree.same(l.last, now)) return;
            l.last = now == null ? Tree.NOTHING : now;
            if (l.single) listeners.remove(l);
            DataSnapshot s = new DataSnapshot(new DatabaseReference(this, l.path), now);
            post(() -> { if (stillListening(l)) ((ValueEventListener) l.listener).onDataChange(s); });
            return;
        }
        ChildEventListener c = (ChildEventListener) l.listener;
        Map<String, Object> before = (Map<String, Object>) l.last;
        Map<String, Object> after = new LinkedHashMap<>();
        if (now instanceof Map) for (String k : Tree.sortedKeys((Map<String, Object>) now)) after.put(k, ((Map<String, Object>) now).get(k));
        String previous = null;
        for (Map.Entry<String, Object> e : after.entrySet()) {
            DataSnapshot s = new DataSnapshot(new DatabaseReference(this, Tree.join(l.path, e.getKey())), e.getValue());
            String prev = previous;
            if (!before.containsKey(e.getKey())) post(() -> { if (stillListening(l)) c.onChildAdded(s, prev); });
            else if (!Tree.same(before.get(e.getKey()), e.getValue())) post(() -> { if (stillListening(l)) c.onChildChanged(s, prev); });
            previous = e.getKey();
        }
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (after.containsKey(e.getKey())) continue;
            DataSnapshot s = new DataSnapshot(new DatabaseReference(this, Tree.join(l.path, e.getKey())), e.getValue());
            post(() -> { if (stillListening(l)) c.onChildRemoved(s); });
        }
        l.last = after;
    }
}
