package com.daltevex.histogram;

import java.util.Arrays;

/**
 * Histogram of a column's values in equal-width bins from the smallest to the largest value. There
 * is one bin per distinct value, up to MAX_BINS bins; no values give no bins.
 */
public class Histogram implements HistogramModel {

    private static final int MAX_BINS = 64;

    private final double min;
    private final double max;
    private final int[] counts;
    private int peak;

    public Histogram(double[] values) {
        double[] sorted = values.clone();
        Arrays.sort(sorted);
        int distinct = 0;
        for (int i = 0; i < sorted.length; i++) {
            if (i == 0 || sorted[i] != sorted[i - 1]) {
                distinct++;
            }
        }
        min = sorted.length > 0 ? sorted[0] : 0;
        max = sorted.length > 0 ? sorted[sorted.length - 1] : 0;
        counts = new int[Math.min(distinct, MAX_BINS)];
        for (double value : sorted) {
            // The largest value belongs to the last bin.
            int bin = max > min ? (int) ((value - min) / (max - min) * counts.length) : 0;
            counts[Math.min(bin, counts.length - 1)]++;
        }
        for (int count : counts) {
            peak = Math.max(peak, count);
        }
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public int getDistinctCount() {
        return counts.length;
    }

    public int getCount(int bin) {
        return counts[bin];
    }

    public int getPeakCount() {
        return peak;
    }

    public double getBinStart(int bin) {
        return min + (max - min) * bin / counts.length;
    }

    public double getBinEnd(int bin) {
        return min + (max - min) * (bin + 1) / counts.length;
    }
}
