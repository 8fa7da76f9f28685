// Stand-in for the commercial JIDE class com.jidesoft.tooltip.BalloonTip: shows a component in a
// balloon-shaped popup (with a shadow) pointing at a place on an owner component.
package com.jidesoft.tooltip;

import com.jidesoft.popup.JidePopup;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class BalloonTip extends JComponent {
    private JComponent content;
    private BalloonShape balloonShape = new RoundedRectangularBalloonShape();
    private ShadowStyle shadowStyle;
    private final ShadowSettings shadowSettings = new ShadowSettings();
    private Color background = UIManager.getColor("ToolTip.background");
    private Color borderColor = Color.GRAY;
    private JidePopup popup;
    private Balloon balloon;
    private Component lastOwner;
    private int lastX;
    private int lastY;

    /** A balloon whose content is given later with setContent. */
    public BalloonTip() {
        this(new javax.swing.JLabel());
    }

    public BalloonTip(JComponent content) {
        this.content = content;
        content.setOpaque(false);
    }

    public JComponent getContent() { return content; }
    public void setContent(JComponent content) {
        this.content = content;
        content.setOpaque(false);
    }
    public BalloonShape getBalloonShape() { return balloonShape; }
    public void setBalloonShape(BalloonShape shape) { balloonShape = shape; }
    public ShadowStyle getShadowStyle() { return shadowStyle; }
    public void setShadowStyle(ShadowStyle style) { shadowStyle = style; }
    public ShadowSettings getShadowSettings() { return shadowSettings; }
    @Override
    public Color getBackground() { return background; }
    @Override
    public void setBackground(Color c) { background = c; }
    public Color getBorderColor() { return borderColor; }
    public void setBorderColor(Color c) { borderColor = c; }

    public Dimension getContentSize() {
        return content.getPreferredSize();
    }

    /** Size of the balloon: the content plus the shape's insets. */
    public Dimension getBalloonSize() {
        Dimension size = content.getPreferredSize();
        java.awt.Insets in = balloonShape.getInsets(size);
        return new Dimension(size.width + in.left + in.right, size.height + in.top + in.bottom);
    }

    public void paintBalloonBackground(Graphics2D g, Shape outline) {
        g.setColor(background == null ? new Color(255, 255, 225) : background);
        g.fill(outline);
    }

    public void paintBalloonForeground(Graphics2D g, Shape outline) {
        g.setColor(borderColor);
        g.draw(outline);
    }

    /** Hook to change the popup before it is shown. */
    protected void customizePopup(JidePopup popup) {
        popup.setTransient(true);
        popup.setMovable(false);
    }

    /** Shows the balloon with its hot spot at (x, y) of the owner. */
    public void show(Component owner, int x, int y) {
        hide();
        lastOwner = owner;
        lastX = x;
        lastY = y;
        balloon = new Balloon(this);
        JPanel panel = new JPanel(new BorderLayout()) {
            @Override
            protected void paintComponent(java.awt.Graphics g) {
                if (shadowStyle != null && getWidth() > 0 && getHeight() > 0) {
                    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(getWidth(), getHeight(),
                            java.awt.image.BufferedImage.TYPE_INT_ARGB);
                    g.drawImage(shadowStyle.createShadow(image, BalloonTip.this), 0, 0, null);
                }
            }
        };
        panel.setOpaque(false);
        panel.add(balloon, BorderLayout.CENTER);
        popup = new JidePopup();
        popup.getContentPane().setLayout(new BorderLayout());
        popup.getContentPane().add(panel, BorderLayout.CENTER);
        popup.setOwner(owner);
        customizePopup(popup);
        Dimension size = getBalloonSize();
        Point hot = balloonShape.getHotSpot(size);
        Point p = new Point(x - hot.x, y - hot.y);
        if (owner.isShowing()) {
            Point o = owner.getLocationOnScreen();
            p.translate(o.x, o.y);
        }
        popup.setPreferredPopupSize(size);
        popup.showPopup(p.x, p.y, owner);
    }

    /** False hides the balloon; true shows it again where it was last shown. */
    @Override
    public void setVisible(boolean visible) {
        if (!visible) {
            hide();
        } else if (!isVisible() && lastOwner != null) {
            show(lastOwner, lastX, lastY);
        }
    }

    @Override
    public boolean isVisible() {
        return popup != null && popup.isPopupVisible();
    }

    @Override
    public void hide() {
        if (popup != null) {
            popup.hidePopupImmediately();
            popup = null;
        }
    }

    /** Fills the balloon outline, moved by (dx, dy), in the shadow colour and opacity. */
    public java.awt.image.BufferedImage paintShadow(java.awt.image.BufferedImage image, int dx, int dy) {
        Graphics2D g = image.createGraphics();
        try {
            Shape outline = balloonShape.createOutline(getBalloonSize(), content.getPreferredSize());
            g.translate(dx, dy);
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, shadowSettings.getOpacity()));
            g.setColor(shadowSettings.getColor());
            g.fill(outline);
        } finally {
            g.dispose();
        }
        return image;
    }
}
