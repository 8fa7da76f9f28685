/*
 * Computes a weighted Voronoi partition of a shape whose cell areas follow each target's share of
 * the total. Sites start at random points inside the shape. Each pass gives every contained pixel
 * to the site with the least distance minus weight, moves sites to their cells' centroids, scales
 * all weights down when a pair is too close for its weights, and nudges each weight by its area
 * error. Passes end when every error is below tolerance and minIterations have run, or at
 * maxIterations, and the grid is then traced into polygons.
 */
package com.daltevex.voronoi;

import com.daltevex.render.ShapeTarget;
import com.daltevex.layout2.LayoutAlgorithm;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Weighted Voronoi layout computed by iterative relaxation on a pixel grid.
 */
public class VoronoiRelaxation extends LayoutAlgorithm {
    /**
     * Set only on the first computeCells call, so reported times run from that call.
     */
    private long startTime = 0;
    private final double tolerance;
    private final double minWeight;
    private final int minIterations;
    private final int maxIterations;
    private double maxError = 0;
    /**
     * Seeded, so one seed gives the same starting positions for the same shape and sites.
     */
    private final Random random;
    private boolean first = true;

    public VoronoiRelaxation(double tolerance, double minWeight, int minIterations, int maxIterations, int seed) {
        this.tolerance = tolerance;
        this.minWeight = minWeight;
        this.minIterations = minIterations;
        this.maxIterations = maxIterations;
        random = new Random(seed);
    }

    @Override
    public void layout(Shape shape, final ShapeTarget targetTargetShape, final ShapeTarget[] targetShapes, double total) {
        final Site[] sites1 = new Site[targetShapes.length];
        int i=0;
        for (ShapeTarget targetShape : targetShapes) {
            // Targets with a zero or negative share get no site, and their shape is left
            // untouched; the array is then trimmed to the sites that were made.
            final double w = targetShape.getValue()/ total;
            if (w>0) {
                sites1[i] = new Site(w, targetShape);
                i++;
            }
        }

        Site[] sites;
        if (i<targetShapes.length) {
            sites = new Site[i];
            System.arraycopy(sites1, 0, sites, 0, i);
        } else {
            sites = sites1;
        }

        final SiteGrid grid = computeCells(shape, sites);
        if (grid == null) {
            return;
        }

        CellPolygons.buildPolygons(sites, grid, shape);
    }

    /**
     * Returns null for shapes other than Rectangle, Ellipse2D and Polygon, since only their areas
     * are computed here; layout then builds no polygons.
     */
    public SiteGrid computeCells(Shape polygon, final Site[] sites) {
        final Rectangle bounds = polygon.getBounds();

        if (first) {
            startTime = System.currentTimeMillis();
            first = false;
        }

        double maxError = 0;


        final SiteGrid siteGrid = new SiteGrid(bounds);

        double area = 0;
        if (polygon instanceof Rectangle) {
            area = bounds.getWidth() * bounds.getHeight();
        } else if (polygon instanceof Ellipse2D) {
            area = Math.PI * bounds.getWidth() * bounds.getHeight() / 4;
        } else if(polygon instanceof  Polygon) {
            area = polygonArea((java.awt.Polygon)polygon);
        } else {
            return null;
        }

        initializeSites(sites, polygon, area);

        for (int i = 0; i < sites.length; i++) {
            final Site site = sites[i];
            site.setIndex(i+1);
        }

        boolean stable;
        int iterations=0;
        do {
            System.out.println("Iteration: "+iterations);

            assignCells(siteGrid, sites, polygon);

            double absError;
            stable=true;
            for (Site site : sites) {
                // Pixel count divided by the analytic area gives a fraction comparable to the
                // desired share: in a 100×50 rectangle, 1250 pixels give 0.25.
                double currentArea = site.getCount()/area;
                site.setCurrentArea(currentArea);
                final double areaError = currentArea - site.getDesiredArea();
                absError = Math.abs(areaError);
                site.setError(absError);

                if (absError >= tolerance) stable = false;
                if (absError>maxError) {
                    maxError = absError;
                    this.maxError = areaError;
                }

                System.out.println(String.format("DesiredArea: %.3f CurrentArea: %.3f Error: %.3f Weight: %.3f", site.getDesiredArea(), currentArea, areaError, site.getWeight()));
            }

            System.out.println("Stable: " + stable + "\n");

            updateWeights(sites);

            for (Site site : sites) {
                adjustWeight(site);
            }

            iterations++;
        } while ((!stable || iterations<minIterations) && iterations<maxIterations);
        if (iterations>=maxIterations) {
            System.out.println("Iteration maximum reached: "+iterations + " Maximum Error: " + this.maxError);
        }

        final long stopTime = System.currentTimeMillis();
        System.out.println(String.format("Time: %.3f seconds", (stopTime - startTime) / 1000.0));

        return siteGrid;
    }

