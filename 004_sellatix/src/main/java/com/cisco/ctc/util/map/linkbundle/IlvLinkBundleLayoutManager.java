/*
 * Computes where each sublink of a bundle runs so that the sublinks lie side by side along the
 * bundle's own polyline. BaseLineData reduces that polyline to its distinct consecutive points.
 * SublinksData presents every sublink in the base line's order, reversing indices for sublinks
 * whose from node is not the bundle's. The private layout then offsets each base point sideways by
 * a running shift that steps through the sublink widths and the bundle offset. The public layout
 * moves the real sublinks, while getMargin runs the same computation on scratch PolyPoints to
 * build an outline at the frame's margin; with a single connection point a second pass pulls each
 * sublink end onto the base line.
 */
package com.cisco.ctc.util.map.linkbundle;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkConnector;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvPolyPointsInterface;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.linkconnector.IlvClippingLinkConnector;

/**
 * Has no fields of its own: each call builds fresh BaseLineData and SublinksData, so one instance
 * can serve several bundles.
 */
final class IlvLinkBundleLayoutManager {

    //-----------------------------------------------------------------------
    public IlvLinkBundleLayoutManager() {
    }
    

    /**
     * Sets the positions of all the sublinks of the link bundle.
     * @param linkBundle The {@link IlvLinkBundle link bundle}.
     * @param transformer The transformer that is used to project the link bundle.
     */
    public void layout(final IlvLinkBundle linkBundle,
                       final IlvTransformer transformer) {

        // A collapsed bundle, or one with no sublinks, keeps its current geometry and nothing is
        // moved.
        if (linkBundle.isCollapsed() || (linkBundle.getSublinksCount() == 0)) {
            return; // Nothing to layout ...
        }

        // The bundle itself, read as a link image, supplies the base polyline as points
        // transformed by the given transformer.
        final BaseLineData baseLineData = new BaseLineData(linkBundle,
                                                           transformer);
        final int nPointsBase = baseLineData.getNumberOfPoints();
        // Fewer than two distinct points leaves no segment to offset along, for example when both
        // ends of the bundle coincide.
        if (nPointsBase < 2) {
            return; // Nothing to do!
        }

        // Also forces every sublink to have exactly nPointsBase points, one per distinct base
        // point, which the private layout relies on when it writes point indices 0 to nPointsBase
        // - 1.
        SublinksData data = new SublinksData(linkBundle,
                                             nPointsBase,
                                             transformer);
        // The bundle offset becomes the gap inserted between adjacent sublinks. The line width
        // passed next sets where the first sublink starts: half of it to one side of the base
        // line.
        float linkWidth = linkBundle.getOffset();
        layout(baseLineData,
               data,
               linkBundle.getLineWidth(transformer, false),
               linkWidth,
               linkBundle.isSingleConnectionPoint(),
               transformer);
    }


    /**
     * Builds one side of an outline lying the frame margin beyond the edge of a base sublink, as a
     * standalone point list; returns null when the bundle has no frame.
     */
    public IlvPolyPointsInterface getMargin(final IlvLinkBundle lb,
                                            final boolean isFromPolyPoint,
                                            final IlvTransformer t) {
        final IlvLinkBundleFrame frame = lb.getFrame();
        if (frame == null) {
            return null;
        }
        final int nSublinks = lb.getSublinksCount();

        // isFromPolyPoint picks the first sublink as base, otherwise the last; the bundle itself,
        // read as a link image, stands in when it has no sublinks.
        final IlvLinkImage baseLine = (nSublinks > 0)
                                          ? lb.getSublink(isFromPolyPoint
                                                              ? 0
                                                              : (nSublinks - 1))
                                          : (IlvLinkImage) lb;
        // Because of filtering, the scratch polyline gets one point per distinct base point, which
        // may be fewer than the base link has.
        final BaseLineData baseLineData = new BaseLineData(baseLine, t);
        int nPointsBaseLine = baseLineData.getNumberOfPoints();
        // Two slots, only the requested one backed by a fresh PolyPoints and the other null. Both
        // have zero width, so the running shift puts slot 0 at +lineWidth/2 and slot 1 at
        // -lineWidth/2 from the base line.
        final SublinksData data = new SublinksData(nPointsBaseLine,
                                                   isFromPolyPoint);
        float margin = frame.getMargin(lb, t);
        // Example: margin 3 and base line width 2 give lineWidth 8, so the returned points lie 4
        // units to one side of the base line, the base half-width plus the margin. Passing the
        // same value as the gap is what moves slot 1 to the opposite side.
        float lineWidth = 2.0f * margin + baseLine.getLineWidth(t);
        layout(baseLineData,
               data,
               lineWidth,
               lineWidth,
               lb.isSingleConnectionPoint(),
               t);

        // Slot 0 holds the from-side result and slot 1 the other. With a single distinct base
        // point, layout returns early and the points stay at the coordinates of new IlvPoint().
        return data.getSublinkAt(isFromPolyPoint
                                     ? 0
                                     : 1);
    }


