// Stand-in for the Firebase Realtime Database client: an unchanging view of one node of the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getValue never returns a List, and getValue(Class) sets only public fields; Firebase also
 * returns lists and uses setters.
 */
public class DataSnapshot {
    private final String key;
    private final Object value; // a tree node, never changed in place

    DataSnapshot(String key, Object value) { this.key = key; this.value = value; }
    public String getKey() { return key; }
    public boolean exists() { return value != null; }
    public Object getValue() { return Tree.copy(value); }
    public <T> T getValue(Class<T> valueType) { return Tree.convert(value, valueType); }
    public long getChildrenCount() { return value instanceof Map ? ((Map<?, ?>) value).size() : 0; }

    public DataSnapshot child(String path) {
        List<String> p = Tree.split(path);
        return new DataSnapshot(p.isEmpty() ? key : p.get(p.size() - 1), Tree.get(value, p));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) out.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        return out;
    }

    @Override
    public String toString() { return "DataSnapshot { key = " + key + ", value = " + value + " }"; }
}
