/*
 * Computes two shapes for a tree node from its children, for each pair of x and y column
 * variables: a bounding circle, returned as an Ellipse2D in data units, and a closed convex hull
 * path. Leaf children give one point each from their values in the two columns. For the circle,
 * group children give the four extreme points of their own ellipse; for the path, they give all
 * their leaf points. Points are normalized, linked into a sorted chain by addPoint, made into a
 * hull ring by computeHull, then mapped back with denormalize. Each result is cached per pair of
 * column indices.
 */
package com.daltevex.render;

import com.daltevex.filing.pair.Pair;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractHull extends RenderNode {
    /**
     * Keys are a Pair of the x and y column indices. A null ellipse is stored too, so containsKey
     * decides whether to recompute. Both caches are created on first use.
     */
    private Map ellipseCache;
    private Map pathCache;

    AbstractHull(TreeDataModel context) {
        super(context);
    }

    /**
     * The parent is cast to AbstractHull, so a hull node's parent must be an AbstractHull or the
     * cast throws ClassCastException.
     */
    public AbstractHull renderImage() {
        return (AbstractHull) super.getParent();
    }

    public Ellipse2D getBoundingEllipse(Variable xVariable, Variable yVariable) {
        if (this.ellipseCache == null) {
            this.ellipseCache = new HashMap();
        }
        int xColumn = xVariable.getIndexInTable();
        int yColumn = yVariable.getIndexInTable();
        Pair key = Pair.of(Integer.valueOf(xColumn), Integer.valueOf(yColumn));
        if (this.ellipseCache.containsKey(key)) {
            return (Ellipse2D) this.ellipseCache.get(key);
        }
        double radius = 0.0D;
        Vertex center = null;
        List points = collectHullPoints(xVariable, yVariable);
        computeHull(points);
        // One point gives a zero-radius circle at that point. No points leave center null, so a
        // null ellipse is cached for the pair.
        if (points.size() == 1) {
            center = (Vertex) points.get(0);
        } else if (points.size() > 1) {
            Vertex first = (Vertex) points.get(0);
            Vertex start = first;
            Vertex end = start.hullNext;
            Vertex apex;
            // With two points apex stays null, so the circle below has the segment between them as
            // its diameter.
            if (points.size() != 2) {
                // Searches the smallest circle enclosing the hull, moving the chord until no vertex sees it at an obtuse angle
                while (true) {
                    apex = null;
                    // Over the whole hull ring, the scan keeps the candidate with the smallest
                    // Vertex.angle(start, candidate, end), compared against 90 and 180.
                    double minAngle = 180.0D;
                    Vertex candidate = first;
                    do {
                        if ((candidate != start) && (candidate != end)) {
                            double angle = Vertex.angle(start, candidate, end);
                            if (angle < minAngle) {
                                minAngle = angle;
                                apex = candidate;
                            }
                        }
                        assert (candidate != null);
                        candidate = candidate.hullNext;
                    }
                    while (candidate != first);
                    // A smallest angle of 90 or more ends the search with apex null, which selects
                    // the circle with diameter start-end.
                    if (minAngle >= 90.0D) {
                        apex = null;
                        break;
                    }
                    // An angle above 90 at end replaces end with apex and rescans. Otherwise, an
                    // angle of at most 90 at start stops the search on the triangle start, end,
                    // apex, and a larger angle replaces start with apex.
                    if (Vertex.angle(apex, end, start) > 90.0D) {
                        end = apex;
                        continue;
                    }
                    if (Vertex.angle(end, start, apex) <= 90.0D) {
                        break;
                    }
                    start = apex;
                }
            } else {
                apex = null;
            }
            if (apex == null) {
                assert (end != null);
                assert (start != null);
                // Example: start (0,0) and end (4,0) give center (0,0) + (4,0) * 0.5 = (2,0) and
                // radius 2.
                center = start.add(end.subtract(start).scale(0.5D));
                radius = start.distance(center);
            } else {
                // The circle through start, end and apex is centered where the perpendicular
                // bisectors of start-apex and start-end cross. Example: start (0,0), end (4,0),
                // apex (0,4) give bisectors x=2 and y=2, so center (2,2) and radius about 2.83.
                Vertex halfToApex = apex.subtract(start).scale(0.5D);
                assert (end != null);
                Vertex halfToEnd = end.subtract(start).scale(0.5D);
                Vertex normalToApex = halfToApex.perpendicular();
                Vertex normalToEnd = halfToEnd.perpendicular();
                assert (start != null);
                Vertex apexMidpoint = start.add(halfToApex);
                Vertex endMidpoint = start.add(halfToEnd);
                center = Vertex.intersect(apexMidpoint, normalToApex, endMidpoint, normalToEnd);
                // If intersect yields null, center stays null and a null ellipse is cached.
                if (center != null) {
                    radius = center.distance(start);
                }
            }
        }
        Ellipse2D.Double ellipse;
        // The corners of the normalized bounding square are denormalized per axis, so the width
        // and height may differ in data units.
        if (center != null) {
            Number minX = denormalize(Double.valueOf(center.x - radius), xVariable);
            Number minY = denormalize(Double.valueOf(center.y - radius), yVariable);
            Number maxX = denormalize(Double.valueOf(center.x + radius), xVariable);
            Number maxY = denormalize(Double.valueOf(center.y + radius), yVariable);
            ellipse = new Ellipse2D.Double(minX.doubleValue(), minY.doubleValue(), maxX.doubleValue() - minX.doubleValue(), maxY.doubleValue() - minY.doubleValue());
        } else {
            ellipse = null;
        }
        this.ellipseCache.put(key, ellipse);
        return ellipse;
    }


    /**
     * This uses collectPoints, so groups add all their leaf points rather than their ellipses. The
     * ring is traced from the list head backward through hullPrev and closed. An empty list gives
     * an empty path, which is cached too.
     */
    public GeneralPath getHullPath(Variable xVariable, Variable yVariable) {
        if (this.pathCache == null) {
            this.pathCache = new HashMap();
        }
        int xColumn = xVariable.getIndexInTable();
        int yColumn = yVariable.getIndexInTable();
        Pair key = Pair.of(Integer.valueOf(xColumn), Integer.valueOf(yColumn));
        if (this.pathCache.containsKey(key)) {
            return (GeneralPath) this.pathCache.get(key);
        }
        List points = collectPoints(xVariable, yVariable);
        computeHull(points);
        GeneralPath path = new GeneralPath();
        if (points.size() > 0) {
            Vertex first = (Vertex) points.get(0);
            Vertex vertex = first;
            path.moveTo(denormalize(Double.valueOf(first.x), xVariable).doubleValue(), denormalize(Double.valueOf(first.y), yVariable).doubleValue());
            int vertexCount = 1;
            // The walk stops on returning to first or on a null hullPrev. With one point, hullPrev
            // is first itself, so the path is only moveTo and closePath.
            while ((vertex.hullPrev != null) && (vertex.hullPrev != first)) {
                vertex = vertex.hullPrev;
                path.lineTo(denormalize(Double.valueOf(vertex.x), xVariable).doubleValue(), denormalize(Double.valueOf(vertex.y), yVariable).doubleValue());
                vertexCount++;
            }
            path.closePath();
        }
        this.pathCache.put(key, path);
        return path;
    }

    /**
     * Links the given points into a closed hull ring through hullNext/hullPrev, walking the
     * sorted next chain. It assumes the first list element is the head of that chain.
     */
    void computeHull(List points) {
        if (points.size() < 1) {
            return;
        }
        Vertex first = (Vertex) points.get(0);
        if (points.size() == 1) {
            first.hullPrev = first;
            first.hullNext = first;
            return;
        }
        // Two points form a two-vertex ring, each being both hullNext and hullPrev of the other.
        if (points.size() == 2) {
            first.hullNext = first.next;
            first.hullPrev = first.next;
            first.next.hullPrev = first;
            first.next.hullNext = first;
            return;
        }
        // First chain of the hull along the sorted points, dropping vertices that make a wrong turn
        int chainLength = 2;
        Vertex chainTail = first.next;
        chainTail.hullNext = null;
        chainTail.hullPrev = first;
        first.hullNext = chainTail;
        first.hullPrev = null;
        // Each later vertex in next order is unlinked first. The tail is then popped while the
        // turn test is positive and more than one vertex remains, and the vertex is appended as
        // the new tail.
        for (Vertex current = first.next.next; current != null; current = current.next) {
            current.hullPrev = null;
            current.hullNext = null;
            double signedArea;
            do {
                // Twice the signed area of the triangle hullPrev, chainTail, current; a
                // positive value means a turn that would make the chain non-convex.
                signedArea = chainTail.hullPrev.x * (chainTail.y - current.y) + chainTail.x * (current.y - chainTail.hullPrev.y) + current.x * (chainTail.hullPrev.y - chainTail.y);
                // Example: hullPrev (0,0), chainTail (1,0), current (1,1) give 0*(0-1) + 1*(1-0) +
                // 1*(0-0) = 1. So (1,0) is dropped, and the length falls to 1, which ends the
                // loop.
                if (signedArea > 0.0D) {
                    chainTail = chainTail.hullPrev;
                    chainTail.hullNext.hullPrev = null;
                    chainTail.hullNext = null;
                    chainLength--;
                }
            }
            while ((signedArea > 0.0D) && (chainLength > 1));
            current.hullPrev = chainTail;
            chainTail.hullNext = current;
            chainTail = current;
            chainLength++;
        }
        Vertex chainEnd;
        // The loop has no body: the header walks next from first to the first vertex whose
        // hullNext is null.
        for (chainEnd = first; chainEnd.hullNext != null; chainEnd = chainEnd.next) {
        }
        assert (chainEnd != first);
        // Second chain closes the hull from the end of the first one back to the first vertex
        Vertex returnTail = chainEnd;
        returnTail.hullNext = first;
        returnTail.hullPrev = null;
        first.hullPrev = returnTail;
        int returnLength = 2;
        // Only vertices whose hullNext is still null are taken. The test mirrors the first pass,
        // popping while the area is negative and linking each kept vertex so that its hullNext
        // leads back toward first.
        for (Vertex current = returnTail.next; current != null; current = current.next) {
            if (current.hullNext == null) {
                double signedArea;
                do {
                    signedArea = returnTail.hullNext.x * (returnTail.y - current.y) + returnTail.x * (current.y - returnTail.hullNext.y) + current.x * (returnTail.hullNext.y - returnTail.y);
                    if (signedArea < 0.0D) {
                        returnTail = returnTail.hullNext;
                        returnTail.hullPrev.hullNext = null;
                        returnTail.hullPrev = null;
                        returnLength--;
                    }
                }
                while ((signedArea < 0.0D) && (returnLength > 1));
                current.hullNext = returnTail;
                returnTail.hullPrev = current;
                returnTail = current;
                returnLength++;
            }
        }
    }

    /**
     * Every child must be an AbstractHull. Leaves add their normalized x and y column values.
     * Groups add (minX, centerY), (centerX, minY), (centerX, maxY) and (maxX, centerY) of their
     * own ellipse, which computes and caches that ellipse recursively. A null ellipse adds
     * nothing.
     */
    private List collectHullPoints(Variable xVariable, Variable yVariable) {
        ArrayList points = new ArrayList();
        Vertex head = null;
        for (AbstractHull child : (Iterable<AbstractHull>) getChildren()) {
            Ellipse2D childEllipse;
            if (child.isLeaf()) {
                child.updateScale(null);
                head = addPoint(points, head, normalize((Number) child.getChild(xVariable.getIndexInTable()), xVariable), normalize((Number) child.getChild(yVariable.getIndexInTable()), yVariable));
            } else {
                childEllipse = child.getBoundingEllipse(xVariable, yVariable);
                if (childEllipse != null) {
                    Number minX = normalize(Double.valueOf(childEllipse.getMinX()), xVariable);
                    Number centerX = normalize(Double.valueOf(childEllipse.getCenterX()), xVariable);
                    Number maxX = normalize(Double.valueOf(childEllipse.getMaxX()), xVariable);
                    Number minY = normalize(Double.valueOf(childEllipse.getMinY()), yVariable);
                    Number centerY = normalize(Double.valueOf(childEllipse.getCenterY()), yVariable);
                    Number maxY = normalize(Double.valueOf(childEllipse.getMaxY()), yVariable);
                    head = addPoint(points, head, minX, centerY);
                    head = addPoint(points, head, centerX, minY);
                    head = addPoint(points, head, centerX, maxY);
                    head = addPoint(points, head, maxX, centerY);
                }
            }
        }
        return points;
    }

    /**
     * This gathers every leaf point below this node. Points from a group's recursive result are
     * added again as new vertices in this node's own sorted chain.
     */
    List collectPoints(Variable xVariable, Variable yVariable) {
        ArrayList points = new ArrayList();
        Vertex head = null;
        for (AbstractHull child : (Iterable<AbstractHull>) getChildren()) {
            if (child.isLeaf()) {
                child.updateScale(null);
                head = addPoint(points, head, normalize((Number) child.getChild(xVariable.getIndexInTable()), xVariable), normalize((Number) child.getChild(yVariable.getIndexInTable()), yVariable));
            } else {
                List childPoints = child.collectPoints(xVariable, yVariable);
                for (Vertex point : (List<Vertex>) childPoints) {
                    head = addPoint(points, head, Double.valueOf(point.x), Double.valueOf(point.y));
                }
            }
        }
        return points;
    }

    /**
     * A point with a null coordinate is skipped. The first vertex goes to index 0 and becomes
     * head, and later vertices go through head.insert. When insert returns true, a vertex with no
     * previous link is put at index 0, where computeHull reads the chain head; otherwise it is
     * appended. When insert returns false, the vertex is not stored.
     */
    private Vertex addPoint(List points, Vertex head, Number x, Number y) {
        if ((x == null) || (y == null)) {
            return head;
        }
        Vertex vertex = new Vertex(x.doubleValue(), y.doubleValue());
        if (head == null) {
            points.add(0, vertex);
            head = vertex;
        } else if (head.insert(vertex)) {
            if (vertex.previous == null) {
                points.add(0, vertex);
            } else {
                points.add(vertex);
            }
        }
        return head;
    }

    /**
     * Callers using the RenderNode type get the same AbstractHull-cast parent as renderImage.
     */
    @Override
    public RenderNode getParent() {
        return renderImage();
    }
}
