// Stand-in for the KL Group JClass Chart data listener (commercial, not on Maven Central).
package com.klg.jclass.chart;

import java.util.EventListener;

public interface ChartDataListener extends EventListener {
    void chartDataChange(ChartDataEvent event);
}
