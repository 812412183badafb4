package com.lorrirel.datasync.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers for collections.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    @SafeVarargs
    public static <T> Set<T> asSet(T... items) {
        final Set<T> result = new HashSet<T>();
        for (T item : items) {
            result.add(item);
        }
        return result;
    }

    /**
     * Maps every item in iteration order. Null results are left out, so a function can also
     * filter. A null items gives an empty list.
     */
    public static <A, B> List<B> map(Iterable<A> items, MapFunc<A, B> func) {
        final List<B> result = new ArrayList<B>();
        if (items == null)
            return result;
        for (A item : items) {
            final B mapped = func.map(item);
            if (mapped != null)
                result.add(mapped);
        }
        return result;
    }

    public interface MapFunc<A, B> {
        B map(A obj);
    }
}