    //-----------------------------------------------------------------------

    private void ensureNumberOfPoints(final IlvLinkImage[] sublinks,
                                      final int nRequiredPoints) {
        // Gives each sublink exactly nRequiredPoints points by replacing its intermediate points:
        // none when two are required, otherwise nRequiredPoints - 2 placeholders at the default
        // IlvPoint position, which layout then moves. End points are not touched, and sublinks
        // already at the right count keep all their points.
        final int nSublinks = sublinks.length;
        final int nInterPoints = nRequiredPoints - 2;
        for (int sublinkIndex = 0; sublinkIndex < nSublinks; ++sublinkIndex) {
            final IlvLinkImage sublink = sublinks[sublinkIndex];
            final int nPointsSublink = sublink.getPointsCardinal();

            if (nPointsSublink == nRequiredPoints) {
                continue;
            }
            if (nRequiredPoints == 2) {
                // Two points means a straight sublink from end to end, with no bends.
                sublink.setIntermediateLinkPoints(null, 0, 0);
            }
            else {
                final IlvPoint[] interPoints = new IlvPoint[nRequiredPoints -
                                                    2];
                for (int i = 0; i < nInterPoints; ++i) {
                    interPoints[i] = new IlvPoint();
                }
                sublink.setIntermediateLinkPoints(interPoints,
                                                  0,
                                                  nInterPoints);
            }
        }
    }
    
    
    //-----------------------------------------------------------------------

