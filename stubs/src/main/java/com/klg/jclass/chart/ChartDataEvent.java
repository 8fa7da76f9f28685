// Stand-in for the KL Group JClass Chart data event (commercial, not on Maven Central): tells a
// chart that its data changed.
package com.klg.jclass.chart;

import java.util.EventObject;

public class ChartDataEvent extends EventObject {
    public ChartDataEvent(Object source) {
        super(source);
    }
}
