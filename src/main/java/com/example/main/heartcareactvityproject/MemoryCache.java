/*
 * Holds a private string-keyed map whose only exposed operation empties it.
 */
package com.example.main.heartcareactvityproject;

import java.util.HashMap;
import java.util.Map;

public class MemoryCache {
    private final Map<String, Object> cache = new HashMap<>();

    public void clear() {
        cache.clear();
    }
}