    private void layout(final BaseLineData baseLineData,
                        final SublinksData data,
                        final float lineWidth,
                        final float linkWidth,
                        final boolean hasSingleConnectionPoint,
                        final IlvTransformer t) {
        // Offsets the base polyline once per sublink. Each sublink gets its own lateral shift, and
        // each of its points is moved to that distance from the base line; at bends the point goes
        // to the meeting point of the two offset segments, subject to the clamp and the U-turn
        // case below. Each laid-out sublink in data must have nSegments + 1 points.
        final int nSegments = baseLineData.getNumberOfSegments();
        // A single distinct point gives no direction to offset along.
        if (nSegments == 0) { 
            return; 
        }
 
        // STEP 1. Compute the unit direction vector of each segment
        // of the base line.
        float segVectors[] = new float[2 * nSegments];
        for (int segmIndex = 0; segmIndex < nSegments; ++segmIndex) {
            final IlvPoint ptA = baseLineData.getSegmentStart(segmIndex);
            final IlvPoint ptB = baseLineData.getSegmentEnd(segmIndex);
            segVectors[2 * segmIndex + 0] = ptB.x - ptA.x; // Vx 
            segVectors[2 * segmIndex + 1] = ptB.y - ptA.y; // Vy 
        }

        // Holds the unit direction vector of each segment; the offsets below use that direction
        // turned by 90 degrees, (-y, x).
        final float[] orthonormals = new float[2 * nSegments];
        for (int segmIndex = 0; segmIndex < nSegments; segmIndex++) {
            final float vx = segVectors[2 * segmIndex + 0];
            final float vy = segVectors[2 * segmIndex + 1];
            if (vx == 0.0f) {
                orthonormals[2 * segmIndex + 0] = 0.0f;
                // A vertical segment gets an exact direction (0, ±1) without a square root; the
                // (0, 0) result only arises for a zero-length segment.
                orthonormals[2 * segmIndex + 1] = (vy > 0.0f)
                                                      ? 1.f
                                                      : (vy < 0 ? -1.f : 0.0f);
            }
            else if (vy == 0.0f) {
                orthonormals[2 * segmIndex + 0] = vx > 0.0f ? 1.f : vx < 0
                                                                    ? -1.f
                                                                    : 0.0f;
                orthonormals[2 * segmIndex + 1] = 0.0f;
            }
            else {
                // Example: the vector (3, 4) has norm 5, giving the unit vector (0.6, 0.8).
                final float norm2 = vx * vx + vy * vy;
                final float k = 1.0f / (float) Math.sqrt(norm2);
                orthonormals[2 * segmIndex + 0] = k * vx;
                orthonormals[2 * segmIndex + 1] = k * vy;
            }
        }

        // STEP 2. Compute intermediate points for each sublink
        final int nSublinks = data.getNumberOfSublinks();
        // The running shift starts at half the line width and walks across the bundle. Subtracting
        // half a sublink width gives that sublink's centre line; subtracting the other half and
        // the gap then gives the next sublink's edge. Example: lineWidth 10, sublink widths 2 and
        // 2, gap 1: centres at 4 and 1.
        float shift = lineWidth * 0.5f;

        for (int sublinkIndex = 0; sublinkIndex < nSublinks; ++sublinkIndex) {
            final float halfSublinkWidth = 0.5f *
                                           data.getLinkWidth(sublinkIndex);
            shift -= halfSublinkWidth;

            // Sublinks without a poly point (null) are skipped, but still
            // take their share of the bundle width.
            if (data.needsLayout(sublinkIndex)) {
                // Compute the first point
                {
                    final int ptIndex = 0;
                    final IlvPoint pt = baseLineData.getSegmentStart(0);
                    final float xn0 = orthonormals[2 * 0 + 0];
                    final float yn0 = orthonormals[2 * 0 + 1];
                    // The first point is the base start moved by shift along the normal of the
                    // first segment: for a segment heading along +x with shift 4, (0, 0) becomes
                    // (0, 4). movePointAt reverses the index for inverted sublinks, so their
                    // points are written back to front.
                    data.movePointAt(sublinkIndex,
                                     ptIndex,
                                     pt.x - shift * yn0,
                                     pt.y + shift * xn0,
                                     t);
                }
                int ptIndex = 0;
                // Each inner base point joins segment segmIndex - 1 and segment segmIndex; the
                // loop writes sublink points 1 to nSegments - 1.
                for (int segmIndex = 1; segmIndex < nSegments; segmIndex++) {
                    final IlvPoint pt = baseLineData.getSegmentStart(
                                                segmIndex);
                    boolean paralel = false;
                    float newX = 0;
                    float newY = 0;
                    final float xnLeft = orthonormals[2 * segmIndex - 2];
                    final float ynLeft = orthonormals[2 * segmIndex - 1];
                    final float xnRight = orthonormals[2 * segmIndex + 0];
                    final float ynRight = orthonormals[2 * segmIndex + 1];
                    // The sum of the two unit directions points along the bisector of the bend. It
                    // is zero only when the path turns straight back.
                    final float xnMedian = xnLeft + xnRight;
                    final float ynMedian = ynLeft + ynRight;

                    if ((xnMedian == 0) && (ynMedian == 0)) {
                        // U-Turn
                        paralel = true;
                    }
                    else {
                        // One plus the cosine of the turn angle: 2 for a straight continuation, 1
                        // for a right angle, and near 0 for an almost complete turn back, where
                        // dividing by it would explode. The negated comparison also sends NaN to
                        // the parallel branch.
                        final float dotProduct = 1 + xnLeft * xnRight +
                                                 ynLeft * ynRight;
                        if (!(Math.abs(dotProduct) > 0.001)) {
                            paralel = true;
                        }
                        else {
                            // (L + R) / (1 + cos), turned by 90 degrees and scaled by shift, is
                            // the miter point where both offset segments meet. Example: L = (1,
                            // 0), R = (0, 1), shift 4: sum (1, 1), divisor 1, point (-4, 4), which
                            // lies 4 from both the line y = 4 and the line x = -4.
                            final float k = 1.0f / dotProduct;
                            float x = k * xnMedian; // Direction vector 
                            float y = k * ynMedian;
                            newX = -1.0f * shift * y; // Point to move to
                            newY = shift * x;
                            // Prevent deformation
                            if (Math.abs(newX) > Math.abs(2.0f * shift)) {
                                newX = (newX > 0) ? 2.0f * Math.abs(shift)
                                                  : -2.0f * Math.abs(shift);
                            }
                            if (Math.abs(newY) > Math.abs(2.0f * shift)) {
                                newY = (newY > 0) ? 2.0f * Math.abs(shift)
                                                  : -2.0f * Math.abs(shift);
                            }
                        }
                    }
                    // Move point
                    ptIndex++;
                    // Near a U-turn no miter point exists, so the point is moved by shift on both
                    // axes, whatever the segment directions.
                    if (paralel) { //parallel links
                        data.movePointAt(sublinkIndex,
                                         ptIndex,
                                         pt.x - shift,
                                         pt.y + shift
                                         ,
                                         t);
                    }
                    else { //normal mode
                        data.movePointAt(sublinkIndex,
                                         ptIndex,
                                         pt.x + newX,
                                         pt.y + newY
                                         ,
                                         t);
                    }
                }

                // Compute the last point
                {
                    final int nSegmentms = nSegments;
                    // The last base point is offset along the normal of the last segment only,
                    // like the first point, and lands at index nSegments, the sublink's final
                    // point.
                    final IlvPoint pt = baseLineData.getSegmentEnd(
                                                nSegments - 1);
                    final float xnn1 = orthonormals[2 * (nSegmentms - 1) + 0];
                    final float ynn1 = orthonormals[2 * (nSegmentms - 1) + 1];

                    ptIndex++;
                    data.movePointAt(sublinkIndex,
                                     ptIndex,
                                     pt.x - shift * ynn1,
                                     pt.y + shift * xnn1,
                                     t);
                }
            }
            final float dShift = shift - (halfSublinkWidth + linkWidth);
            shift = dShift;
        }

        // Runs only after every sublink is laid out, because it reads the offset end points and
        // their neighbours back from the sublinks.
        if (hasSingleConnectionPoint) {
            postProcessSingleConnectionPoint(baseLineData, data, t);
        }
    }

