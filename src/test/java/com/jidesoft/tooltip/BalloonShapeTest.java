package com.jidesoft.tooltip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Shape;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

class BalloonShapeTest {
    @Test
    void arrowTipIsTheHotSpotAndContentFitsInside() {
        RoundedRectangularBalloonShape shape = new RoundedRectangularBalloonShape();
        shape.setPosition(SwingConstants.TOP);
        BalloonTip tip = new BalloonTip(new JLabel("hello"));
        tip.setBalloonShape(shape);
        Dimension size = tip.getBalloonSize();
        Point hot = shape.getHotSpot(size);
        assertEquals(0, hot.y, "a top arrow points up");
        Shape outline = shape.createOutline(size, tip.getContent().getPreferredSize());
        assertTrue(outline.contains(size.width / 2.0, size.height / 2.0));
        assertTrue(outline.contains(hot.x, hot.y + 2));
        assertTrue(!outline.contains(1, 1), "the corner beside the arrow is outside");
    }
}
