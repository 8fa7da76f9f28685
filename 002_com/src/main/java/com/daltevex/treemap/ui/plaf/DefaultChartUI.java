/*
 * Default chart UI that inherits all of ChartUI's painting unchanged.
 */
package com.daltevex.treemap.ui.plaf;

public class DefaultChartUI extends ChartUI {

}
