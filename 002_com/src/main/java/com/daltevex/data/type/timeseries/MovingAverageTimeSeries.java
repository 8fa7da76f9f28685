/*
 * Builds a smoothed copy of a numerical series, where each output point is the unweighted mean of
 * a window of halfWidth points on each side.
 */
package com.daltevex.data.type.timeseries;

public class MovingAverageTimeSeries extends SimpleNumericalTimeSeries {

    public MovingAverageTimeSeries(NumericalTimeSeries series, int halfWidth) {

        super(Double.class);

        final int nLeft = halfWidth;
        final int nRight = halfWidth;

        // With halfWidth 2 there are 5 coefficients, each 0.2.
        double[] coeffs = new double[nLeft + nRight + 1];
        for (int i = 0; i < coeffs.length; i++) {
            coeffs[i] = 1.0 / coeffs.length;
        }

        // Edge points without a full window are dropped: 10 input points with halfWidth 2 give
        // outputs for indices 2 to 7.
        for (int i = nLeft; i < (series.size() - nRight); i++) {
            double out = 0.0;

            for (int j = 0; j < nLeft + nRight + 1; j++) {
                Number number = (Number) series.getElement(i - nLeft + j);
                // A null input adds nothing but still counts toward the divisor.
                if (number != null) {
                    out += coeffs[j] * number.doubleValue();
                }
            }
            add(series.timeAt(i), out);
        }
    }
}
