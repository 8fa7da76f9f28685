/*
 * Runs as a thread that gathers the geometry of every screen device into static fields of y:
 * per-device bounds and insets as parallel arrays, their exact union as an Area, and their
 * combined bounding rectangle.
 */
package com.jidesoft.utils;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

final class z extends Thread {
    z() {
    }

    @Override
    public void run() {
        // The Area and rectangle are replaced before enumeration and grow device by device, while
        // the arrays are assigned only after the loop.
        y.c = new Area();
        y.b = new Rectangle();
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        List<Rectangle> rectangles = new ArrayList<Rectangle>();
        List<Insets> insets = new ArrayList<Insets>();
        for (GraphicsDevice graphicsDevice : env.getScreenDevices()) {
            GraphicsConfiguration gc = graphicsDevice.getDefaultConfiguration();
            Rectangle bounds = gc.getBounds();
            Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
            rectangles.add(bounds);
            insets.add(screenInsets);
            y.c.add(new Area(bounds));
            y.b = y.b.union(bounds);
        }
        y.d = rectangles.toArray(new Rectangle[rectangles.size()]);
        // Both lists get one entry per device, so the rectangle count also sizes the insets array.
        y.e = insets.toArray(new Insets[rectangles.size()]);
    }
}
