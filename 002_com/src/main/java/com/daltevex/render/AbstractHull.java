package com.daltevex.render;

import com.daltevex.filing.pair.Pair;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Node that can compute, per pair of variables, a bounding circle and a convex hull outline from
 * its leaves and sub-nodes, caching each result by the pair of column indexes.
 */
public abstract class AbstractHull extends RenderNode {
    private Map ellipseCache;
    private Map pathCache;

    AbstractHull(TreeDataModel paramTreeDataModel) {
        super(paramTreeDataModel);
    }

    /**
     * Casts the parent to AbstractHull, so a parent of any other RenderNode type makes this throw
     * ClassCastException.
     */
    public AbstractHull renderImage() {
        return (AbstractHull) super.getParent();
    }

    /**
     * Returns the smallest enclosing circle of the hull points in normalized space, mapped back
     * through denormalize, so it is an ellipse once the two axes scale differently.
     */
    public Ellipse2D getBoundingEllipse(Variable paramRenderingVariable1, Variable paramRenderingVariable2) {
        // Created lazily, so a node that is never asked for an ellipse holds no map.
        if (this.ellipseCache == null) {
            this.ellipseCache = new HashMap();
        }
        int i = paramRenderingVariable1.getIndexInTable();
        int j = paramRenderingVariable2.getIndexInTable();
        // The key is ordered: (a, b) and (b, a) are cached separately because x and y swap.
        Pair localPair = Pair.of(Integer.valueOf(i), Integer.valueOf(j));
        // containsKey rather than a null check, because a null result for a node with no points is
        // also cached.
        if (this.ellipseCache.containsKey(localPair)) {
            return (Ellipse2D) this.ellipseCache.get(localPair);
        }
        double d = 0.0D;
        Vertex center = null;
        // Sub-nodes contribute four extreme points of their own circle instead of all their
        // points, which keeps the input small but makes the circle an approximation.
        List localList = collectHullPoints(paramRenderingVariable1, paramRenderingVariable2);
        computeHull(localList);
        // A single point gives a circle of radius zero centred on it; an empty list leaves center
        // null and the result null.
        if (localList.size() == 1) {
            center = (Vertex) localList.get(0);
        } else if (localList.size() > 1) {
            Vertex first = (Vertex) localList.get(0);
            Vertex start = first;
            Vertex end = start.hullNext;
            Vertex apex;
            // With exactly two points the circle is the one whose diameter is the chord between
            // them.
            if (localList.size() != 2) {
                // Searches the smallest circle enclosing the hull, moving the chord until no vertex sees it at an obtuse angle
                while (true) {
                    apex = null;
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
                    if (minAngle >= 90.0D) {
                        apex = null;
                        break;
                    }
                    // An obtuse angle at end means end lies inside the circle through start and
                    // apex, so the chord moves to start-apex.
                    if (Vertex.angle(apex, end, start) > 90.0D) {
                        end = apex;
                        continue;
                    }
                    // When the angle at start is also acute, the three points form an acute
                    // triangle and its circumcircle is the answer.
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
                // Midpoint of the chord; e.g. start (0,0) and end (4,0) give centre (2,0) and
                // radius 2.
                center = start.add(end.subtract(start).scale(0.5D));
                d = start.distance(center);
            } else {
                // Circumcentre as the crossing of the perpendicular bisectors of start-apex and
                // start-end.
                Vertex halfToApex = apex.subtract(start).scale(0.5D);
                assert (end != null);
                Vertex halfToEnd = end.subtract(start).scale(0.5D);
                Vertex normalToApex = halfToApex.perpendicular();
                Vertex normalToEnd = halfToEnd.perpendicular();
                assert (start != null);
                Vertex apexMidpoint = start.add(halfToApex);
                Vertex endMidpoint = start.add(halfToEnd);
                center = Vertex.intersect(apexMidpoint, normalToApex, endMidpoint, normalToEnd);
                // intersect can return null, for instance for collinear points; then no ellipse is
                // produced and null is cached.
                if (center != null) {
                    d = center.distance(start);
                }
            }
        }
        Ellipse2D.Double ellipse;
        if (center != null) {
            // Bounds are computed per axis in normalized space and then denormalized, so each
            // variable's scale stretches its own axis.
            Number minX = denormalize(Double.valueOf(center.x - d), paramRenderingVariable1);
            Number minY = denormalize(Double.valueOf(center.y - d), paramRenderingVariable2);
            Number maxX = denormalize(Double.valueOf(center.x + d), paramRenderingVariable1);
            Number maxY = denormalize(Double.valueOf(center.y + d), paramRenderingVariable2);
            ellipse = new Ellipse2D.Double(minX.doubleValue(), minY.doubleValue(), maxX.doubleValue() - minX.doubleValue(), maxY.doubleValue() - minY.doubleValue());
        } else {
            ellipse = null;
        }
        this.ellipseCache.put(localPair, ellipse);
        return ellipse;
    }


    /**
     * Returns the closed convex hull outline of every leaf point below this node, cached per
     * ordered pair of column indexes like the ellipse.
     */
    public GeneralPath getHullPath(Variable paramRenderingVariable1, Variable paramRenderingVariable2) {
        if (this.pathCache == null) {
            this.pathCache = new HashMap();
        }
        int i = paramRenderingVariable1.getIndexInTable();
        int j = paramRenderingVariable2.getIndexInTable();
        Pair localPair = Pair.of(Integer.valueOf(i), Integer.valueOf(j));
        if (this.pathCache.containsKey(localPair)) {
            return (GeneralPath) this.pathCache.get(localPair);
        }
        // Unlike the ellipse, this collects every descendant leaf point, not approximations of
        // sub-nodes.
        List localList = collectPoints(paramRenderingVariable1, paramRenderingVariable2);
        computeHull(localList);
        GeneralPath localGeneralPath = new GeneralPath();
        // No points gives an empty path, which is still cached.
        if (localList.size() > 0) {
            Vertex localVertex1 = (Vertex) localList.get(0);
            Vertex localVertex2 = localVertex1;
            localGeneralPath.moveTo(denormalize(Double.valueOf(localVertex1.x), paramRenderingVariable1).doubleValue(), denormalize(Double.valueOf(localVertex1.y), paramRenderingVariable2).doubleValue());
            int k = 1;
            // Walks hullPrev from the first vertex until it returns to it; the null check stops
            // the walk on a chain that is not closed.
            while ((localVertex2.hullPrev != null) && (localVertex2.hullPrev != localVertex1)) {
                localVertex2 = localVertex2.hullPrev;
                localGeneralPath.lineTo(denormalize(Double.valueOf(localVertex2.x), paramRenderingVariable1).doubleValue(), denormalize(Double.valueOf(localVertex2.y), paramRenderingVariable2).doubleValue());
                k++;
            }
            localGeneralPath.closePath();
        }
        this.pathCache.put(localPair, localGeneralPath);
        return localGeneralPath;
    }

    /**
     * Links the points in paramList into a closed hull ring through hullNext/hullPrev, walking the
     * sorted next chain. It assumes the first list element is the head of that chain.
     */
    void computeHull(List paramList) {
        if (paramList.size() < 1) {
            return;
        }
        Vertex localVertex1 = (Vertex) paramList.get(0);
        if (paramList.size() == 1) {
            localVertex1.hullPrev = localVertex1;
            localVertex1.hullNext = localVertex1;
            return;
        }
        if (paramList.size() == 2) {
            // Two points form a ring of each other in both directions.
            localVertex1.hullNext = localVertex1.next;
            localVertex1.hullPrev = localVertex1.next;
            localVertex1.next.hullPrev = localVertex1;
            localVertex1.next.hullNext = localVertex1;
            return;
        }
        // First chain of the hull along the sorted points, dropping vertices that make a wrong turn
        int i = 2;
        Vertex localVertex2 = localVertex1.next;
        localVertex2.hullNext = null;
        localVertex2.hullPrev = localVertex1;
        localVertex1.hullNext = localVertex2;
        localVertex1.hullPrev = null;
        for (Vertex current = localVertex1.next.next; current != null; current = current.next) {
            current.hullPrev = null;
            current.hullNext = null;
            double d2;
            do {
                // Twice the signed area of the triangle hullPrev, localVertex2, current; a
                // positive value means a turn that would make the chain non-convex.
                d2 = localVertex2.hullPrev.x * (localVertex2.y - current.y) + localVertex2.x * (current.y - localVertex2.hullPrev.y) + current.x * (localVertex2.hullPrev.y - localVertex2.y);
                if (d2 > 0.0D) {
                    localVertex2 = localVertex2.hullPrev;
                    localVertex2.hullNext.hullPrev = null;
                    localVertex2.hullNext = null;
                    i--;
                }
            }
            while ((d2 > 0.0D) && (i > 1));
            current.hullPrev = localVertex2;
            localVertex2.hullNext = current;
            localVertex2 = current;
            i++;
        }
        Vertex chainEnd;
        // Finds the last vertex along the next order that still belongs to the first chain, where
        // the returning chain starts.
        for (chainEnd = localVertex1; chainEnd.hullNext != null; chainEnd = chainEnd.next) {
        }
        assert (chainEnd != localVertex1);
        // Second chain closes the hull from the end of the first one back to the first vertex
        Vertex localVertex3 = chainEnd;
        localVertex3.hullNext = localVertex1;
        localVertex3.hullPrev = null;
        localVertex1.hullPrev = localVertex3;
        int j = 2;
        for (Vertex localVertex4 = localVertex3.next; localVertex4 != null; localVertex4 = localVertex4.next) {
            // Only points not already on the first chain are candidates for the return chain.
            if (localVertex4.hullNext == null) {
                double d1;
                do {
                    // Same area test with the opposite sign, because this chain turns the other
                    // way back to the start.
                    d1 = localVertex3.hullNext.x * (localVertex3.y - localVertex4.y) + localVertex3.x * (localVertex4.y - localVertex3.hullNext.y) + localVertex4.x * (localVertex3.hullNext.y - localVertex3.y);
                    if (d1 < 0.0D) {
                        localVertex3 = localVertex3.hullNext;
                        localVertex3.hullPrev.hullNext = null;
                        localVertex3.hullPrev = null;
                        j--;
                    }
                }
                while ((d1 < 0.0D) && (j > 1));
                localVertex4.hullNext = localVertex3;
                localVertex3.hullPrev = localVertex4;
                localVertex3 = localVertex4;
                j++;
            }
        }
    }

    /**
     * Points for the ellipse: leaf values directly, and for sub-nodes the left, top, bottom and
     * right extremes of their own cached circle.
     */
    private List collectHullPoints(Variable paramRenderingVariable1, Variable paramRenderingVariable2) {
        ArrayList localArrayList = new ArrayList();
        Vertex localVertex1 = null;
        for (AbstractHull localAbstractHull : (Iterable<AbstractHull>) getChildren()) {
            Ellipse2D localEllipse2D;
            if (localAbstractHull.isLeaf()) {
                // updateScale runs before normalize so the leaf is normalized with a current
                // scale.
                localAbstractHull.updateScale(null);
                localVertex1 = addPoint(localArrayList, localVertex1, normalize((Number) localAbstractHull.getChild(paramRenderingVariable1.getIndexInTable()), paramRenderingVariable1), normalize((Number) localAbstractHull.getChild(paramRenderingVariable2.getIndexInTable()), paramRenderingVariable2));
            } else {
                localEllipse2D = localAbstractHull.getBoundingEllipse(paramRenderingVariable1, paramRenderingVariable2);
                if (localEllipse2D != null) {
                    Number localNumber1 = normalize(Double.valueOf(localEllipse2D.getMinX()), paramRenderingVariable1);
                    Number localNumber2 = normalize(Double.valueOf(localEllipse2D.getCenterX()), paramRenderingVariable1);
                    Number localNumber3 = normalize(Double.valueOf(localEllipse2D.getMaxX()), paramRenderingVariable1);
                    Number localNumber4 = normalize(Double.valueOf(localEllipse2D.getMinY()), paramRenderingVariable2);
                    Number localNumber5 = normalize(Double.valueOf(localEllipse2D.getCenterY()), paramRenderingVariable2);
                    Number localNumber6 = normalize(Double.valueOf(localEllipse2D.getMaxY()), paramRenderingVariable2);
                    localVertex1 = addPoint(localArrayList, localVertex1, localNumber1, localNumber5);
                    localVertex1 = addPoint(localArrayList, localVertex1, localNumber2, localNumber4);
                    localVertex1 = addPoint(localArrayList, localVertex1, localNumber2, localNumber6);
                    localVertex1 = addPoint(localArrayList, localVertex1, localNumber3, localNumber5);
                }
            }
        }
        return localArrayList;
    }

    /**
     * Points for the hull path: leaf values and, recursively, all points of sub-nodes, which are
     * already normalized.
     */
    List collectPoints(Variable paramRenderingVariable1, Variable paramRenderingVariable2) {
        ArrayList localArrayList = new ArrayList();
        Vertex localVertex1 = null;
        for (AbstractHull localAbstractHull : (Iterable<AbstractHull>) getChildren()) {
            if (localAbstractHull.isLeaf()) {
                localAbstractHull.updateScale(null);
                localVertex1 = addPoint(localArrayList, localVertex1, normalize((Number) localAbstractHull.getChild(paramRenderingVariable1.getIndexInTable()), paramRenderingVariable1), normalize((Number) localAbstractHull.getChild(paramRenderingVariable2.getIndexInTable()), paramRenderingVariable2));
            } else {
                List localList = localAbstractHull.collectPoints(paramRenderingVariable1, paramRenderingVariable2);
                for (Vertex localVertex2 : (List<Vertex>) localList) {
                    localVertex1 = addPoint(localArrayList, localVertex1, Double.valueOf(localVertex2.x), Double.valueOf(localVertex2.y));
                }
            }
        }
        return localArrayList;
    }

    /**
     * Adds a vertex unless a coordinate is null and returns the head of the sorted chain. The
     * first vertex becomes the head; after that, a vertex enters the list only when insert accepts
     * it, and it goes first only if insert left its anchor null.
     */
    private Vertex addPoint(List paramList, Vertex paramVertex, Number paramNumber1, Number paramNumber2) {
        if ((paramNumber1 == null) || (paramNumber2 == null)) {
            return paramVertex;
        }
        Vertex localVertex = new Vertex(paramNumber1.doubleValue(), paramNumber2.doubleValue());
        if (paramVertex == null) {
            paramList.add(0, localVertex);
            paramVertex = localVertex;
        } else if (paramVertex.insert(localVertex)) {
            if (localVertex.previous == null) {
                paramList.add(0, localVertex);
            } else {
                paramList.add(localVertex);
            }
        }
        return paramVertex;
    }

    /**
     * Routed through renderImage, so callers get the same cast parent.
     */
    @Override
    public RenderNode getParent() {
        return renderImage();
    }
}
