/*
 * Paints a horizontal number axis. A JFreeChart NumberAxis picks the tick values and label text
 * for the Scale's range, while the Scale itself maps each tick value to an x pixel. A listener
 * registered on the Scale repaints the axis and, once an AxisFramePanel owner is set, asks that
 * owner to re-measure. measure reports how tall the strip must be, and drawTickLines reuses the
 * same tick choice to draw full-height lines on a caller's Graphics2D.
 */
package com.daltevex.axislayout.axis;

import com.daltevex.axislayout.AxisFramePanel;
import com.daltevex.scale.Scale;
import com.daltevex.scale.ScaleListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.List;

import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.ui.RectangleEdge;

public class HorizontalAxis extends AxisComponent {
    private Scale dataModel;
    /**
     * getScale creates this lazily. Its range is reset before every tick computation, so it
     * reflects the last paint or drawTickLines call.
     */
    private NumberAxis scale;
    private AxisState ticks;
    /**
     * Read only when getScale first builds the NumberAxis.
     */
    private NumberFormat numberFormat;

    private Color textColor = Color.black;
    private Color tickColor = new Color(199, 199, 196);
    private Color borderColor = new Color(0xD7D7D3);
    private boolean drawBorder = false;

    /**
     * Package-visible so HorizontalAxisListener can reach it. Until setOwner is called, scale
     * changes only repaint this axis.
     */
    AxisFramePanel owner;

    private ScaleListener listener = new HorizontalAxisListener(this);

    public HorizontalAxis() {
    }

    public HorizontalAxis(Scale model) {
        this();
        setModel(model);
    }

    public void setModel(Scale model) {
        // Detaching from the previous model first keeps its events from reaching this axis after
        // the swap. A null model is allowed and makes the axis paint no ticks.
        if (dataModel != null) {
            dataModel.removeListener(listener);
        }
        dataModel = model;
        if (dataModel != null) {
            dataModel.addListener(listener);
        }
        invalidate();
        if (getParent() != null) {
            getParent().validate();
        }
    }

    public void setOwner(AxisFramePanel owner) {
        this.owner = owner;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        Dimension size = getSize();
        if (dataModel != null) {
            // Start and end are ordered first, so a Scale running from high to low still gets
            // ticks. The test below is false only when a bound is NaN.
            double min = Math.min(dataModel.getStart(), dataModel.getEnd());
            double max = Math.max(dataModel.getStart(), dataModel.getEnd());
            if (min <= max) {
                Graphics2D g2 = (Graphics2D) graphics;
                Rectangle2D.Float bounds = new Rectangle2D.Float(0, 0, size.width, size.height);
                getScale().setRange(min, max);
                List<NumberTick> ticks = getScale().refreshTicks(g2, getTicks(), bounds, RectangleEdge.BOTTOM);
                for (int i = 0; i < ticks.size(); i++) {
                    NumberTick tick = ticks.get(i);
                    // Positions come from the Scale rather than the NumberAxis, so ticks follow
                    // the Scale's own value-to-pixel mapping.
                    int pos = dataModel.worldToScreen(tick.getValue());

                    g2.setColor(tickColor);
                    g2.drawLine(pos, 0, pos, 5);

                    g2.setColor(textColor);
                    String label = tick.getText();
                    // center the label below its tick
                    int labelPos = pos;
                    // For example, a tick at x=100 with a label 30 px wide starts its text at 85.
                    // The baseline sits 2 px above the bottom edge.
                    labelPos -= (g2.getFontMetrics().stringWidth(label) >> 1);
                    g2.drawString(label, labelPos, size.height - 2);
                }
            }
        }

        if (drawBorder) {
            graphics.setColor(borderColor);
            graphics.drawRect(0, 0, size.width - 1, size.height - 1);
        }
    }

    /**
     * Draws only full-height lines, in whatever color g2 already has, across the size the caller
     * passes. Unlike paintComponent, it does not reorder start and end, so a Scale whose end is
     * below its start draws nothing.
     */
    public void drawTickLines(Graphics2D g2, Dimension size) {
        if (dataModel != null) {
            double min = dataModel.getStart();
            double max = dataModel.getEnd();
            if (min <= max) {
                Rectangle2D.Float bounds = new Rectangle2D.Float(0, 0, size.width, size.height);
                getScale().setRange(min, max);
                List<NumberTick> ticks = getScale().refreshTicks(g2, getTicks(), bounds, RectangleEdge.BOTTOM);
                for (int i = 0; i < ticks.size(); i++) {
                    NumberTick tick = ticks.get(i);
                    int pos = dataModel.worldToScreen(tick.getValue());

                    g2.drawLine(pos, 0, pos, size.height);
                }
            }
        }
    }

    @Override
    public double measure(Graphics2D g2, Rectangle bounds) {
        if (g2 != null) {
            AxisSpace dim = new AxisSpace();
            getScale().reserveSpace(g2, null, bounds, RectangleEdge.BOTTOM, dim);
            return dim.getBottom() + 4;
        } else {
            return 0;
        }
    }

    /**
     * Built on first use with a 10 pt plain Dialog tick-label font, plus numberFormat if one is
     * set at that moment.
     */
    public NumberAxis getScale() {
        if (scale == null) {
            scale = new NumberAxis();
            scale.setTickLabelFont(new Font("Dialog", Font.PLAIN, 10));
            if (numberFormat != null) {
                scale.setNumberFormatOverride(numberFormat);
            }
        }
        return scale;
    }

    /**
     * One AxisState is reused for every tick refresh.
     */
    public AxisState getTicks() {
        if (ticks == null) {
            ticks = new AxisState();
        }
        return ticks;
    }
}