    /**
     * Pulls both ends of every laid-out sublink onto the ends of the base line. At the start side,
     * P0 is the first base point and P1 the second; at the end side, P0 is the last and P1 the one
     * before it. Each pair therefore points into the line from its end.
     */
    private void postProcessSingleConnectionPoint(final BaseLineData base,
                                                  final SublinksData data,
                                                  final IlvTransformer t) {
        final int nSubLinks = data.getNumberOfSublinks();
        final IlvPoint basePtFromP0 = base.getSegmentStart(0);
        final IlvPoint basePtFromP1 = base.getSegmentEnd(0);

        final IlvPoint basePtToP0 = base.getSegmentEnd(base.getNumberOfSegments() -
                                                       1);
        final IlvPoint basePtToP1 = base.getSegmentStart(base.getNumberOfSegments() -
                                                         1);

        for (int iSL = 0; iSL < nSubLinks; ++iSL) {
            if (data.needsLayout(iSL)) {
                postProcessSingleConnectionPoint(data,
                                                 iSL,
                                                 basePtFromP0,
                                                 basePtFromP1,
                                                 t,
                                                 true);
                postProcessSingleConnectionPoint(data,
                                                 iSL,
                                                 basePtToP0,
                                                 basePtToP1,
                                                 t,
                                                 false);
            }
        }
    }


