package com.jidesoft.tooltip.shapes;

import com.jidesoft.tooltip.BalloonShape;
import com.jidesoft.tooltip.BalloonTip;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * This shape demonstrates how a more complicated shape can be created.
 * <p/>
 * The main shape is an oval and an arrow comes out of the oval at a certain angle (default to 240 degree).
 * <p/>
 * For the hot spot, for now the bottom-left of the balloon is hard coded as the hot spot.
 */
class OvalBalloonShape implements BalloonShape {

    /**
     * The arrow's vertex sits (1 + arrowRadiumRatio) times as far from the ellipse center as the
     * ellipse point at angle. With 0.618 it is 1.618 times as far.
     */
    protected double arrowRadiumRatio = 0.618;
    /**
     * In degrees, counterclockwise from the positive x axis with y pointing down, so 240 points
     * down-left. It also picks which corner the ellipse is pushed into.
     */
    protected int angle = 240;
    /**
     * The arm points lie at angle - arrowAngle / 2 and angle + arrowAngle / 2, using integer
     * division. With 240 and 20 they are at 230 and 250.
     */
    protected int arrowAngle = 20;
    protected Ellipse2D.Double ellipse;
    protected GeneralPath triangle;
    protected Shape outline;

    @Override
    public Shape createOutline(Dimension balloonSize, Dimension contentSize) {
        // Built once and cached, so later calls ignore the sizes passed in. The ellipse and
        // triangle are also shared with getEdgeDistance, and whichever runs first fixes them.
        if (outline == null) {
            if (ellipse == null) {
                ellipse = createEllipse2D(contentSize, balloonSize);
            }
            if (triangle == null) {
                triangle = createArrowTriangle(balloonSize, contentSize);
            }
            // Area merges the overlapping ellipse and triangle into one outline with no seam where
            // they meet.
            Area area = new Area(ellipse);
            area.add(new Area(triangle));
            outline = area;
        }
        return outline;
    }

    /**
     * Gets the location for the owner of the tooltip to determine where to show the tooltip.
     *
     * @param preferredSize the preferred size of the balloon.
     * @return the location of top left non-transparent area.
     */
    @Override
    public Point getHotSpot(Dimension preferredSize) {
        // Always the bottom-left corner, whatever the arrow angle.
        return new Point(0, preferredSize.height);
    }

    /**
     * Both arm points lie on the ellipse, so the base of the triangle overlaps the oval and the
     * union has no gap.
     */
    private GeneralPath createArrowTriangle(Dimension balloonSize, Dimension contentSize) {
        Point2D.Double vertext = getVertext(balloonSize, contentSize);
        Point2D.Double a1 = getArmPoint(balloonSize, contentSize, angle - arrowAngle / 2);
        Point2D.Double a2 = getArmPoint(balloonSize, contentSize, angle + arrowAngle / 2);

        GeneralPath arrowTriangle = new GeneralPath();
        arrowTriangle.moveTo((float) vertext.x, (float) vertext.y);
        arrowTriangle.lineTo((float) a1.x, (float) a1.y);
        arrowTriangle.lineTo((float) a2.x, (float) a2.y);
        arrowTriangle.lineTo((float) vertext.x, (float) vertext.y);
        arrowTriangle.closePath();
        return arrowTriangle;
    }

    /**
     * Computes the coordinates of the one arm point on the ellipse which the arrow triangle touches.
     *
     * @param balloonSize the preferred size of the tooltip.
     * @param contentSize the size of the content in the balloon.
     * @param angleWithU  the angle of the arm point.
     * @return the arm point coordinates.
     */
    protected Point2D.Double getArmPoint(Dimension balloonSize, Dimension contentSize, int angleWithU) {
        // Radii are sqrt(2) times the half sizes, so the ellipse passes through the corners of the
        // content: (ow/rw)^2 + (oh/rh)^2 = 1/2 + 1/2. Content 100x40 gives rw 70.7 and rh 28.3.
        double ow = contentSize.width / 2.0;
        double oh = contentSize.height / 2.0;
        // radii of the ellipse
        double rw = ow * Math.sqrt(2.0);
        double rh = oh * Math.sqrt(2.0);

        // This reduces the field that getEllipseCenter reads, not angleWithU; intersectPoint
        // reduces that itself.
        angle = angle % 360;
        // the point on the ellipse at the given angle, relative to the center of the ellipse
        Point2D rPoint = intersectPoint(angleWithU, rw, rh);
        // convert the coordinates back.
        Point2D center = getEllipseCenter(balloonSize, rw, rh);
        return new Point2D.Double(center.getX() + rPoint.getX(), center.getY() + rPoint.getY());
    }

