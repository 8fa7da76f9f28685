/*
 * Paints a histogram as filled bars with a stepped outline. In VERTICAL mode bars grow rightward
 * from the left edge; in HORIZONTAL mode they grow upward from the bottom edge. setData maps the
 * histogram's min and max onto a linear scale, and on each paint the scale's screen size is set to
 * the panel height or width. Each non-empty bin is filled and then outlined. When a RangeModel is
 * set, bins not wholly inside value..value+extent are outlined in the highlight color instead of
 * the line color. prevpoint1 carries the previous bar's length, so the outlines of adjacent bars
 * join into one step line.
 */
package com.daltevex.application.treemap.presentation.implementation;

import com.daltevex.histogram.HistogramModel;
import com.daltevex.range.RangeModel;
import com.daltevex.scale.Scale;
import com.daltevex.scale.impl.LinearScale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class BarChartPanel extends JPanel {

    /**
     * This is the color of the baseline axis; the field shares its name with the constructor
     * parameter.
     */
    private final Color orientation = Color.lightGray;
    private final Color lineColor = Color.black;
    private final Color barColor = Color.lightGray;
    private final Color highlightColor = Color.lightGray;
    private final Orientation orientationValue;
    private HistogramModel data;
    private RangeModel range;
    private final Scale scaleModel;

    public BarChartPanel(Orientation orientation) {
        this.orientationValue = orientation;

        // The scale covers 0..1 until setData supplies the histogram bounds. It is inverted for
        // the vertical layout, where values run along the panel height.
        scaleModel = new LinearScale(0.0, 1.0);
        scaleModel.setInverted(orientation.equals(Orientation.VERTICAL));
    }

    public void setData(HistogramModel hist) {
        this.data = hist;
        // A null histogram leaves the scale as it was, and paintComponent then draws only the
        // background.
        if (this.data != null) {
            scaleModel.setStart(hist.getMin());
            scaleModel.setEnd(hist.getMax());
        }
    }

    public void setRange(RangeModel range) {
        this.range = range;
    }

    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);


        if (data == null) {
            return;
        }
        final Graphics2D g2 = (Graphics2D) g;

        final Dimension size = getSize();

        int point1 = 0;
        int point2 = 0;
        int firstsize = 0;
        int secondsize = 0;
        int p1 = 0;
        int prevpoint1 = 0;
        switch (orientationValue) {
            case VERTICAL:
                scaleModel.setScreenSize(size.height);
                firstsize = size.width;
                // The vertical axis line is drawn at x = -1.
                p1 = p1 - 1;

                g.setColor(orientation);
                g.drawLine(p1, 0, p1, scaleModel.getScreenSize() - 1);

                // In the vertical layout, the longest bar is one pixel wider than the panel.
                secondsize = firstsize - 0 + 1;
                int peak = data.getPeakCount();

                for (int i = 0; i < data.getDistinctCount(); i++) {
                    if (data.getCount(i) > 0) {
                        // The bar length is the count scaled against the peak count with integer
                        // division. For example, count 3, peak 12 and width 100 give 3 * 101 / 12
                        // = 25 pixels.
                        int length = data.getCount(i) * secondsize / peak;

                        double startBin = data.getBinStart(i);
                        double endBin = data.getBinEnd(i);

                        point1 = scaleModel.worldToScreen(startBin);
                        point2 = scaleModel.worldToScreen(endBin);

                        // A bin counts as outside when the range starts after the bin's start or
                        // ends before the bin's end.
                        final boolean outside = range != null && (range.getValue() > startBin || range.getValue() + range.getExtent() < data.getBinEnd(i));
                        g.setColor(barColor);
                        g.fillRect(0, point2, length, point1 - point2);
                        if (outside) {
                            g.setColor(highlightColor);
                        } else {
                            g.setColor(lineColor);
                        }
                        // The outline steps from the previous bar's length to this bar's length
                        // along the bin's start edge, then runs along the bar's far side.
                        g.drawLine(prevpoint1, point1, 0 + length, point1);
                        g.drawLine(0 + length, point1, 0 + length, point2);
                        // The closing edge back to the axis is drawn only after the last bin or
                        // before an empty bin. There prevpoint1 is reset to 0, so the next outline
                        // starts from the axis. The short-circuit keeps getCount(i + 1) from being
                        // called past the end.
                        if (i == data.getDistinctCount() - 1 || data.getCount(i + 1) == 0) {
                            g.drawLine(0 + length, point2, 0, point2);
                            prevpoint1 = 0;
                        } else {
                            prevpoint1 = 0 + length;
                        }
                    }
                }
                break;

            case HORIZONTAL:
                scaleModel.setScreenSize(size.width);
                // The height of the bar chart
                firstsize = size.height;

                g.setColor(orientation);
                g.drawLine(0, size.height - 1, scaleModel.getScreenSize() - 1, size.height - 1);

                // The maximum height of a single bar in pixels
                secondsize = firstsize - 0 - 1;

                peak = data.getPeakCount();
                prevpoint1 = 0;
                for (int i = 0; i < data.getDistinctCount(); i++) {
                    if (data.getCount(i) > 0) {
                        // The same proportional rule applies, with height - 1 as the maximum. For
                        // example, height 51, count 5 and peak 10 give 5 * 50 / 10 = 25 pixels.
                        int length = data.getCount(i) * secondsize / peak;

                        double startBin = data.getBinStart(i);
                        double endBin = data.getBinEnd(i);

                        point1 = scaleModel.worldToScreen(startBin);
                        point2 = scaleModel.worldToScreen(endBin);

                        final boolean outside = range != null && (range.getValue() > startBin || range.getValue() + range.getExtent() < endBin);
                        g.setColor(barColor);
                        // Bars grow up from the bottom edge, so their top is at y = height -
                        // length.
                        g.fillRect(point1, size.height - length, point2 - point1, length);
                        if (outside) {
                            g.setColor(highlightColor);
                        } else {
                            g.setColor(lineColor);
                        }
                        // The outline rises from the previous bar's top to this bar's top, one row
                        // above the filled area.
                        g.drawLine(point1, size.height - prevpoint1, point1, size.height - (0 + length) - 1);
                        g.drawLine(point1, size.height - (0 + length) - 1, point2, size.height - (0 + length) - 1);
                        if (i == data.getDistinctCount() - 1 || data.getCount(i + 1) == 0) {
                            g.drawLine(point2, size.height - (0 + length) - 1, point2, size.height - 0);
                            prevpoint1 = 0;
                        } else {
                            prevpoint1 = 0 + length;
                        }
                    }
                }
                break;
        }
    }
}
