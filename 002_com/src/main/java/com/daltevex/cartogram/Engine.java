package com.daltevex.cartogram;

import com.daltevex.geo.model.GeoModel;
import com.daltevex.selection.MutableSingleSelectionModel;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Distorts the regions of a map so that their areas follow the selected size column, by the
 * rubber-sheet method of Dougenik, Chrisman and Niemeyer (1985): each round, every region pushes
 * the points around it outward (too small) or pulls them in (too large) from its centroid, so
 * shared borders stay shared. The rounds end once the mean size error is below sigma.
 */
public class Engine {

    /** The party the engine runs for; the engine asks nothing of it. */
    public interface Worker {
    }

    private static final int MAX_ITERATIONS = 50;

    private final GeoModel input;
    private final MutableSingleSelectionModel sizeColumn;
    private final JTextArea log;
    private double sigma = 0.1;
    private GeoModel output;

    public Engine(GeoModel input, MutableSingleSelectionModel sizeColumn, JTextArea log, Worker worker) {
        this.input = input;
        this.sizeColumn = sizeColumn;
        this.log = log;
    }

    /**
     * The mean size error accepted: 0.1 stops when regions are off their target area by 10% on
     * average.
     */
    public void setSigma(double sigma) {
        this.sigma = sigma;
    }

    public GeoModel getOutputMap() {
        return output;
    }

    public void run() {
        final int count = input.getRegionCount();
        Geometry[] geometries = new Geometry[count];
        for (int region = 0; region < count; region++) {
            if (input.getGeometry(region) != null) {
                geometries[region] = (Geometry) input.getGeometry(region).clone();
            }
        }
        // The output map holds the outlines the rounds below move.
        output = input.withGeometries(geometries);

        Object column = sizeColumn.getSelectedItem();
        if (column == null) {
            log("No size column selected: the map is left as it is.");
            return;
        }
        // Missing and negative sizes count as zero.
        double[] values = new double[count];
        double totalValue = 0;
        for (int region = 0; region < count; region++) {
            double value = input.getValue(column, region);
            values[region] = geometries[region] != null && value > 0 ? value : 0;
            totalValue += values[region];
        }
        if (totalValue <= 0) {
            log("The size column holds no positive values: the map is left as it is.");
            return;
        }

        final double[] centerX = new double[count];
        final double[] centerY = new double[count];
        final double[] radius = new double[count];
        final double[] mass = new double[count];
        for (int iteration = 1; iteration <= MAX_ITERATIONS; iteration++) {
            double totalArea = 0;
            for (Geometry geometry : geometries) {
                if (geometry != null) {
                    totalArea += geometry.getArea();
                }
            }
            double sizeError = 0;
            int regions = 0;
            for (int region = 0; region < count; region++) {
                if (geometries[region] == null || geometries[region].isEmpty()) {
                    continue;
                }
                double area = geometries[region].getArea();
                double desired = totalArea * values[region] / totalValue;
                Point centroid = geometries[region].getCentroid();
                centerX[region] = centroid.getX();
                centerY[region] = centroid.getY();
                radius[region] = Math.sqrt(area / Math.PI);
                mass[region] = Math.sqrt(desired / Math.PI) - radius[region];
                // A region of no area or no size would make the ratio infinite.
                sizeError += Math.max(area, desired) / Math.max(Math.min(area, desired), totalArea * 1e-9);
                regions++;
            }
            final double meanError = sizeError / regions;
            log("Iteration " + iteration + ": mean size error " + (meanError - 1));
            if (meanError - 1 <= sigma) {
                break;
            }
            final double reduction = 1 / (1 + meanError);
            CoordinateFilter move = new CoordinateFilter() {
                public void filter(Coordinate point) {
                    double dx = 0;
                    double dy = 0;
                    for (int region = 0; region < count; region++) {
                        double distance = Math.hypot(point.x - centerX[region], point.y - centerY[region]);
                        if (distance == 0 || radius[region] == 0) {
                            continue;
                        }
                        double r = radius[region];
                        // Outside a region the force falls off with distance; inside it grows
                        // smoothly from the centroid.
                        double force = distance > r ? mass[region] * r / distance
                                : mass[region] * (distance * distance) / (r * r) * (4 - 3 * distance / r);
                        dx += force * (point.x - centerX[region]) / distance;
                        dy += force * (point.y - centerY[region]) / distance;
                    }
                    point.x += dx * reduction;
                    point.y += dy * reduction;
                }
            };
            for (Geometry geometry : geometries) {
                if (geometry != null) {
                    geometry.apply(move);
                    geometry.geometryChanged();
                }
            }
        }
    }

    private void log(final String line) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                log.append(line + "\n");
            }
        });
    }
}
