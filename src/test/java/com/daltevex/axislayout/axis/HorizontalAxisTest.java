package com.daltevex.axislayout.axis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.scale.impl.LinearScale;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The horizontal axis draws its ticks at round values of its scale, where the scale puts them. */
class HorizontalAxisTest {

    private static final int TICK = 0xC7C7C4;

    @Test
    void ticksSitAtRoundValuesOfTheScale() {
        LinearScale scale = new LinearScale(0, 100);
        scale.setScreenSize(400);
        HorizontalAxis axis = new HorizontalAxis(scale);
        axis.setSize(400, 30);

        List<Integer> ticks = tickColumns(axis);
        assertTrue(ticks.size() >= 3, ticks.toString());
        assertEquals(0, ticks.get(0));
        double unit = scale.screenToWorld(ticks.get(1)) - scale.screenToWorld(ticks.get(0));
        double mantissa = unit / Math.pow(10, Math.floor(Math.log10(unit)));
        assertTrue(mantissa == 1 || mantissa == 2 || mantissa == 5, "unit " + unit);
        for (int i = 0; i < ticks.size(); i++) {
            assertEquals(i * unit, scale.screenToWorld(ticks.get(i)), 1e-9);
        }

        scale.setStart(50);
        ticks = tickColumns(axis);
        assertEquals(0, ticks.get(0));
        assertEquals(50, scale.screenToWorld(ticks.get(0)), 1e-9);
        assertTrue(scale.screenToWorld(ticks.get(1)) - 50 < unit, "a narrower range gets a finer unit");
    }

    private static List<Integer> tickColumns(HorizontalAxis axis) {
        BufferedImage image = new BufferedImage(axis.getWidth(), axis.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        axis.paint(g);
        g.dispose();
        List<Integer> columns = new ArrayList<>();
        for (int x = 0; x < image.getWidth(); x++) {
            if ((image.getRGB(x, 2) & 0xFFFFFF) == TICK) {
                columns.add(x);
            }
        }
        return columns;
    }
}
