/*
 * Empty ComponentUI base that the chart UI classes extend.
 */
package com.daltevex.treemap.ui.plaf;

import javax.swing.plaf.ComponentUI;

public class BaseChartUI extends ComponentUI {
}