    /**
     * Moves one end of a sublink onto base point P0. When that move is short compared with the end
     * segment and the segment runs along the base direction, it also inserts a bend, so the
     * sublink fans out from P0 instead of joining its offset line in one long slanted segment.
     */
    private void postProcessSingleConnectionPoint(final SublinksData data,
                                                  final int iSL,
                                                  final IlvPoint basePtP0,
                                                  final IlvPoint basePtP1,
                                                  final IlvTransformer t,
                                                  final boolean isStart) {
        // Repeats the caller's check, so a null slot returns at once.
        if (!data.needsLayout(iSL)) {
            return;
        }
        // Read on each call, so at the end side the count already includes a bend inserted at the
        // start side.
        final int nPts = data.getSublinkAt(iSL).getPointsCardinal();
        final int idxP0 = isStart
                              ? 0
                              : (nPts - 1);
        final int idxP1 = isStart
                              ? 1
                              : (nPts - 2);

        // Both points are read before the end is moved, so dx, dy and the jump below use the
        // positions that layout produced.
        IlvPoint ptP0 = data.getPointAt(iSL,
                                        idxP0,
                                        t);
        IlvPoint ptP1 = data.getPointAt(iSL,
                                        idxP1,
                                        t);

        // Moving initial point to the base line
        data.movePointAt(iSL,
                         idxP0,
                         basePtP0.x,
                         basePtP0.y,
                         t);
        // Insert a new point to break parallel links 
        float dx = ptP1.x - ptP0.x;
        float dy = ptP1.y - ptP0.y;
        float adx = Math.abs(dx);
        float ady = Math.abs(dy);

        float bdx = basePtP0.x - ptP0.x;
        float bdy = basePtP0.y - ptP0.y;
        float abdx = Math.abs(bdx);
        float abdy = Math.abs(bdy);

        // A bend is added when the jump, compared axis-crosswise, fits within the end segment
        // (|bdx| <= |dy| and |bdy| <= |dx|), when the two are not equal on both axes, and when the
        // segment does not run against the base segment. Example: base (0, 0) to (100, 0), sublink
        // end (0, 4) with neighbour (100, 4): jump (0, -4), segment (100, 0), so 0 <= 0 and 4 <=
        // 100 hold and a bend follows.
        boolean breakParallelView = ((abdx <= ady) && (abdy <= adx) && ((abdx != ady) || (abdy != adx))
                                     && !isOppositeDirections(basePtP0,
                                                              basePtP1,
                                                              ptP0,
                                                              ptP1));

        if (breakParallelView) {
            // The new point is the old end plus the jump lengths swapped, each signed by the
            // segment direction. In the example, (0, 4) + (4, 0) = (4, 4), so the sublink runs
            // from (0, 0) diagonally to (4, 4) and then along its offset line. It goes at idxP1 at
            // the start and at idxP0 at the end, in both cases between the end point and its old
            // neighbour.
            data.insertPointAt(iSL,
                               isStart
                                   ? idxP1
                                   : idxP0,
                               ptP0.x + (dx >= 0
                                             ? abdy
                                             : -1 * abdy),
                               ptP0.y + (dy >= 0
                                             ? abdx
                                             : -1 * abdx),
                               t);
        }
    }


    /**
     * True when the base and link vectors have strictly opposite signs on x or on y. A zero
     * component on either side never counts, so perpendicular vectors are not opposite.
     */
    private boolean isOppositeDirections(IlvPoint basePt0,
                                         IlvPoint basePt1,
                                         IlvPoint linkPt0,
                                         IlvPoint linkPt1) {
        float dbx = basePt1.x - basePt0.x;
        float dlx = linkPt1.x - linkPt0.x;

        if (isOppositeSign(dbx,
                           dlx)) {
            return true;
        }
        float dby = basePt1.y - basePt0.y;
        float dly = linkPt1.y - linkPt0.y;

        if (isOppositeSign(dby,
                           dly)) {
            return true;
        }

        return false;
    }


    private boolean isOppositeSign(float a,
                                   float b) {
        boolean result = (a < 0 && b > 0) || (a > 0 && b < 0);
        return result;
    }


        //---------------------------------------------------------------------------

    private class PolyPoints implements IlvPolyPointsInterface {

        //-----------------------------------------------------------------------
        private IlvPoint[] _points;
        
        //-----------------------------------------------------------------------
        public PolyPoints(int pointsCardinal) {
            // Point list held in an array; getMargin uses it as scratch geometry. This constructor
            // fills it with pointsCardinal points at the default IlvPoint position.
            this._points = new IlvPoint[pointsCardinal];
            for (int i = 0; i < pointsCardinal; i++) {
                this._points[i] = new IlvPoint();
            }
        }

        public PolyPoints(IlvPoint[] pointsArray) {
            this(pointsArray,
                 true);
        }

        public PolyPoints(IlvPoint[] pointsArray,
                          boolean copy) {
            init(pointsArray,
                 copy);
        }

        //-----------------------------------------------------------------------
        protected IlvPoint[] getPoints() {
            return this._points;
        }

        //-----------------------------------------------------------------------
        private void init(IlvPoint[] pointsArray,
                          boolean copy) {
            // With copy, each point is duplicated, so later moves do not touch the caller's
            // points; without it, the caller's array is used directly and moves change it.
            if (copy) {
                this._points = new IlvPoint[pointsArray.length];
                for (int i = 0; i < pointsArray.length; i++) {
                    this._points[i] = new IlvPoint(pointsArray[i].x,
                                                   pointsArray[i].y);
                }
            }
            else {
                this._points = pointsArray;
            }

        }


