package com.daltevex.application.treemap.presentation.implementation.plot;

/**
 * How the plot draws the groups (non-leaf nodes): not at all, as the ellipse bounding their
 * members (AbstractHull.getBoundingEllipse) or as their convex hull (AbstractHull.getHullPath).
 * Written from its callers (TreeMapPlot.getShape, the level combo box of ScaleSettingsPanel).
 */
public enum LayoutMode {
    None, MEC, CH
}