    /**
     * Computes the coordinates of the vertext of the arrow triangle.
     *
     * @param balloonSize the preferred size of the tooltip.
     * @param contentSize the size of the content in the balloon.
     * @return the vertext coordinates.
     */
    protected Point2D.Double getVertext(Dimension balloonSize, Dimension contentSize) {
        double ow = contentSize.width / 2.0;
        double oh = contentSize.height / 2.0;
        // radii of the ellipse
        double rw = ow * Math.sqrt(2.0);
        double rh = oh * Math.sqrt(2.0);

        angle = angle % 360;
        // the point on the ellipse at the arrow angle, relative to the center of the ellipse
        Point2D.Double iPoint = intersectPoint(angle, rw, rh);
        // enlarge the length to the vertext
        iPoint.x = iPoint.x * (1 + arrowRadiumRatio);
        iPoint.y = iPoint.y * (1 + arrowRadiumRatio);
        // convert the coordinates back.
        Point2D center = getEllipseCenter(balloonSize, rw, rh);
        return new Point2D.Double(center.getX() + iPoint.getX(), center.getY() + iPoint.getY());
    }

    /**
     * Calculates the point on the ellipse at the given angle, relative to the center of the ellipse. The angle is
     * counted counterclockwise from the positive x axis, with the y axis pointing down.
     *
     * @param angle the angle in degrees.
     * @param rw    the horizontal radius of the ellipse.
     * @param rh    the vertical radius of the ellipse.
     * @return the point on the ellipse.
     */
    protected Point2D.Double intersectPoint(int angle, double rw, double rh) {
        // Java's % keeps the sign, so -10 stays -10. It falls into the last branch, and
        // getNormalAngle gives 370, whose tangent equals that of 10, yielding the point for 350.
        angle %= 360;
        // Axis angles are returned directly because tan is infinite at 90 and 270 and the quadrant
        // tests below exclude them.
        if (angle == 0) {
            return new Point2D.Double(rw, 0);
        } else if (angle == 90) {
            return new Point2D.Double(0, -rh);
        } else if (angle == 180) {
            return new Point2D.Double(-rw, 0);
        } else if (angle == 270) {
            return new Point2D.Double(0, rh);
        }
        else
        {
            // from x^2/a^2 + y^2/b^2 = 1 and tan(angle) = y/x follows x = a*b/sqrt(a^2*tan(angle)^2 + b^2).
            double tanA = Math.tan(Math.PI * getNormalAngle(angle) / 180);
            double x = rw * rh / Math.sqrt((rw * rw * tanA * tanA + rh * rh));
            double y = tanA * x;
            if (angle > 0 && angle < 90) {
                return new Point2D.Double(x, -y);
            } else if (angle > 90 && angle < 180) {
                return new Point2D.Double(-x, -y);
            } else if (angle > 180 && angle < 270) {
                return new Point2D.Double(-x, y);
            } else {
                return new Point2D.Double(x, y);
            }
        }
    }

    /**
     * Calculates the coordinates of the center of the oval.
     *
     * @param balloonSize the preferred size of the tooltip.
     * @param rw          the horizontal radius of the ellipse.
     * @param rh          the vertical radius of the ellipse.
     * @return the coordinates of the center of the oval.
     */
    private Point2D.Double getEllipseCenter(Dimension balloonSize, double rw, double rh) {
        // The center is placed so the ellipse touches the balloon edges away from the arrow,
        // leaving room for it. For 270 to 360 the defaults keep it top-left. This must match the
        // placement in createEllipse2D.
        double ellipseX = rw;
        double ellipseY = rh;
        if (angle >= 0 && angle < 90) {
            ellipseX = rw;
            ellipseY = balloonSize.height - rh;
        }
        else if (angle >= 90 && angle < 180)
        {
            ellipseX = balloonSize.width - rw;
            ellipseY = balloonSize.height - rh;
        }
        else if (angle >= 180 && angle < 270)
        {
            ellipseX = balloonSize.width - rw;
            ellipseY = rh;
        }
        return new Point2D.Double(ellipseX, ellipseY);
    }

