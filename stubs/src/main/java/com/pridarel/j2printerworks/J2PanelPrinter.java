/*
 * Stand-in for J2PrinterWorks com.pridarel.j2printerworks.J2PanelPrinter: prints a Swing component
 * (laid out at its preferred size if it is not on screen), shrunk to the body width when wider, and
 * continued on further pages when taller than the space left.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class J2PanelPrinter extends J2Pageable {
    private Component component;
    private boolean whiteBackground = true;
    private boolean outsideLines;
    private Color outsideLineColor = Color.black;
    private int horizontalAlignment;
    private int verticalAlignment = -1;
    private boolean prepared;
    private int offset;
    private int usedWidth;
    private int usedHeight;
    private boolean done;

    public J2PanelPrinter() {
        this(new JPanel());
    }

    public J2PanelPrinter(Component component) {
        setComponent(component);
    }

    public void setPanel(JPanel panel) {
        setComponent(panel);
    }

    public void setComponent(Component component) {
        this.component = component == null ? new JPanel() : component;
        prepared = false;
        resetFlowable();
    }

    public Component getComponent() {
        return component;
    }

    public void setWhiteBackground(boolean whiteBackground) {
        this.whiteBackground = whiteBackground;
    }

    public boolean isWhiteBackground() {
        return whiteBackground;
    }

    public void setOutsideLines(boolean outsideLines) {
        this.outsideLines = outsideLines;
    }

    public boolean isOutsideLines() {
        return outsideLines;
    }

    public void setOutsideLineColor(Color color) {
        outsideLineColor = color;
    }

    /** -1 left, 0 centered, 1 right. */
    public void setHorizontalAlignment(int alignment) {
        horizontalAlignment = alignment;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /** -1 top, 0 centered, 1 bottom (used when the whole component fits the space left). */
    public void setVerticalAlignment(int alignment) {
        verticalAlignment = alignment;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    /** Gives the component its print size for the given body width (called before the first chunk). */
    protected void prepare(Component c, int width) {
        if (!isDisplayed(c) || c.getWidth() <= 0 || c.getHeight() <= 0) {
            c.setSize(c.getPreferredSize());
        }
        layoutTree(c);
    }

    /** Where a page break may go: the largest height up to 'height' below 'offset' (default: any). */
    protected int breakHeight(int offset, int height) {
        return height;
    }

    static void layoutTree(Component c) {
        if (c instanceof Container) {
            Container container = (Container) c;
            container.doLayout();
            for (Component child : container.getComponents()) {
                layoutTree(child);
            }
        }
    }

    public void printFlowable(Graphics g, int width, int height, int pageWidth, int pageHeight) {
        if (!prepared) {
            prepare(component, width);
            prepared = true;
        }
        Dimension size = component.getSize();
        if (size.width <= 0 || size.height <= 0 || width <= 0) {
            usedWidth = usedHeight = 0;
            done = true;
            return;
        }
        double scale = Math.min(1.0, (double) width / size.width);
        int remaining = size.height - offset;
        int fits = (int) Math.floor(height / scale);
        int take = remaining <= fits ? remaining : breakHeight(offset, fits);
        if (take <= 0) {
            usedWidth = usedHeight = 0;
            done = false;
            return;
        }
        int drawnWidth = (int) Math.ceil(size.width * scale);
        int drawnHeight = (int) Math.ceil(take * scale);
        if (g != null) {
            int x = horizontalAlignment < 0 ? 0 : horizontalAlignment == 0 ? (width - drawnWidth) / 2 : width - drawnWidth;
            int y = 0;
            if (take == remaining && offset == 0) {
                y = verticalAlignment < 0 ? 0 : verticalAlignment == 0 ? (height - drawnHeight) / 2 : height - drawnHeight;
            }
            Graphics2D g2 = (Graphics2D) g.create(x, y, drawnWidth, drawnHeight);
            g2.scale(scale, scale);
            g2.translate(0, -offset);
            g2.clipRect(0, offset, size.width, take);
            Color background = component.getBackground();
            if (whiteBackground) {
                g2.setColor(Color.white);
                g2.fillRect(0, offset, size.width, take);
                component.setBackground(Color.white);
            }
            component.printAll(g2);
            if (whiteBackground) {
                component.setBackground(background);
            }
            g2.dispose();
            if (outsideLines) {
                Color old = g.getColor();
                g.setColor(outsideLineColor);
                g.drawRect(x, y, drawnWidth - 1, drawnHeight - 1);
                g.setColor(old);
            }
        }
        offset += take;
        usedWidth = drawnWidth;
        usedHeight = drawnHeight;
        done = offset >= size.height;
    }

    public int usedX() {
        return usedWidth;
    }

    public int usedY() {
        return usedHeight;
    }

    public boolean doneX() {
        return true;
    }

    public boolean doneY() {
        return done;
    }

    public void resetFlowable() {
        offset = 0;
        usedWidth = 0;
        usedHeight = 0;
        done = false;
    }
}
