package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Replacement for Firebase's snapshot: a key and the value stored under it when it was taken. */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A String, Long, Double, Boolean, a map of children, or null where nothing is stored. */
    public Object getValue() {
        return value;
    }

    public boolean exists() {
        return value != null;
    }

    /** The value as that class; a map of children fills the public fields of a new instance. */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof Map) || Map.class.isAssignableFrom(valueType)) {
            return valueType.cast(value);
        }
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T item = constructor.newInstance();
            for (Field field : valueType.getFields()) {
                if (children().containsKey(field.getName())) {
                    field.set(item, children().get(field.getName()));
                }
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't convert to " + valueType.getName(), e);
        }
    }

    /** A missing child has a null value. */
    public DataSnapshot child(String name) {
        return new DataSnapshot(name, value instanceof Map ? children().get(name) : null);
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> snapshots = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : children().entrySet()) {
                snapshots.add(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
        return snapshots;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> children() {
        return (Map<String, Object>) value;
    }
}