    /**
     * Gets the insets which is the gap between the outline of the shape and the content of the balloon.
     * <p/>
     * The insets are large enough to fully contain the content of the balloon, plus the arrow on the side it points
     * to. For angles other than 0, 90, 180 and 270, the point on the ellipse is found from x^2/a^2 + y^2/b^2 = 1 and
     * tan(angle) = y/x, which gives x = a*b/sqrt(a^2*tan(angle)^2 + b^2).
     *
     * @param preferredSize the preferred size of the balloon.
     * @return the insets.
     */
    @Override
    public Insets getInsets(Dimension preferredSize) {
        // The half sizes get 10 and 5 pixels of padding before the sqrt(2) scaling.
        double ow = preferredSize.width / 2.0 + 10;
        double oh = preferredSize.height / 2.0 + 5;
        // radii of the oval
        double rw = ow * Math.sqrt(2.0);
        double rh = oh * Math.sqrt(2.0);

        // The gap between a content edge and the ellipse bound is r - r / sqrt(2). A half width of
        // 60 gives rw 84.85 and an inset of 24.
        int topAndBottom = (int) (rh - oh);
        int leftAndRight = (int) (rw - ow);

        // At axis angles the arrow sticks straight out on one side, so only that side's inset
        // reaches the vertex.
        if (angle == 0) {
            // same as the triangle
            double rw2 = (1 + arrowRadiumRatio) * rw;
            return new Insets(topAndBottom, leftAndRight, topAndBottom, (int) (rw2 - ow));
        } else if (angle == 90) {
            // same as the triangle
            double rh2 = (1 + arrowRadiumRatio) * rh;
            return new Insets((int) (rh2 - oh), leftAndRight, topAndBottom, leftAndRight);
        } else if (angle == 180) {
            // same as the triangle
            double rw2 = (1 + arrowRadiumRatio) * rw;
            return new Insets(topAndBottom, (int) (rw2 - ow), topAndBottom, leftAndRight);
        } else if (angle == 270) {
            // same as the triangle
            double rh2 = (1 + arrowRadiumRatio) * rh;
            return new Insets(topAndBottom, leftAndRight, (int) (rh2 - oh), leftAndRight);
        }

        // for other angles, the intersect point is calculated from the ellipse equation
        double radian = Math.PI * getNormalAngle(angle) / 180;
        double tan = Math.tan(radian);
        double x = rw * rh / Math.sqrt((rw * rw * tan * tan + rh * rh));
        double y = tan * x;
        // r3 is the center-to-ellipse distance at the reduced angle. xx and yy are the
        // non-negative extents of the vertex, assigned to sides below.
        double r3 = Math.sqrt(x * x + y * y);
        // the intersect length extended by the arrow
        double r4 = (1 + arrowRadiumRatio) * r3;
        double xx = r4 * Math.cos(radian);
        double yy = r4 * Math.sin(radian);

        int arrowLeftAndRight = (int) (xx - ow);
        // The arrow's extent never shrinks an inset below the plain oval gap.
        if (arrowLeftAndRight < leftAndRight) {
            arrowLeftAndRight = leftAndRight;
        }
        int arrowTopAndBottom = (int) (yy - oh);
        if (arrowTopAndBottom < topAndBottom) {
            arrowTopAndBottom = topAndBottom;
        }
        // The quadrant decides which two sides carry the arrow; 0 to 90 points up-right, so top
        // and right.
        if (angle > 0 && angle < 90) {
            return new Insets(arrowTopAndBottom, leftAndRight, topAndBottom, arrowLeftAndRight);
        } else if (angle > 90 && angle < 180) {
            return new Insets(arrowTopAndBottom, arrowLeftAndRight, topAndBottom, leftAndRight);
        } else if (angle > 180 && angle < 270) {
            return new Insets(topAndBottom, arrowLeftAndRight, arrowTopAndBottom, leftAndRight);
        } else {
            return new Insets(topAndBottom, leftAndRight, arrowTopAndBottom, arrowLeftAndRight);
        }
    }

