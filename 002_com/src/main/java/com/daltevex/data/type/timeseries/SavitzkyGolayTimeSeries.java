/*
 * Smooths a numerical series with a Savitzky-Golay filter: it fits a least-squares polynomial of
 * the given order over a window of halfWidth points on each side. The coefficients are computed
 * once and then applied like a weighted moving average.
 */
package com.daltevex.data.type.timeseries;

public class SavitzkyGolayTimeSeries extends SimpleNumericalTimeSeries {

    public SavitzkyGolayTimeSeries(NumericalTimeSeries series, int halfWidth, int order) {

        super(Double.class);

        final int nLeft = halfWidth;
        final int nRight = halfWidth;
        final int ld = 0; // Order of the smoothed derivative. 0 = smoothed function
        final int m = order; // Order of the smoothing polynomial

        float[] coeffs = new float[nLeft + nRight + 1];
        // One element larger than the window, because filter writes from index 1 upward.
        float[] temp = new float[nLeft + nRight + 2];
        SavitzkyGolay.filter(temp, nLeft + nRight + 1, nLeft, nRight, ld, m);

        // filter stores offset 0 in temp[1] and offset -j in temp[1+j]; this loop puts offset
        // -nLeft at coeffs[0].
        coeffs[nLeft] = temp[1];
        for (int i = 0; i < nLeft; i++) {
            coeffs[i] = temp[nLeft+1-i];
        }
        // temp[2..nRight+1] hold offsets -1..-nRight. Because the left and right widths are equal
        // and ld is 0, these match the offsets +1..+nRight that fill the right half.
        System.arraycopy(temp, 2, coeffs, nLeft + 1, nRight);

        // Points within halfWidth of either end are omitted from the result.
        for (int i = nLeft; i < (series.size() - nRight); i++) {
            double out = 0.0;

            for (int j = 0; j < nLeft + nRight + 1; j++) {
                Number number = (Number) series.getElement(i - nLeft + j);
                if (number != null) {
                    out += coeffs[j] * number.doubleValue();
                }
            }
            add(series.timeAt(i), out);
        }

    }
}
