/* Stand-in for the Firebase Realtime Database (the game server), which no registry here serves:
 * an in-process tree that keeps the values written to it and tells its listeners of changes on
 * the main Looper. Written from the app's calls; see the README. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The data a transaction works on: a copy of the node, written back when the handler succeeds. */
public class MutableData {

    private final Map<String, Object> holder; // holds the node under the key "v"
    private final String path;

    MutableData(Object value) {
        holder = new LinkedHashMap<>();
        if (value != null) holder.put("v", value);
        path = "v";
    }

    private MutableData(Map<String, Object> holder, String path) {
        this.holder = holder;
        this.path = path;
    }

    Object root() {
        return holder.get("v");
    }

    public String getKey() {
        return path.equals("v") ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Object getValue() {
        return Tree.plain(Tree.get(holder, path));
    }

    public <T> T getValue(Class<T> type) {
        return Tree.as(Tree.get(holder, path), type);
    }

    public void setValue(Object value) {
        Tree.put(holder, path, Tree.toTree(value));
    }

    public MutableData child(String name) {
        return new MutableData(holder, Tree.join(path, name));
    }

    public boolean hasChild(String name) {
        return Tree.get(holder, Tree.join(path, name)) != null;
    }

    @SuppressWarnings("unchecked")
    public Iterable<MutableData> getChildren() {
        List<MutableData> children = new ArrayList<>();
        Object v = Tree.get(holder, path);
        if (v instanceof Map) {
            for (String k : Tree.sortedKeys((Map<String, Object>) v)) children.add(child(k));
        }
        return children;
    }
}