    /**
     * Gets the angle in the range between 0 and 90. Used only in this class.
     *
     * @param _angle the angle in degrees.
     * @return angle in the range between 0 and 90.
     */
    private int getNormalAngle(int _angle) {
        // Exactly 0, 90, 180 or 270 land in the last branch (90 gives 270), so callers handle axis
        // angles before calling this.
        if (_angle > 0 && _angle < 90) {  // 0 to 90
            return (_angle);
        } else if (_angle > 90 && _angle < 180) { // 90 to 180
            return (180 - _angle);
        } else if (_angle > 180 && _angle < 270) { // 180 to 270
            return (_angle - 180);
        } else { // 270 to 360
            return (360 - _angle);
        }
    }

    /**
     * Calculates the distance from a point to this shape's edge. This method doesn't depend on the actual outline of
     * the shape, it's only an idea of the distance to the edge.
     *
     * @param p       the point
     * @param balloon the balloon.
     * @return the distance from the point to the edge of this shape. Negative means inside, 0 means outside.
     */
    @Override
    public double getEdgeDistance(Point p, BalloonTip balloon) {
        // Sizes are used only if the ellipse or triangle has not been built yet; otherwise the
        // cached pieces are measured.
        Dimension balloonSize = balloon.getBalloonSize();
        Dimension contentSize = balloon.getContentSize();
        if (ellipse == null) {
            ellipse = createEllipse2D(contentSize, balloonSize);
        }
        if (triangle == null) {
            triangle = createArrowTriangle(balloonSize, contentSize);
        }
        // Results are negative inside and 0 anywhere outside both pieces.
        boolean inEllipse = ellipse.contains(p);
        boolean inTriangle = triangle.contains(p);

        if (inEllipse && inTriangle) {
            // in the joint part, return the distance by the point to the two arms
            return getJointPartDistance(p, balloonSize, contentSize);
        } else if (inEllipse && !inTriangle) {
            // in ellipse but not in triangle
            return getEllipseEdgeDistance(ellipse, p, balloonSize, contentSize);
        } else if (!inEllipse && inTriangle) {
            // the arrow triangle part
            return getTriangleDistance(p, balloonSize, contentSize);
        } else {
            // not in the ellipse nor in the arrow triangle.
            return 0;
        }
    }

    protected Ellipse2D.Double createEllipse2D(Dimension contentSize, Dimension balloonSize) {
        double ow = contentSize.width / 2.0;
        double oh = contentSize.height / 2.0;
        // radii of the oval
        double rw = ow * Math.sqrt(2.0);
        double rh = oh * Math.sqrt(2.0);

        angle = angle % 360;
        // Sizes truncate to int. diffW and diffH put the ellipse flush against the right or bottom
        // edge, opposite the arrow's quadrant.
        int ellipseW = (int) (2 * rw);
        int ellipseH = (int) (2 * rh);
        int diffW = (int) (balloonSize.width - 2 * rw);
        int diffH = (int) (balloonSize.height - 2 * rh);
        if (angle >= 0 && angle < 90) {
            return new Ellipse2D.Double(0, diffH, ellipseW, ellipseH);
        }
        else if (angle >= 90 && angle < 180)
        {
            return new Ellipse2D.Double(diffW, diffH, ellipseW, ellipseH);
        }
        else if (angle >= 180 && angle < 270)
        {
            return new Ellipse2D.Double(diffW, 0, ellipseW, ellipseH);
        }
        else
        {
            return new Ellipse2D.Double(0, 0, ellipseW, ellipseH);
        }

    }

