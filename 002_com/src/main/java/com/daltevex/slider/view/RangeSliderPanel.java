/*
 * Panel that fills a four-sided shape joining its own edges to the slider's label bounds, and
 * repaints whenever the slider's settings model fires a change, through a RepaintListener
 * registered in the constructor. updateUI recomputes the foreground from the background's
 * luminance.
 */
package com.daltevex.slider.view;

import com.daltevex.ui.ColorMath;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class RangeSliderPanel extends JPanel {

    private final RangeSlider slider;

    public RangeSliderPanel(RangeSlider slider) {
        this.slider = slider;
        this.slider.getSettings().addListener(new RepaintListener(this));
    }

    /**
     * Derives the foreground color from the background.
     */
    @Override
    public void updateUI() {
        super.updateUI();

        // A background brighter than gray gets a foreground from ColorMath.darken with .85; an
        // equal or darker one gets ColorMath.lighten with 0.65.
        if (ColorMath.getLuminance(getBackground()) > ColorMath.getLuminance(Color.GRAY)) {
            setForeground(ColorMath.darken(getBackground(), .85));
        } else {
            setForeground(ColorMath.lighten(getBackground(), 0.65));
        }
    }

    /**
     * Paints the panel component.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        final SliderModel model = slider.getSettings();
        // An empty range, max equal to min, draws no shape.
        if (model.getMax() != model.getMin()) {
            final Polygon polygon = new Polygon();
            final Rectangle labelBounds = slider.getLabelBounds();
            // For start 2 the shape runs from the full left edge to the label's vertical span on
            // the right edge; otherwise from the label's horizontal span on the top edge to the
            // full bottom edge.
            if (slider.getStart() == 2) {
                polygon.addPoint(0, 0);
                polygon.addPoint(0, getSize().height);
                polygon.addPoint(getWidth(), labelBounds.y + labelBounds.height);
                polygon.addPoint(getWidth(), labelBounds.y);
            } else {
                polygon.addPoint(labelBounds.x, 0);
                polygon.addPoint(labelBounds.x + labelBounds.width, 0);
                polygon.addPoint(getSize().width, getHeight());
                polygon.addPoint(0, getHeight());

            }
            Graphics2D g2d = ((Graphics2D) g);
            // The antialiasing hint is saved and put back, so only this fill is smoothed and later
            // painting with the same graphics is unaffected.
            Object oldValue = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.fillPolygon(polygon);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldValue);
        }
    }
}
