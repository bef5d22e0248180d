package com.velvavan.app.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list into consecutive groups.
 */
public class ListSplitUtils {

    /**
     * Groups of n items each, in order; the last group may be shorter. Null for a null or empty
     * source.
     */
    public static <T> List<List<T>> fixedGrouping(List<T> source, int n) {
        if (source == null || source.isEmpty() || n <= 0) {
            return null;
        }
        List<List<T>> result = new ArrayList<>();
        for (int i = 0; i < source.size(); i += n) {
            result.add(new ArrayList<>(source.subList(i, Math.min(i + n, source.size()))));
        }
        return result;
    }
}
