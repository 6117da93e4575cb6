/*
 * Null-safe collection helpers that treat a null collection as empty, so callers need no null
 * check of their own.
 */
package com.cyvaza.nile.common.utils;

import java.util.Collection;

public class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Null counts as size 0.
     */
    public static int getSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
