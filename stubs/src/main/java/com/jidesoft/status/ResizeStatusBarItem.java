// Stand-in for the commercial JIDE class com.jidesoft.status.ResizeStatusBarItem: the grip in the
// corner of a status bar; dragging it resizes the window.
package com.jidesoft.status;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ResizeStatusBarItem extends StatusBarItem {
    private Point pressed;
    private Dimension startSize;

    public ResizeStatusBarItem() {
        super("Resize");
        setBorder(BorderFactory.createEmptyBorder());
        setPreferredSize(new Dimension(14, 14));
        setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        MouseAdapter drag = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                Window w = SwingUtilities.getWindowAncestor(ResizeStatusBarItem.this);
                if (w != null) {
                    pressed = e.getLocationOnScreen();
                    startSize = w.getSize();
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                Window w = SwingUtilities.getWindowAncestor(ResizeStatusBarItem.this);
                if (w != null && pressed != null) {
                    Point p = e.getLocationOnScreen();
                    w.setSize(Math.max(50, startSize.width + p.x - pressed.x),
                            Math.max(50, startSize.height + p.y - pressed.y));
                    w.validate();
                }
            }
        };
        addMouseListener(drag);
        addMouseMotionListener(drag);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(UIManager.getColor("controlShadow"));
        int w = getWidth();
        int h = getHeight();
        for (int i = 4; i <= 12; i += 4) {
            g.drawLine(w - i, h - 1, w - 1, h - i);
        }
    }
}
