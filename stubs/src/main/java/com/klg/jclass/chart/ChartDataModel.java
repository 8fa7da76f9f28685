// Stand-in for the KL Group JClass Chart data model (commercial, not on Maven Central): series of
// x/y values with point and series labels.
package com.klg.jclass.chart;

public interface ChartDataModel {
    double[] getXSeries(int index);

    double[] getYSeries(int index);

    int getNumSeries();
}
