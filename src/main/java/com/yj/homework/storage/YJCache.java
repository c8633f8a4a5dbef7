/*
 * Static key-value holder: reset clears all entries and returns a Putter for chained puts, and
 * fetch removes the entry it returns, so each value is taken once.
 */
package com.yj.homework.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * 静态对象缓存，取出后即移除
 */
public class YJCache {

    public static class Putter {

        Putter() {

        }

        public Putter put(String key, Object object) {
            data.put(key, object);
            return this;
        }
    }

    private static Map<String, Object> data = new HashMap<String, Object>();

    public static Putter reset() {
        data.clear();
        return new Putter();
    }

    @SuppressWarnings("unchecked")
    public static <T> T fetch(String key) {
        return (T) data.remove(key);
    }

}
