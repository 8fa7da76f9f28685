package com.jidesoft.tooltip;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Shape;

import javax.swing.JComponent;

class Balloon extends JComponent {
    private BalloonTip _balloonTip;

    /**
     * Creates a new balloon for the given balloon tip.
     * 
     * @param balloonTip
     *            parent balloon tip
     */
    public Balloon(BalloonTip balloonTip) {
        _balloonTip = balloonTip;
        setLayout(new BalloonLayout());
        add(balloonTip.getContent());
    }

    /**
     * Paints the balloon.
     * 
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g.create();
        JideSwingUtilities.setupShapeAntialiasing(g2d);

        Dimension size = getSize();
        Dimension contentSize = _balloonTip.getContent().getPreferredSize();
        Shape balloonShape = _balloonTip.getBalloonShape().createOutline(size,
                contentSize);
        _balloonTip.paintBalloonBackground(g2d, balloonShape);
        _balloonTip.paintBalloonForeground(g2d, balloonShape);
        g2d.dispose();
    }

    /**
     * Checks if the balloon outline contains the specified point
     * 
     * @param x
     *            the x coordinate of the check point
     * @param y
     *            the y coordinate of the check point
     * @return true if the balloon outline contains the specified point, false otherwise
     */
    @Override
    public boolean contains(int x, int y) {
        Dimension size = getSize();
        Dimension contentSize = _balloonTip.getContent().getPreferredSize();
        Shape balloonShape = _balloonTip.getBalloonShape().createOutline(size,
                contentSize);
        return balloonShape.contains(x, y);
    }

    class BalloonLayout implements LayoutManager {
        @Override
        public void addLayoutComponent(final String name, final Component comp) {
        }

        @Override
        public void removeLayoutComponent(final Component comp) {
        }

        @Override
        public Dimension preferredLayoutSize(final Container parent) {
            Component c = _balloonTip.getContent();
            Dimension size = c.getPreferredSize();
            Insets insets = _balloonTip.getBalloonShape().getInsets(size);
            size.width += insets.left + insets.right;
            size.height += insets.top + insets.bottom;
            return size;
        }

        @Override
        public Dimension minimumLayoutSize(final Container parent) {
            return new Dimension(0, 0);
        }

        @Override
        public void layoutContainer(final Container parent) {
            Dimension prefSize = _balloonTip.getContent().getPreferredSize();

            Insets insets = _balloonTip.getBalloonShape().getInsets(prefSize);

            _balloonTip.getContent().setBounds(insets.left, insets.top,
                    prefSize.width, prefSize.height);
        }
    }
}