        //-----------------------------------------------------------------------
        public IlvRect boundingBox(IlvTransformer transformer) {
            // Bounds are not supported here; calling this throws a RuntimeException.
            throw new RuntimeException("The boundingBox() method is not supported.");
        }


        public boolean pointsInBBox() {
            throw new RuntimeException("The pointsInBBox() method is not supported.");
        }

        public IlvPoint getPointAt(int pointIndex,
                                   IlvTransformer transformer) {
            // Returns a new point, so callers cannot alter the stored one. The transformer is
            // applied when given, unlike movePoint and insertPoint, which store coordinates as
            // passed.
            IlvPoint point = new IlvPoint(this._points[pointIndex].x,
                                          this._points[pointIndex].y);
            if (transformer != null) {
                transformer.apply(point);
            }
            return point;
        }

        public int getPointsCardinal() {
            return this._points.length;
        }

        public boolean allowsPointInsertion() {
            return true;
        }

        public boolean allowsPointRemoval() {
            return getPointsCardinal() >= 2;
        }

        public boolean allowsPointMove(int pointIndex) {
            return true;
        }

        public void insertPoint(int pointIndex,
                                float x,
                                float y,
                                IlvTransformer transformer) {
            // pointIndex may equal the length, which appends. Points from pointIndex on are copied
            // one slot to the right, the new point fills the gap, and then the head is copied.
            // Example: [A, B, C] with index 1 gives [A, P, B, C].
            if ((pointIndex < 0) ||
                (pointIndex > this._points.length)) {
                throw new IllegalArgumentException("bad index: " +
                                                   pointIndex);
            }
            IlvPoint newArray[] = new IlvPoint[_points.length + 1];
            System.arraycopy(_points,
                             pointIndex,
                             newArray,
                             pointIndex + 1,
                             _points.length - pointIndex);
            newArray[pointIndex] = new IlvPoint(x,
                                                y);
            if (pointIndex > 0) {
                System.arraycopy(_points,
                                 0,
                                 newArray,
                                 0,
                                 pointIndex);
            }
            _points = newArray;
        }

        public void removePoint(int pointIndex,
                                IlvTransformer transformer) {
            // A one-point list cannot be reduced; any other valid index removes that point and
            // closes the gap.
            if (_points.length == 1) {
                throw new IllegalArgumentException("The PolyPoint must have at least two points.");
            }
            if ((pointIndex < 0) ||
                (pointIndex >= this._points.length)) {
                throw new IllegalArgumentException("bad index: " +
                                                   pointIndex);
            }
            IlvPoint newArray[] = new IlvPoint[_points.length - 1];
            if (pointIndex > 0) {
                System.arraycopy(_points,
                                 0,
                                 newArray,
                                 0,
                                 pointIndex);
            }
            int len = _points.length - pointIndex - 1;
            if (len > 0) {
                System.arraycopy(_points,
                                 pointIndex + 1,
                                 newArray,
                                 pointIndex,
                                 len);
            }
            _points = newArray;
        }

        public void movePoint(int pointIndex,
                              float x,
                              float y,
                              IlvTransformer transformer) {
            if ((pointIndex < 0) ||
                (pointIndex >= this._points.length)) {
                throw new IllegalArgumentException("bad index: " +
                                                   pointIndex);
            }
            // Coordinates are stored as given; the transformer is not applied.
            this._points[pointIndex].x = x;
            this._points[pointIndex].y = y;
        }
    }

    /**
     * Presents the points of a set of sublinks in the base line's order. Index-taking methods
     * reverse indices for inverted sublinks, so layout can write point 0 at the base start for
     * every sublink. Slots holding null are skipped by layout.
     */
    private class SublinksData {
        //-----------------------------------------------------------------------

        SublinksData(int nPoints,
                     boolean isFromPolyPoint) {
            this._sublinks = new IlvPolyPointsInterface[2];
            this._sublinks[0] = isFromPolyPoint
                                    ? new PolyPoints(nPoints)
                                    : null;
            this._sublinks[1] = isFromPolyPoint
                                    ? null
                                    : new PolyPoints(nPoints);
            this._nSublinks = this._sublinks.length;
            this._nPoints = nPoints;
            this._linkWidths = new float[_nSublinks];
            this._invertedOrientation = new boolean[_nSublinks];
        }


