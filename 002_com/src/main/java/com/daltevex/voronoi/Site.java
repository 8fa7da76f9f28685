/*
 * Per-site state for the relaxation: the target area fraction, position, weight and running pixel
 * statistics. Each pass calls reset and then addSample for every pixel the site wins. After that,
 * getCount and computeCentroid feed the area check and the next position.
 */
package com.daltevex.voronoi;

import com.daltevex.render.ShapeTarget;

public class Site {

    /**
     * Number of pixels assigned in the current pass; reset sets it back to zero.
     */
    private int count;
    private double desiredArea;
    private final Point2 position = new Point2();
    /**
     * Public, and written directly by the weight scaling in updateWeights as well as through
     * setWeight.
     */
    public double weight;
    private double currentArea;
    private long sumX = 0;
    private long sumY = 0;
    private final Point2 centroid = new Point2();
    private int minX = Integer.MAX_VALUE;
    private int maxX = 0;
    private int minY = Integer.MAX_VALUE;
    private int maxY = 0;
    private int index;
    private final ShapeTarget owner;
    private double error;

    public Site(double desiredArea, ShapeTarget owner) {
        this.desiredArea = desiredArea;
        this.owner = owner;
        this.weight = 1;
    }

    public int getCount() {
        return count;
    }

    public double getDesiredArea() {
        return desiredArea;
    }

    public Point2 getPosition() {
        return position;
    }

    public double getWeight() {
        return weight;
    }

    public void setPosition(int x, int y) {
        position.setLocation(x, y);
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setCurrentArea(double currentArea) {
        this.currentArea = currentArea;
    }

    public double getCurrentArea() {
        return currentArea;
    }

    public void addSample(int x, int y) {
        count++;
        minX = Math.min(x, minX);
        maxX = Math.max(x, maxX);
        minY = Math.min(y, minY);
        maxY = Math.max(y, maxY);
        sumX += x;
        sumY += y;
    }

    public void reset() {
        sumX = 0;
        sumY = 0;
        minX = Integer.MAX_VALUE;
        maxX = 0;
        minY = Integer.MAX_VALUE;
        maxY = 0;
        count = 0;
    }

    /**
     * Divides the coordinate sums by count, so count must be positive; with no samples the result
     * is NaN. The same centroid object is overwritten and returned on every call.
     */
    public Point2 computeCentroid() {
        centroid.x = ((double) sumX) / count;
        centroid.y = ((double) sumY) / count;
        return centroid;
    }

    public void setPosition(Point2 p) {
        this.position.setLocation(p);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ShapeTarget getOwner() {
        return owner;
    }

    public void setError(double error) {
        this.error = error;
    }

}
