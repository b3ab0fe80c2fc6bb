package com.talvavia.snake.lib.util.collection;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe collection helpers. The replace methods change the contents in place, so that
 * shared references to the collection stay valid.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> void replaceAll(Collection<T> target, Collection<? extends T> source) {
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }

    public static <T> void replaceList(List<T> target, Collection<? extends T> source) {
        replaceAll(target, source);
    }

    public static <K, V> void replaceMap(Map<K, V> target, Map<? extends K, ? extends V> source) {
        target.clear();
        putAll(target, source);
    }

    public static <K, V> void putAll(Map<K, V> target, Map<? extends K, ? extends V> source) {
        if (source != null) {
            target.putAll(source);
        }
    }

    public static <T> boolean containsValue(Collection<T> collection, T value) {
        return collection != null && collection.contains(value);
    }

    /** Adds the value unless it is there already. */
    public static <T> void addValue(Collection<T> collection, T value) {
        if (!collection.contains(value)) {
            collection.add(value);
        }
    }

    /** The values joined with commas. */
    public static String join(Collection<?> collection) {
        return collection == null ? "" : TextUtils.join(",", collection);
    }
}