        SublinksData(IlvLinkBundle linkBundle,
                     int nPointsExpected,
                     IlvTransformer t) {
            IlvLinkImage[] linkImages = linkBundle.getSublinks();
            // Layout moves the sublink objects themselves, so the results show directly on the
            // bundle's sublinks.
            this._sublinks = linkImages;
            this._nSublinks = _sublinks.length;
            this._nPoints = nPointsExpected;
            this._linkWidths = new float[_nSublinks];
            this._invertedOrientation = new boolean[_nSublinks];

            final IlvGraphic sourceNode = linkBundle.getFrom();

            for (int i = 0; i < _nSublinks; ++i) {
                final IlvLinkImage sublink = linkImages[i];
                // Widths are taken under the same transformer as the base line, so shifts and
                // points share units.
                this._linkWidths[i] = sublink.getLineWidth(t);
                // A sublink is inverted when its from node is not the bundle's from node; its
                // points are then read and written back to front.
                this._invertedOrientation[i] = (sublink.getFrom() != sourceNode);
            }
            // Runs last, after widths and orientation are read. It replaces intermediate points
            // only; the end points stay where they are until layout moves them.
            ensureNumberOfPoints(linkImages,
                                 nPointsExpected);
        }


        //-----------------------------------------------------------------------
        IlvPolyPointsInterface[] getSublinks() {
            return _sublinks;
        }

        IlvPolyPointsInterface getSublinkAt(int sublinkIndex) {
            return _sublinks[sublinkIndex];
        }

        float getLinkWidth(int sublinkIndex) {
            return _linkWidths[sublinkIndex];
        }

        int getNumberOfSublinks() {
            return this._nSublinks;
        }

        boolean needsLayout(int sublinkIndex) {
            return _sublinks[sublinkIndex] != null;
        }


        IlvPoint getPointAt(int linkIndex,
                            int ptIndex,
                            IlvTransformer t) {
            return getPointAt(linkIndex,
                              ptIndex,
                              t,
                              false);
        }

        IlvPoint getPointAt(int linkIndex,
                            int ptIndex,
                            IlvTransformer t,
                            boolean unclipped) {
            if (_invertedOrientation[linkIndex]) {
                // Example: with 5 points, index 1 of an inverted sublink reads raw point 3.
                ptIndex = _sublinks[linkIndex].getPointsCardinal() - ptIndex - 1;
            }
            return getPointAt(_sublinks[linkIndex],
                              ptIndex,
                              t,
                              unclipped);
        }

        IlvPoint getPointAt(IlvPolyPointsInterface polyPoint,
                            int ptIndex,
                            IlvTransformer t,
                            boolean unclipped) {
            // With unclipped, an end point of a real link is taken from a clipping connector as
            // the connection point before clipping. Other points, other polyline types and other
            // connectors use the plain transformed point.
            if (unclipped && isStartOrEndPoint(polyPoint,
                                               ptIndex) && (polyPoint instanceof IlvLinkImage)) {
                IlvLinkImage link = (IlvLinkImage) polyPoint;
                boolean isStart = (ptIndex == 0);
                IlvLinkConnector conn = IlvLinkConnector.Get(link,
                                                             isStart);
                if (conn instanceof IlvClippingLinkConnector) {
                    return ((IlvClippingLinkConnector) conn).
                           getUnclippedConnectionPoint(link,
                                                       isStart,
                                                       t);
                }
            }
            return polyPoint.getPointAt(ptIndex,
                                        t);
        }

        private boolean isStartOrEndPoint(IlvPolyPointsInterface polyPoint,
                                          int ptIndex) {
            return ptIndex == 0 ||
                   ptIndex == polyPoint.getPointsCardinal() - 1;
        }

        void movePointAt(int linkIndex,
                         int ptIndex,
                         float x,
                         float y,
                         IlvTransformer t) {
            final IlvPolyPointsInterface sublink = _sublinks[linkIndex];
            if (_invertedOrientation[linkIndex]) {
                ptIndex = sublink.getPointsCardinal() - ptIndex - 1;
            }
            sublink.movePoint(ptIndex,
                              x,
                              y,
                              t);
        }