    /**
     * Calculates the distance in the case where the point is in the ellipse but out of triangle.
     *
     * @param ellipse3D   the ellipse of this shape.
     * @param point       the point.
     * @param balloonSize the preferred size of the tooltip.
     * @param contentSize the size of the content in the balloon.
     * @return the distance from the point to the edge.
     */
    private double getEllipseEdgeDistance(Ellipse2D.Double ellipse3D, Point point, Dimension balloonSize, Dimension contentSize) {
        double px = point.x;
        double py = point.y;
        // center of ellipse
        double cx = ellipse3D.x + ellipse3D.width / 2.;
        double cy = ellipse3D.y + ellipse3D.height / 2.;
        // delta x
        double dx = px - cx;
        // delta y
        double dy = py - cy;

        // center to point distance
        double distance = Math.sqrt(dx * dx + dy * dy);

        // horizontal radius
        double r1x = ellipse3D.width / 2.;
        // vertical radius
        double r1y = ellipse3D.height / 2.;

        // Within a pixel of the center's axes the plain radius difference is used, so dy / dx
        // below never divides by a near-zero dx. At the center itself the result is minus the
        // larger radius.
        if ((int) dx == 0) {
            if ((int) dy == 0) {
                return -Math.max(r1x, r1y);
            } else {
                return distance - r1y;
            }
        } else if ((int) dy == 0) {
            return distance - r1x;
        }

        Point2D.Double a1 = getArmPoint(balloonSize, contentSize, angle - arrowAngle / 2);
        Point2D.Double a2 = getArmPoint(balloonSize, contentSize, angle + arrowAngle / 2);

        Point2D.Double center = new Point2D.Double(cx, cy);
        Line2D.Double line1 = new Line2D.Double(center, a1);
        Line2D.Double line2 = new Line2D.Double(center, a2);

        // A point between the two center-to-arm lines lies in the area the arrow joins, so it is
        // measured to the nearer arm point.
        int ccw1 = line1.relativeCCW(point);
        int ccw2 = line2.relativeCCW(point);

        if (ccw1 > 0 && ccw2 < 0) {
            // in joint part
            return -Math.min(point.distance(a1), point.distance(a2));
        }
        else
        {
            // outside the joint part, we use the approximate algorithm to get the distance to ellipse edge.
            double k = dy / dx;
            return distance - r1x * r1y * Math.sqrt((k * k + 1) / (r1x * r1x * k * k + r1y * r1y));
        }

    }

    /**
     * Gets the distance from a point to the joint part of the arrow triangle and the oval, using the distances to
     * the two arm points.
     *
     * @param p           the point.
     * @param balloonSize the preferred size of the tooltip.
     * @param contentSize the size of the content in the balloon.
     * @return the negated distance to the nearest arm point.
     */
    private double getJointPartDistance(Point p, Dimension balloonSize, Dimension contentSize) {
        // Negated so that points inside read as negative.
        Point2D.Double a1 = getArmPoint(balloonSize, contentSize, angle - arrowAngle / 2);
        Point2D.Double a2 = getArmPoint(balloonSize, contentSize, angle + arrowAngle / 2);

        double dis1 = p.distance(a1);
        double dis2 = p.distance(a2);
        return -Math.min(dis1, dis2);
    }


    /**
     * Gets the distance to the triangle.
     *
     * @param p           the point.
     * @param balloonSize the preferred size of the tooltip.
     * @param contentSize the size of the content in the balloon.
     * @return the negated distance to the nearest edge of the arrow triangle.
     */
    private double getTriangleDistance(Point p, Dimension balloonSize, Dimension contentSize) {
        Point2D.Double vertext = getVertext(balloonSize, contentSize);
        Point2D.Double a1 = getArmPoint(balloonSize, contentSize,  angle - arrowAngle / 2);
        Point2D.Double a2 = getArmPoint(balloonSize, contentSize,  angle + arrowAngle / 2);

        Line2D.Double triangleEdge1 = new Line2D.Double(vertext, a1);
        Line2D.Double triangleEdge2 = new Line2D.Double(vertext, a2);

        // Only the two slanted edges count; the base along the ellipse is not measured.
        double dis1 = triangleEdge1.ptSegDist(p);
        double dis2 = triangleEdge2.ptSegDist(p);
        return -Math.min(dis1, dis2);
    }
}
