package com.velvebex.videoeditor.slideshow.util;

import java.util.HashMap;

/**
 * A small in-memory store of named values (counters and flags such as "stop_create"). A missing
 * Integer reads as 0.
 */
public class EventTracker {
    private static EventTracker instance;
    private final HashMap<String, Object> values = new HashMap<>();

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public synchronized <T> T get(String key, Class<T> type) {
        Object value = values.get(key);
        if (value == null && type == Integer.class) {
            value = 0;
        }
        return type.cast(value);
    }
}
