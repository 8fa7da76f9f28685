/*
 * Paints a vertical number axis for one side of a plot, chosen by AxisSide. Ticks and labels come
 * from a JFreeChart NumberAxis over the Scale's range, and the Scale maps each tick value to a y
 * pixel. With side Left, ticks touch the strip's right edge and labels are right-aligned before
 * them; with side Right, both sit at the left edge. A Scale listener repaints the axis and re-runs
 * the owner's updateLayout once setOwner has been called.
 */
package com.daltevex.axislayout.axis;

import com.daltevex.axislayout.AxisFramePanel;
import com.daltevex.scale.Scale;
import com.daltevex.scale.ScaleListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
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

public class VerticalAxis extends AxisComponent {
    private Scale dataModel;
    private NumberAxis scale;
    private AxisState ticks;
    private NumberFormat numberFormat;

    private Color textColor = Color.black;
    private Color tickColor = new Color(199, 199, 196);
    private Color borderColor = new Color(0xD7D7D3);
    private boolean drawBorder = false;

    /**
     * Must be non-null, because switching on a null enum during paint throws NullPointerException.
     */
    private AxisSide side;

    /**
     * Package-visible for VerticalAxisListener, and null until setOwner is called.
     */
    AxisFramePanel owner;

    private ScaleListener listener = new VerticalAxisListener(this);

	public VerticalAxis(AxisSide side) {
		this.side = side;
	}

    public VerticalAxis(AxisSide side, Scale model) {
        this(side);
        setModel(model);
    }

    /**
     * Unlike HorizontalAxis.setModel, this only repaints; it neither invalidates this axis nor
     * validates the parent.
     */
    public void setModel(Scale model) {
        if (dataModel != null) {
            dataModel.removeListener(listener);
        }
        dataModel = model;
        if (dataModel != null) {
            dataModel.addListener(listener);
        }
        repaint();
    }

    public void setOwner(AxisFramePanel owner) {
        this.owner = owner;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Dimension size = getSize();
        if (dataModel != null) {
            double min = Math.min(dataModel.getStart(), dataModel.getEnd());
            double max = Math.max(dataModel.getStart(), dataModel.getEnd());
            // The comparison is strict, so a Scale whose start equals its end paints no ticks, and
            // neither does one with a NaN bound.
            if (min < max) {
                Graphics2D g2 = (Graphics2D) graphics;
                Rectangle2D.Float bounds = new Rectangle2D.Float(0, 0, getWidth(), getHeight());
                getScale().setRange(min, max);
                // The LEFT edge is used for both sides; the side only changes where the lines and
                // labels are drawn below.
                List<NumberTick> ticks = getScale().refreshTicks(g2, getTicks(), bounds, RectangleEdge.LEFT);
                for (int i = 0; i < ticks.size(); i++) {
                    NumberTick tick = ticks.get(i);
                    int pos = dataModel.worldToScreen(tick.getValue());

                    g2.setColor(tickColor);
					switch (side) {
						case Left:
							g2.drawLine(size.width - 5, pos, size.width, pos);
							break;
						case Right:
							g2.drawLine(0, pos, 5, pos);
							break;
					}

                    g2.setColor(textColor);
                    String label = tick.getText();

                    FontMetrics fontMetrics = g2.getFontMetrics();
                    int stringWidth = fontMetrics.stringWidth(label);
					switch (side) {
						case Left:
							// Labels end 7 px before the right edge and are lowered by half the
							// ascent to center them on the tick. For example, with a width of 60,
							// a 20 px label, pos 100 and ascent 10, the text is drawn at (33,
							// 105).
							g2.drawString(label, size.width - stringWidth - 7, pos + (fontMetrics.getAscent() >> 1));
							break;
						case Right:
							// Labels start 7 px from the left edge, just past the 5 px tick.
							g2.drawString(label, 7, pos + (fontMetrics.getAscent() >> 1));
							break;
					}
				}
            }
        }

        if (drawBorder) {
            graphics.setColor(borderColor);
            graphics.drawRect(0, 0, size.width - 1, size.height - 1);
        }
    }

    /**
     * Draws full-width horizontal lines at each tick in the current g2 color. Start and end are
     * not reordered, so a Scale whose end is below its start draws nothing here.
     */
    public void drawTickLines(Graphics2D g2, Dimension size) {
        if (dataModel != null) {
            double min = dataModel.getStart();
            double max = dataModel.getEnd();
            if (min <= max) {
                Rectangle2D.Float bounds = new Rectangle2D.Float(0, 0, size.width, size.height);
                getScale().setRange(min, max);
                // This uses the same edge constant as paintComponent, so the tick set matches
                // the painted labels.
                List<NumberTick> ticks = getScale().refreshTicks(g2, getTicks(), bounds, RectangleEdge.LEFT);
                for (int i = 0; i < ticks.size(); i++) {
                    NumberTick tick = ticks.get(i);
                    int pos = dataModel.worldToScreen(tick.getValue());

                    g2.drawLine(0, pos, size.width, pos);
                }
            }
        }
    }

    @Override
    public double measure(Graphics2D g2, Rectangle bounds) {
        // Returns the label width that NumberAxis reserves on a left edge, with no padding added,
        // or 0 when there is no Graphics2D.
        if (g2 != null) {
            AxisSpace dim = new AxisSpace();
            getScale().reserveSpace(g2, null, bounds, RectangleEdge.LEFT, dim);
            return dim.getLeft();
        } else {
            return 0;
        }
    }

    /**
     * Built on first use with a 10 pt plain Dialog tick-label font. numberFormat is applied only
     * at this point.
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

    public AxisState getTicks() {
        if (ticks == null) {
            ticks = new AxisState();
        }
        return ticks;
    }

}
