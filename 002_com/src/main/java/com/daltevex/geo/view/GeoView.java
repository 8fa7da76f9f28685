package com.daltevex.geo.view;

import com.daltevex.geo.model.GeoModel;
import com.daltevex.palette.Palette;
import com.daltevex.range.DefaultRangeModel;
import com.daltevex.range.RangeEvent;
import com.daltevex.range.RangeListener;
import com.daltevex.range.RangeModel;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;
import com.daltevex.ui.rendering.DefaultRenderingHintsModel;
import com.vividsolutions.jts.awt.PointTransformation;
import com.vividsolutions.jts.awt.ShapeWriter;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * Paints the regions of a map, filled by the colour column through the colormap. The range
 * models hold the part of the map shown: value and extent are the visible window, minimum and
 * maximum the map's bounds.
 */
public class GeoView extends JComponent implements RangeListener, SingleSelectionListener {

    private final DefaultRenderingHintsModel renderHints;
    private final RangeModel xRangeModel = new DefaultRangeModel(0, 1, 0, 1);
    private final RangeModel yRangeModel = new DefaultRangeModel(0, 1, 0, 1);
    private GeoModel model;

    public GeoView(DefaultRenderingHintsModel renderHints) {
        this.renderHints = renderHints;
        xRangeModel.addRangeListener(this);
        yRangeModel.addRangeListener(this);
    }

    public RangeModel getXRangeModel() {
        return xRangeModel;
    }

    public RangeModel getYRangeModel() {
        return yRangeModel;
    }

    public GeoModel getInteractiveModel() {
        return model;
    }

    /**
     * Shows the whole of the new map.
     */
    public void setModel(GeoModel model) {
        this.model = model;
        model.getColorColumn().addListener(this);
        model.getColormap().addListener(this);
        Rectangle2D.Double bounds = model.getBounds();
        xRangeModel.setMinimumAndMaximum(this, bounds.getMinX(), bounds.getMaxX());
        xRangeModel.setValueAndExtent(this, bounds.getMinX(), bounds.getWidth());
        yRangeModel.setMinimumAndMaximum(this, bounds.getMinY(), bounds.getMaxY());
        yRangeModel.setValueAndExtent(this, bounds.getMinY(), bounds.getHeight());
        repaint();
    }

    public void rangeChanged(RangeEvent event) {
        repaint();
    }

    public void selectionChanged(SingleSelectionEvent event) {
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (model == null || xRangeModel.getExtent() <= 0 || yRangeModel.getExtent() <= 0) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g.create();
        if (renderHints != null) {
            g2d.addRenderingHints(renderHints.getHints());
        }
        // One scale for both axes, so the map keeps its proportions; north is up.
        final double scale = Math.min(getWidth() / xRangeModel.getExtent(), getHeight() / yRangeModel.getExtent());
        final double left = xRangeModel.getValue();
        final double top = yRangeModel.getValue() + yRangeModel.getExtent();
        ShapeWriter writer = new ShapeWriter(new PointTransformation() {
            public void transform(Coordinate src, Point2D dest) {
                dest.setLocation((src.x - left) * scale, (top - src.y) * scale);
            }
        });

        Object column = model.getColorColumn().getSelectedItem();
        Palette palette = (Palette) model.getColormap().getSelectedItem();
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        if (column != null) {
            for (int region = 0; region < model.getRegionCount(); region++) {
                double value = model.getValue(column, region);
                if (!Double.isNaN(value)) {
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
        }
        for (int region = 0; region < model.getRegionCount(); region++) {
            Geometry geometry = model.getGeometry(region);
            if (geometry == null) {
                continue;
            }
            java.awt.Shape shape = writer.toShape(geometry);
            Color fill = Color.lightGray;
            if (column != null && palette != null) {
                double value = model.getValue(column, region);
                if (!Double.isNaN(value)) {
                    // min..max maps linearly onto the palette; one value alone takes its middle.
                    double position = max > min ? (value - min) / (max - min) : 0.5;
                    fill = palette.colorAt((int) Math.round(position * (palette.getSize() - 1)));
                }
            }
            g2d.setColor(fill);
            g2d.fill(shape);
            g2d.setColor(Color.darkGray);
            g2d.draw(shape);
        }
        g2d.dispose();
    }
}
