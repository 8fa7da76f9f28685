package com.jidesoft.comparison;

import java.util.Comparator;

/**
 * A {@link Comparator} that can also compare int, long, float and double values directly, without boxing them.
 */
public interface PrimitiveComparator extends Comparator {
    /**
     * Each overload returns a negative, zero or positive value, as Comparator.compare does.
     */
    int compare(int o1, int o2);

    int compare(long o1, long o2);

    int compare(float o1, float o2);

    int compare(double o1, double o2);
}
