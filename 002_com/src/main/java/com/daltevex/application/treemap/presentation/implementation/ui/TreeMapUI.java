/*
 * Swing UI delegate that paints a TreeMapPlot on the calling thread. It runs the plot's top-layer
 * painters, then its bottom-layer painters, each in list order with a null FutureTask, so later
 * painters draw over earlier ones. It then draws a dashed rectangle around the selection bounds
 * when there is a selection. When the plot reports ready, it writes the elapsed paint time in red
 * at the lower left. The constructor also builds an executor whose threads come from
 * PaintThreadFactory.
 */
package com.daltevex.application.treemap.presentation.implementation.ui;

import com.daltevex.application.treemap.presentation.implementation.plot.TreeMapPlot;
import com.daltevex.application.treemap.presentation.implementation.painters.LayerPainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

public class TreeMapUI extends TreeMapBaseUI {

    private final boolean debugTiming = false;
    private boolean enabled = true;

    private final ExecutorService executor;

    public TreeMapUI() {
        // With a core size of 0, a maximum of 1 and an unbounded queue, one worker starts when a
        // task arrives and the rest wait in the queue, so tasks run one at a time; an idle worker
        // ends after 60 seconds.
        executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new PaintThreadFactory(this));
    }

    @Override
    public void paint(Graphics g, JComponent c) {

        // The component must be a TreeMapPlot; any other class throws ClassCastException here.
        TreeMapPlot plot = (TreeMapPlot) c;

        long start = System.currentTimeMillis();

        Graphics2D g2 = (Graphics2D) g;
        plot.getSize();

        List<LayerPainter> topLayerPainters = plot.getTopLayers();
        for (LayerPainter painter : topLayerPainters) {
            painter.paintLayer(g2, plot, null);
        }

        List<LayerPainter> bottomLayerPainters = plot.getBottomLayers();
        for (LayerPainter painter : bottomLayerPainters) {
            painter.paintLayer(g2, plot, null);
        }


        // Selection
        if (plot.getSelection() != null) {
            g2.setColor(Color.black);
            // The dash pattern is 10 on, 2 off, 2 on, 2 off, giving a dash-dot line; the previous
            // stroke is restored after drawing.
            float[] dash = new float[]{10.0f, 2.0f, 2.0f, 2.0f};
            BasicStroke st = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash, 0.0f);
            Stroke previousStroke = g2.getStroke();
            g2.setStroke(st);
            g2.draw(plot.getSelectionBounds());
            g2.setStroke(previousStroke);
        }

        // Paint duration
        if (plot.isReady()) {
            g2.setColor(Color.red);
            // The elapsed milliseconds are drawn with the baseline 5 pixels above the bottom edge
            // and 5 pixels from the left.
            g2.drawString(System.currentTimeMillis() - start + " milliseconds", 5, plot.getSize().height - 5);
        }
    }

    final TreeMapUI self() {
        return this;
    }
}
