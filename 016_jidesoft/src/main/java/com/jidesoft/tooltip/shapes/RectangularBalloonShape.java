package com.jidesoft.tooltip.shapes;

/**
 * A rectangular variant of RoundedRectangularBalloonShape.
 */
public class RectangularBalloonShape extends RoundedRectangularBalloonShape {

    /**
     * Only the shape type differs from the superclass.
     */
    @Override
    protected int getShapeType() {
        return 2;
    }
}
