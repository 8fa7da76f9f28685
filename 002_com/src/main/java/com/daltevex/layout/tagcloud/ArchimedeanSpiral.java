package com.daltevex.layout.tagcloud;

public class ArchimedeanSpiral {

    private final double scale;

    /**
     * One revolution is 2 pi radians, so the radius grows by distBetweenArms per turn.
     */
    public ArchimedeanSpiral(double distBetweenArms) {
        //distBetweenArms is the distance between the spiral arms
        //so one revolution (2 pi), the radius grows by this amount.
        final double fullRev = Math.PI * 2.0f;
        this.scale = distBetweenArms / fullRev;
    }

    public void pointAt(double radians, Point2 dstPoint) {
        double dist = radiusAt(radians);
        dstPoint.x =  dist * Math.cos( radians );
        dstPoint.y = dist * Math.sin(radians);
    }

    public double radiusAt(double rad) {
        // Radius grows linearly with angle, which is what keeps the arms evenly spaced.
        return scale * rad;
    }
}