        void moveSegmentAt(int segmIndex,
                           int linkIndex,
                           float x1,
                           float y1,
                           float x2,
                           float y2,
                           IlvTransformer t) {
            final IlvPolyPointsInterface sublink = _sublinks[linkIndex];
            boolean isInvertedOrientation = _invertedOrientation[linkIndex];
            if (isInvertedOrientation) {
                // Mirrors against the expected count _nPoints, not the sublink's current count.
                // With _nPoints 4, segment 0 maps to raw points 3 and 2, and the second point goes
                // to the lower index because the order is reversed.
                segmIndex = _nPoints - segmIndex - 1;
                sublink.movePoint(segmIndex,
                                  x1,
                                  y1,
                                  t);
                sublink.movePoint(segmIndex - 1,
                                  x2,
                                  y2,
                                  t);
            }
            else {
                sublink.movePoint(segmIndex,
                                  x1,
                                  y1,
                                  t);
                sublink.movePoint(segmIndex + 1,
                                  x2,
                                  y2,
                                  t);
            }
        }

        void insertPointAt(int linkIndex,
                           int ptIndex,
                           float x,
                           float y,
                           IlvTransformer t) {
            final IlvPolyPointsInterface sublink = _sublinks[linkIndex];
            if (_invertedOrientation[linkIndex]) {
                // Mirrors the gap for inverted sublinks with the current count, e.g. with 4
                // points index 1 (between 0 and 1) maps to 3 (between 2 and 3).
                ptIndex = sublink.getPointsCardinal() - ptIndex;
            }
            sublink.insertPoint(ptIndex,
                                x,
                                y,
                                t);
        }

        //-----------------------------------------------------------------------

        private IlvPolyPointsInterface[] _sublinks;
        private int _nSublinks;
        private float[] _linkWidths;
        /**
         * True for sublinks stored in the opposite order to the base line.
         */
        private boolean[] _invertedOrientation;
        /**
         * Expected point count set at construction; moveSegmentAt is its only reader here.
         */
        private int _nPoints;

    }

    /**
     * Holds a link's transformed points with consecutive equal points removed; segment i runs from
     * kept point i to kept point i + 1.
     */
    private class BaseLineData {
        BaseLineData(IlvLinkImage baseLineLink,
                     IlvTransformer t) {
            final IlvPoint[] baseLinePoints = baseLineLink.getLinkPoints(t);
            final int nPoints = baseLinePoints.length;
            final IlvPoint[] filteredPoints = new IlvPoint[nPoints];
            int npts = 0;
            // Point 0 is stored first. The loop then meets it again at i = 0 and skips it as a
            // duplicate, keeping each later point only when it differs from the last kept one.
            // Example: A, A, B, B, C gives A, B, C.
            filteredPoints[npts++] = baseLinePoints[0];
            for (int i = 0; i < nPoints; i++) {
                final IlvPoint pt = baseLinePoints[i];
                if ((npts > 0) &&
                    pt.equals(filteredPoints[npts - 1])) {
                    continue;
                }
                filteredPoints[npts++] = pt;
            }
            // Only the first npts entries are valid; the rest of the array stays null.
            this._nFilteredPoints = npts;
            this._filteredPoints = filteredPoints;
        }

        int getNumberOfPoints() {
            return this._nFilteredPoints;
        }

        int getNumberOfSegments() {
            return this._nFilteredPoints - 1;
        }

        IlvPoint getSegmentStart(int num) {
            return _filteredPoints[num];
        }

        IlvPoint getSegmentEnd(int num) {
            return _filteredPoints[num + 1];
        }

        float getSlopeCoeff(int segmIndex) {
            final IlvPoint p1 = _filteredPoints[segmIndex];
            final IlvPoint p2 = _filteredPoints[segmIndex + 1];
            // Rise over run of segment segmIndex. Float division does not throw, so a vertical
            // segment gives an infinite value.
            return (p1.y - p2.y) / (p1.x - p2.x);
        }

        float getSlopeCoeff(IlvPoint p1,
                            IlvPoint p2) {
            return (p1.y - p2.y) / (p1.x - p2.x);
        }


        private IlvPoint[] _filteredPoints;
        private int _nFilteredPoints;
    }
}
