// Stand-in for the KL Group JClass Chart data manager (commercial, not on Maven Central): the
// source of data change events for charts.
package com.klg.jclass.chart;

public interface ChartDataManager {
    void addChartDataListener(ChartDataListener listener);

    void removeChartDataListener(ChartDataListener listener);
}
