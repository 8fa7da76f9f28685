/*
 * Contract for one drawing pass over a chart; painters can check the task for cancellation.
 */
package com.daltevex.treemap.ui.layer;

import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.Graphics2D;
import java.util.concurrent.FutureTask;

public interface LayerPainter {
    void paint(Graphics2D graphics2D, BaseTreeMap chart, FutureTask task);
}
