// Stand-in for the Firebase Realtime Database client: the data a transaction works on.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MutableData {
    final Object[] root; // root[0]: the transaction's whole value, shared with the children
    private final List<String> path;

    MutableData(Object[] root, List<String> path) { this.root = root; this.path = path; }
    public boolean hasChildren() { return Tree.get(root[0], path) instanceof Map; }
    public Object getValue() { return Tree.copy(Tree.get(root[0], path)); }
    public <T> T getValue(Class<T> valueType) { return Tree.convert(Tree.get(root[0], path), valueType); }
    public void setValue(Object value) { root[0] = Tree.set(root[0], path, 0, Tree.normalize(value)); }

    public MutableData child(String path) {
        List<String> p = new ArrayList<>(this.path);
        p.addAll(Tree.split(path));
        return new MutableData(root, p);
    }
}
