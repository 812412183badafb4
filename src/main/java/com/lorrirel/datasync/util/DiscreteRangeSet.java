package com.lorrirel.datasync.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Immutable set of non-negative record numbers, held as sorted, merged, non-overlapping and
 * non-adjacent inclusive ranges. The text form joins the ranges with ",", writing a single
 * number as "7" and a longer range as "1-5"; the empty set is "".
 */
public class DiscreteRangeSet {

    private static final DiscreteRangeSet NONE = new DiscreteRangeSet(new long[0]);

    /** flat range list: start0, end0, start1, end1, ... */
    private final long[] mRanges;

    private DiscreteRangeSet(long[] ranges) {
        mRanges = ranges;
    }

    public static DiscreteRangeSet none() {
        return NONE;
    }

    /**
     * Parses the text form. Ranges may come unsorted or overlapping and are normalised. Null
     * gives null, "" gives none(), malformed text throws IllegalArgumentException.
     */
    public static DiscreteRangeSet fromString(String text) {
        if (text == null)
            return null;
        if (text.isEmpty())
            return NONE;

        final List<long[]> ranges = new ArrayList<long[]>();
        for (String token : text.split(",", -1)) {
            final String part = token.trim();
            final int dash = part.indexOf('-');
            final long start;
            final long end;
            if (dash < 0) {
                start = parseNumber(part, text);
                end = start;
            } else {
                start = parseNumber(part.substring(0, dash), text);
                end = parseNumber(part.substring(dash + 1), text);
            }
            if (start > end)
                throw new IllegalArgumentException("Invalid range \"" + part + "\" in: " + text);
            ranges.add(new long[]{start, end});
        }

        Collections.sort(ranges, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return a[0] < b[0] ? -1 : (a[0] == b[0] ? 0 : 1);
            }
        });

        final long[] out = new long[ranges.size() * 2];
        int count = 0;
        for (long[] range : ranges) {
            count = append(out, count, range[0], range[1]);
        }
        return build(out, count);
    }

    /** Accepts plain decimal digits only, so signs and blanks are malformed. */
    private static long parseNumber(String value, String text) {
        if (value.isEmpty())
            throw new IllegalArgumentException("Missing number in: " + text);
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            if (c < '0' || c > '9')
                throw new IllegalArgumentException("Invalid number \"" + value + "\" in: " + text);
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Number out of range \"" + value + "\" in: " + text, e);
        }
    }

    /**
     * Appends a range whose start is not below the last appended start, merging it into the last
     * range when they overlap or touch. Returns the new number of ranges.
     */
    private static int append(long[] out, int count, long start, long end) {
        if (count > 0 && start - 1 <= out[2 * count - 1]) {
            if (end > out[2 * count - 1])
                out[2 * count - 1] = end;
            return count;
        }
        out[2 * count] = start;
        out[2 * count + 1] = end;
        return count + 1;
    }

    private static DiscreteRangeSet build(long[] out, int count) {
        if (count == 0)
            return NONE;
        return new DiscreteRangeSet(Arrays.copyOf(out, count * 2));
    }

    /** Returns this when the result equals it, so no-op changes can be spotted by reference. */
    private DiscreteRangeSet thisIfSame(long[] out, int count) {
        if (count * 2 == mRanges.length) {
            boolean same = true;
            for (int i = 0; i < mRanges.length && same; i++) {
                same = mRanges[i] == out[i];
            }
            if (same)
                return this;
        }
        return build(out, count);
    }

    public DiscreteRangeSet add(long number) {
        if (number < 0)
            throw new IllegalArgumentException("Negative record number: " + number);
        if (contains(number))
            return this;
        return union(new DiscreteRangeSet(new long[]{number, number}));
    }

    public DiscreteRangeSet union(DiscreteRangeSet other) {
        if (other == null || other.isEmpty())
            return this;
        if (isEmpty())
            return other;
        final long[] a = mRanges;
        final long[] b = other.mRanges;
        final long[] out = new long[a.length + b.length];
        int count = 0;
        int i = 0;
        int j = 0;
        while (i < a.length || j < b.length) {
            if (j >= b.length || (i < a.length && a[i] <= b[j])) {
                count = append(out, count, a[i], a[i + 1]);
                i += 2;
            } else {
                count = append(out, count, b[j], b[j + 1]);
                j += 2;
            }
        }
        return thisIfSame(out, count);
    }

    public DiscreteRangeSet intersection(DiscreteRangeSet other) {
        if (other == null || other.isEmpty() || isEmpty())
            return NONE;
        final long[] a = mRanges;
        final long[] b = other.mRanges;
        final long[] out = new long[a.length + b.length];
        int count = 0;
        int i = 0;
        int j = 0;
        while (i < a.length && j < b.length) {
            final long start = Math.max(a[i], b[j]);
            final long end = Math.min(a[i + 1], b[j + 1]);
            if (start <= end)
                count = append(out, count, start, end);
            // The range that ends first cannot meet any later range of the other side.
            if (a[i + 1] < b[j + 1])
                i += 2;
            else
                j += 2;
        }
        return thisIfSame(out, count);
    }

    /**
     * This minus other.
     */
    public DiscreteRangeSet difference(DiscreteRangeSet other) {
        if (other == null || other.isEmpty() || isEmpty())
            return this;
        final long[] a = mRanges;
        final long[] b = other.mRanges;
        final long[] out = new long[a.length + b.length];
        int count = 0;
        int j = 0;
        for (int i = 0; i < a.length; i += 2) {
            long cur = a[i];
            final long end = a[i + 1];
            boolean done = false;
            // Skip ranges of other that end before the current position; they stay skipped.
            while (j < b.length && b[j + 1] < cur) {
                j += 2;
            }
            // A range of other reaching past this range may also cut the next one, so j stays.
            for (int k = j; k < b.length && b[k] <= end; k += 2) {
                if (b[k] > cur)
                    count = append(out, count, cur, b[k] - 1);
                if (b[k + 1] >= end) {
                    done = true;
                    break;
                }
                cur = Math.max(cur, b[k + 1] + 1);
            }
            if (!done)
                count = append(out, count, cur, end);
        }
        return thisIfSame(out, count);
    }

    public boolean contains(long number) {
        // Binary search over the range starts for the last range starting at or before number.
        int lo = 0;
        int hi = mRanges.length / 2 - 1;
        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            if (mRanges[2 * mid] <= number)
                lo = mid + 1;
            else
                hi = mid - 1;
        }
        return hi >= 0 && number <= mRanges[2 * hi + 1];
    }

    public boolean isEmpty() {
        return mRanges.length == 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mRanges.length; i += 2) {
            if (i > 0)
                sb.append(',');
            sb.append(mRanges[i]);
            if (mRanges[i + 1] != mRanges[i])
                sb.append('-').append(mRanges[i + 1]);
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DiscreteRangeSet that = (DiscreteRangeSet) o;

        return Arrays.equals(mRanges, that.mRanges);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mRanges);
    }
}
