/*
 * Paints a chart by running every layer painter, then every annotation painter, then outlining the
 * selection. When the chart is active, it also draws the elapsed paint time.
 */
package com.daltevex.treemap.ui.plaf;

import com.daltevex.treemap.ui.BaseTreeMap;
import com.daltevex.treemap.ui.layer.LayerPainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

public class ChartUI extends BaseChartUI {
    private final boolean timingOn = false;
    private boolean visible = true;
    /**
     * At most one background thread, created on demand and ended after 60 idle seconds; queued
     * tasks wait in an unbounded queue.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ChartThreadFactory(this));

    @Override
    public void paint(Graphics g, JComponent comp) {
        BaseTreeMap chart = (BaseTreeMap) comp;
        long t = System.currentTimeMillis();
        Graphics2D g2 = (Graphics2D) g;

        chart.getSize();

        for (LayerPainter painter : (Iterable<LayerPainter>) chart.getLayers()) {
            // A null task means no cancellation check stops these painters.
            painter.paint(g2, chart, null);
        }

        // Annotations are painted after the layers, so they appear on top.
        for (LayerPainter painter : (Iterable<LayerPainter>) chart.getAnnotations()) {
            painter.paint(g2, chart, null);
        }

        if (chart.getSelection() != null) {
            g2.setColor(Color.black);
            // The dash pattern is 10 drawn, 2 gap, 2 drawn, 2 gap, which gives a dash-dot
            // selection outline.
            float dash[] = {10.0f, 2.0f, 2.0f, 2.0f};
            BasicStroke stroke = new BasicStroke(1.0f,
                    BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash,
                    0.0f);
            final Stroke oldStroke = g2.getStroke();
            g2.setStroke(stroke);
            g2.draw(chart.getSelectionBounds());
            g2.setStroke(oldStroke);
        }



        if (chart.isActive()) {
            g2.setColor(Color.red);
            t = System.currentTimeMillis() - t;
            // The elapsed time covers all the painting above and is drawn in the bottom-left
            // corner.
            g2.drawString(t + " milliseconds", 5, chart.getSize().height - 5);
        }

    }

    @SuppressWarnings("unused")
    final ChartUI self() {
        return this;
    }

}
