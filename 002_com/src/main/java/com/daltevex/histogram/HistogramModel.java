package com.daltevex.histogram;

/**
 * Counts of values in consecutive bins between a minimum and a maximum, as drawn beside a range
 * slider.
 */
public interface HistogramModel {

    double getMin();

    double getMax();

    /** Number of bins. */
    int getDistinctCount();

    /** Number of values in the bin. */
    int getCount(int bin);

    /** The highest count of any bin. */
    int getPeakCount();

    double getBinStart(int bin);

    double getBinEnd(int bin);
}
