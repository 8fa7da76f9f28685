package com.daltevex.voronoi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltevex.render.ShapeTarget;

import java.awt.Rectangle;
import java.awt.Shape;
import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/** The cartogram's cells: each site gets the outline traced around the grid pixels it owns. */
class CellPolygonsTest {

    @Test
    void eachSiteGetsTheOutlineOfItsPixels() {
        Shape[] shapes = new Shape[2];
        Site left = new Site(8, owner(shapes, 0));
        Site right = new Site(8, owner(shapes, 1));
        Rectangle bounds = new Rectangle(0, 0, 4, 4);
        SiteGrid grid = new SiteGrid(bounds);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                grid.setSite(x, y, x < 1 || x == 1 && y < 3 ? left : right, 0);
            }
        }

        Assertions.assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> CellPolygons.buildPolygons(new Site[] {left, right}, grid, bounds));

        assertEquals(new Rectangle(0, 0, 2, 4), shapes[0].getBounds());
        assertEquals(new Rectangle(1, 0, 3, 4), shapes[1].getBounds());
        // The left site's notch: pixel (1, 3) belongs to the right site.
        assertEquals(false, shapes[0].contains(1.5, 3.5));
        assertEquals(true, shapes[1].contains(1.5, 3.5));
    }

    private static ShapeTarget owner(Shape[] shapes, int index) {
        return (ShapeTarget) Proxy.newProxyInstance(CellPolygonsTest.class.getClassLoader(), new Class<?>[] {ShapeTarget.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setShape")) {
                        shapes[index] = (Shape) args[0];
                    }
                    return null;
                });
    }
}
