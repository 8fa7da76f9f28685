package com.jidesoft.tooltip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.tooltip.shapes.OvalShape;
import com.jidesoft.tooltip.shapes.RectangularShape;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Shape;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class BalloonShapeTest {
    @Test
    void ovalBalloonFitsItsContentAndPointsFromItsCorner() {
        OvalShape oval = new OvalShape();
        Dimension content = new Dimension(100, 40);
        Insets in = oval.getInsets(content);
        assertEquals(20, in.left, "a 100 wide content gets a radius of 70.7, an inset of 20 per side");
        Dimension size = new Dimension(content.width + in.left + in.right, content.height + in.top + in.bottom);
        Shape outline = oval.createOutline(size, content);
        assertTrue(outline.contains(in.left + 1, in.top + 1), "the content corner lies inside the oval");
        assertFalse(outline.contains(1, 1));
        assertEquals(new Point(0, size.height), oval.getHotSpot(size));
    }

    @Test
    void rectangularTipMeasuresTheDistanceToItsNearestEdge() {
        BalloonTip tip = new BalloonTip(new JLabel("tip"));
        RectangularShape rect = new RectangularShape();
        tip.setBalloonShape(rect);
        Dimension size = tip.getBalloonSize();
        assertTrue(rect.getEdgeDistance(new Point(size.width / 2, size.height / 2), tip) < 0, "inside is negative");
        assertEquals(0.0, rect.getEdgeDistance(new Point(0, size.height / 2), tip), "on the left edge");
    }
}
