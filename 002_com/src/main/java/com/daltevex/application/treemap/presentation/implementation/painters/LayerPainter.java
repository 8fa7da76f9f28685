/*
 * Contract for painting one layer of a plot; the FutureTask may be null, as TreeMapUI passes it.
 */
package com.daltevex.application.treemap.presentation.implementation.painters;

import com.daltevex.application.treemap.presentation.implementation.plot.TreeMapPlot;

import java.awt.Graphics2D;
import java.util.concurrent.FutureTask;

/**
 * Paints one layer of a treemap plot.
 */
public interface LayerPainter {
    public void paintLayer(Graphics2D g, TreeMapPlot m, FutureTask future);
}
