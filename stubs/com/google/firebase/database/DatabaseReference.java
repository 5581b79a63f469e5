/* Stand-in for the Firebase Realtime Database (the game server), which no registry here serves:
 * an in-process tree that keeps the values written to it and tells its listeners of changes on
 * the main Looper. Written from the app's calls; see the README. */
package com.google.firebase.database;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, Tree.join(path, pathString));
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(path, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(listener);
    }

    /**
     * Runs the handler on the main Looper against a copy of the current data, then applies the
     * changes it made to that copy onto the data as it is then, so that writes the handler made
     * meanwhile through references (the matchmaker pushes its room so) stay. A handler that throws
     * aborts the transaction with an error.
     */
    public void runTransaction(Transaction.Handler handler) {
        database.post(() -> {
            Object before = database.read(path);
            MutableData data = new MutableData(Tree.copy(before));
            Transaction.Result result;
            DatabaseError error = null;
            try {
                result = handler.doTransaction(data);
            } catch (RuntimeException e) { // as the real client does, a throwing handler aborts
                result = Transaction.abort();
                error = new DatabaseError();
            }
            if (result.success) applyChanges(path, before, data.root());
            handler.onComplete(error, result.success, new DataSnapshot(this, database.read(path)));
        });
    }

    @SuppressWarnings("unchecked")
    private void applyChanges(String at, Object before, Object after) {
        if (Tree.same(before, after)) return;
        if (before instanceof Map && after instanceof Map) {
            Set<String> keys = new HashSet<>(((Map<String, Object>) before).keySet());
            keys.addAll(((Map<String, Object>) after).keySet());
            for (String k : keys) applyChanges(Tree.join(at, k), ((Map<String, Object>) before).get(k), ((Map<String, Object>) after).get(k));
        } else {
            database.write(at, after);
        }
    }

    @Override
    public String toString() {
        return FirebaseDatabase.URL + "/" + path;
    }
}
