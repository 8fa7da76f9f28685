/*
 * A text label fixed at an x/y chart position, combining AbstractLabel's drawing and styling with
 * the Chartable contract. Constructors that omit colour or font take them from AbstractLabel's UI
 * defaults. Ordering delegates to the x position. Equality and hashing extend the parent's
 * label-and-style comparison with the two coordinates.
 */
package com.jidesoft.chart.annotation;

import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.RealPosition;
import com.jidesoft.range.Positionable;

import java.awt.Color;
import java.awt.Font;

public class ChartLabel extends AbstractLabel implements Chartable {

    private Positionable x;
    private Positionable y;

/*============= Constructors ===========================================================*/

    public ChartLabel(final double x, final double y, final String label) {
        // Numeric coordinates are wrapped as RealPosition values.
        this(new RealPosition(x), new RealPosition(y), label);
    }

    public ChartLabel(final Positionable x, final Positionable y, final String label) {
        super(label);
        this.x = x;
        this.y = y;
    }

    public ChartLabel(final Positionable x, final Positionable y, final String label, final Color color) {
        super(label, color);
        this.x = x;
        this.y = y;
    }

    public ChartLabel(final Positionable x, final Positionable y, final String label, final Color color, final Font font) {
        super(label, color, font);
        this.x = x;
        this.y = y;
    }

/*============= Chartable Methods ===========================================================*/

    public Positionable getX() {
        return x;
    }

    public Positionable getY() {
        return y;
    }

    public int compareTo(final Chartable chartable) {
        // Ordering depends only on x, so two labels at the same x but different y compare as 0
        // even though equals returns false for them.
        return x.compareTo(chartable.getX());
    }

/*============= Standard JAVA Methods ===========================================================*/

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the parent's hash so text and style still count alongside the coordinates.
        int result = super.hashCode();
        result = prime * result + ((x == null) ? 0 : x.hashCode());
        result = prime * result + ((y == null) ? 0 : y.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        // The parent check already rejects null and a different class, so obj is non-null from
        // here on.
        if (!super.equals(obj)) return false;
        if (getClass() != obj.getClass()) return false;
        final ChartLabel other = (ChartLabel) obj;
        if (x == null) {
            if (other.x != null) return false;
        } else if (!x.equals(other.x)) return false;
        if (y == null) {
            if (other.y != null) return false;
        } else if (!y.equals(other.y)) return false;
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ChartLabel[").append(getLabel()).append(", ").append(x).append(", ").append(y).append("]");
        return sb.toString();
    }
}