    /**
     * A weight smaller in size than minWeight is raised to minWeight with its sign kept, and zero
     * stays zero. The weight then grows by its own size times the relative area shortfall: weight
     * 10, desired 0.25 and current 0.2 give 10 + 10·0.05/0.25 = 12, while excess area lowers the
     * weight.
     */
    private void adjustWeight(Site site) {
        double weight = site.getWeight();

        if (Math.abs(weight) < minWeight) {
            weight = Math.signum(weight) * minWeight;
        }

        final double desiredArea = site.getDesiredArea();
        final double currentArea = site.getCurrentArea();
        weight = weight + (Math.abs(weight) * ( desiredArea - currentArea) / desiredArea);

        site.setWeight(weight);
    }

    /**
     * A larger weight lowers this distance at every pixel, so it enlarges the site's cell.
     */
    private double weightedDistance(Site site, int x, int y) {
        final Point2 position = site.getPosition();
        final double dx = position.x - x;
        final double dy = position.y - y;
        final double sqrt = Math.sqrt(dx * dx + dy * dy);
        return sqrt - site.getWeight();
    }

    /**
     * Statistics are reset so counts and centroids cover only this pass. Pixels outside the shape
     * are skipped, which leaves their grid cells null. At least one site is needed, and ties go to
     * the earlier site because only a strictly smaller distance replaces the current one.
     */
    private void assignCells(SiteGrid grid, Site[] sites, Shape polygon) {
        for (Site site : sites) {
            site.reset();
        }

        final Rectangle bounds = polygon.getBounds();
        for (int x=bounds.x; x<bounds.x + bounds.width; x++) {
            for (int y=bounds.y; y<bounds.y + bounds.height; y++) {
                if (!polygon.contains(x, y)) {
                    continue;
                }

                final Site firstSite = sites[0];
                Site site = firstSite;
                double distance = weightedDistance(firstSite, x, y);
                if (sites.length > 1) {
                    for (int i=1; i<sites.length; i++) {
                        final Site site1 = sites[i];
                        final double distance1 = weightedDistance(site1, x, y);

                        if (distance1 < distance) {
                            distance = distance1;
                            site = site1;
                        }
                    }
                }

                grid.setSite(x, y, site, distance);
                site.addSample(x, y);
            }
        }
    }

    /**
     * Update all sites' positions (and weights if possible).
     */
    private void updateWeights(Site[] sites) {

        // Sites with no pixels keep their position, since their centroid would be NaN.
        for (Site site : sites) {
            if (site.getCount() > 0) site.setPosition(site.computeCentroid());
        }

        // Finds the smallest positive ratio of squared centre distance to summed weights over all
        // pairs, and a ratio below 1 scales every weight. A pair with d² = 16 and weights 10 and
        // 22 gives 0.5, which halves all weights; a single site has no pairs, so nothing changes.
        double minRatio = Double.MAX_VALUE;
        for (int i = 0; i < sites.length; ++i)
        {
            for (int j = i + 1; j < sites.length; ++j)
            {
                final Point2 pi = sites[i].getPosition();
                final Point2 pj = sites[j].getPosition();

                final double d = pi.distanceSquaredTo(pj);
                double wi = sites[i].getWeight();
                double wj = sites[j].getWeight();
                double ratio = d / (wi + wj);

                if (0 < ratio && ratio < minRatio) {
                    minRatio = ratio;
                }
            }
        }

        if (minRatio >= 1) return;

        for (Site site : sites) {
            site.weight *= minRatio;
        }
    }

    private void initializeSites(Site[] sites, Shape polygon, double area) {
        // The spacing threshold min is about a quarter of each site's equal area share: area 10000
        // with 4 sites gives a share of 2500 and a half-side of 25, so positions must be at least
        // 25 pixels apart.
        final double pointArea = area/sites.length;

        final Rectangle bounds = polygon.getBounds();
        final List<Point2> points = new ArrayList<Point2>();

        final double sqrt = Math.sqrt(pointArea) / 2;
        int min = (int) Math.pow(sqrt,2);
        for (Site site : sites) {
            int x;
            int y;
            int j=0;
            boolean valid = false;
            do {
                x = (int) (random.nextDouble() * bounds.width + bounds.x);
                y = (int) (random.nextDouble() * bounds.height + bounds.y);

                valid = polygon.contains(x, y);

                for (Point2 point2 : points) {
                    if (point2.distanceSquaredTo(x, y)<min) {
                        valid = false;
                        break;
                    }
                }

            } while (j++<10000 && !valid);

            // Once the attempt limit is reached the message is printed and the last draw is kept,
            // whether or not it passed.
            if (j>=10000) {
                System.out.println("too many iterations per cell ");
            }
            site.setPosition(x, y);
            points.add(new Point2(x, y));
        }
    }

    // Shoelace formula
    private double polygonArea(Polygon p) {
        double area = 0.0;

        // Wraps the last vertex back to the first and takes the absolute value, so winding
        // direction does not matter: the unit square (0,0),(1,0),(1,1),(0,1) sums 0+1+1+0 = 2,
        // which gives area 1.
        for(int i=0; i< p.npoints; i++) {
            int j = i+1;
            if (j==p.npoints) {
                j = 0;
            }
            int x1 = p.xpoints[i];
            int y1 = p.ypoints[i];
            int x2 = p.xpoints[j];
            int y2 = p.ypoints[j];
            area += (x1*y2) - (x2*y1);
        }
        return Math.abs(area/2.0);
    }


    @Override
    public String toString() {
        return "Voronoi";
    }
}
