package com.daltevex.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

class StackLayoutTest {

    @Test
    void wrappedConstraintSizesTheComponent() {
        JPanel parent = new JPanel(new StackLayout(SwingConstants.HORIZONTAL));
        JPanel child = new JPanel();
        child.setMinimumSize(new Dimension(10, 20));
        parent.add(child, new SpacingWrapper(new PixelConstraint(30, 1, 2, 3, 4)));

        assertEquals(new Dimension(36, 24), parent.getLayout().minimumLayoutSize(parent));
    }
}
