/* Stand-in for the Firebase Realtime Database (the game server), which no registry here serves:
 * an in-process tree that keeps the values written to it and tells its listeners of changes on
 * the main Looper. Written from the app's calls; see the README. */
package com.google.firebase.database;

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
     * Runs the handler on the main Looper against the current data and writes what it leaves, as
     * a compare-and-set: when the data changed meanwhile (a write made by the handler itself),
     * the handler runs again on the new data, as the real database does.
     */
    public void runTransaction(Transaction.Handler handler) {
        database.post(() -> {
            Transaction.Result result;
            Object before;
            MutableData data;
            int tries = 0;
            do {
                before = database.read(path);
                data = new MutableData(Tree.copy(before));
                result = handler.doTransaction(data);
            } while (result.success && !Tree.same(before, database.read(path)) && ++tries < 25);
            if (result.success) database.write(path, data.root());
            handler.onComplete(null, result.success, new DataSnapshot(this, database.read(path)));
        });
    }

    @Override
    public String toString() {
        return FirebaseDatabase.URL + "/" + path;
    }
}
