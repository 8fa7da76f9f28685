package com.daltevex.application.treemap.presentation.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.daltevex.histogram.Histogram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The vertical bar chart draws a histogram's bins from the bottom up, each as long as its count. */
class BarChartPanelTest {

    @Test
    void verticalChartPutsTheLowestBinAtTheBottom() {
        BarChartPanel chart = new BarChartPanel(Orientation.VERTICAL);
        chart.setData(new Histogram(new double[] {1, 1, 1, 2, 3}));
        chart.setSize(30, 90);
        BufferedImage image = new BufferedImage(30, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        chart.paint(g);
        g.dispose();

        int bar = Color.lightGray.getRGB() & 0xFFFFFF;
        // bins 1..1.67 (3 values), 1.67..2.33 (1), 2.33..3 (1) over 90 pixels, the first at the bottom
        assertEquals(bar, image.getRGB(20, 75) & 0xFFFFFF);
        assertEquals(bar, image.getRGB(5, 45) & 0xFFFFFF);
        assertNotEquals(bar, image.getRGB(20, 45) & 0xFFFFFF);
    }
}
