/*
 * Places an image on a chart over the rectangle bounded by two x positions and two y positions, so
 * it is sized by the axes rather than in pixels. It is also a Chartable whose anchor point is the
 * minimum corner, and it sorts by that corner's x position.
 */
package com.jidesoft.chart.annotation;

import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.RealPosition;
import com.jidesoft.range.Positionable;

import java.awt.Image;

public class ChartImage extends AbstractAnnotation implements Chartable {

    private Positionable xMin;
    private Positionable yMin;
    private Positionable xMax;
    private Positionable yMax;
    private Image image;

    public ChartImage(final Positionable xMin, final Positionable yMin, final Positionable xMax, final Positionable yMax, final Image image) {
        setImage(image);

        this.xMin = xMin;
        this.yMin = yMin;

        this.xMax = xMax;
        this.yMax = yMax;
    }

    public ChartImage(final double xMin, final double yMin, final double xMax, final double yMax, final Image image) {
        // Plain numbers are wrapped as RealPosition values.
        this(new RealPosition(xMin), new RealPosition(yMin), new RealPosition(xMax), new RealPosition(yMax), image);
    }

    public Image getImage() {
        return image;
    }

    public void setImage(final Image image) {
        this.image = image;
    }

    public Positionable getXMax() {
        return xMax;
    }

    public void setXMax(final Positionable max) {
        xMax = max;
    }

    public Positionable getXMin() {
        return xMin;
    }

    public void setXMin(final Positionable min) {
        xMin = min;
    }

    public Positionable getYMax() {
        return yMax;
    }

    public void setYMax(final Positionable max) {
        yMax = max;
    }

    public Positionable getYMin() {
        return yMin;
    }

    public void setYMin(final Positionable min) {
        yMin = min;
    }

    /**
     * The anchor point is the (xMin, yMin) corner.
     */
    public Positionable getX() {
        return getXMin();
    }

    public Positionable getY() {
        return getYMin();
    }

    public int compareTo(final Chartable chartable) {
        // Compares numeric x positions: equal gives 0, smaller gives -1, otherwise 1. A NaN
        // position on either side fails both tests and yields 1.
        return xMin.position() == chartable.getX().position() ? 0 : xMin.position() < chartable.getX().position() ? -1 : 1;
    }
}
