// Stand-in for the ILOG JViews annealing label layout (commercial, not on Maven Central): places
// the labels of a manager next to their links so that they overlap neither each other nor the
// other graphics (kept at the obstacle offset). Instead of simulated annealing it tries, for each
// label, positions along the link and on both sides of it, a few more per allowed iteration, and
// keeps the first free one (else the least crowded). With auto update it runs again when the
// manager's contents change.
package ilog.views.graphlayout.labellayout.annealing;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvPoint;
import ilog.views.IlvPolyPointsInterface;
import ilog.views.IlvRect;
import ilog.views.event.ManagerContentChangedListener;
import ilog.views.graphlayout.labellayout.IlvDefaultLabelingModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IlvAnnealingLabelLayout {
    private IlvDefaultLabelingModel model;
    private final Map<Object, IlvAnnealingPolylineLabelDescriptor> descriptors = new LinkedHashMap<>();
    private final List<Object> placed = new ArrayList<>();
    private float obstacleOffset;
    private float labelOffset;
    private boolean autoUpdate;
    private boolean running;
    private int iterations = 10;
    private IlvOverlappingLabelMovementPolicy movementPolicy;
    private final ManagerContentChangedListener autoListener = e -> {
        if (autoUpdate && !running && !e.isAdjusting())
            performLayout(false, true);
    };

    public void attach(IlvManager manager) {
        if (model != null)
            model.getManager().removeManagerContentChangedListener(autoListener);
        model = new IlvDefaultLabelingModel(manager);
        manager.addManagerContentChangedListener(autoListener);
    }

    public IlvDefaultLabelingModel getLabelingModel() {
        return model;
    }

    public void setObstacleOffset(float offset) { obstacleOffset = offset; }

    public void setLabelOffset(float offset) { labelOffset = offset; }

    public void setAutoUpdate(boolean b) { autoUpdate = b; }

    public void setLabelMovementPolicy(IlvOverlappingLabelMovementPolicy policy) { movementPolicy = policy; }

    public void setAllowedNumberOfIterations(int n) { iterations = Math.max(1, n); }

    public void setLabelDescriptor(Object label, IlvAnnealingPolylineLabelDescriptor descriptor) {
        if (descriptor == null)
            descriptors.remove(label);
        else
            descriptors.put(label, descriptor);
    }

    /** Forgets the label (its descriptor and placement). */
    public void cleanLabel(IlvDefaultLabelingModel labelingModel, Object label) {
        descriptors.remove(label);
        placed.remove(label);
    }

    /** Places the labels; with force every label moves, else the movement policy may keep placed ones. */
    public void performLayout(boolean force, boolean redraw) {
        if (model == null)
            return;
        running = true;
        try {
            List<IlvRect> taken = model.getObstacleBoxes(descriptors.keySet());
            for (IlvRect r : taken)
                r.expand(obstacleOffset);
            for (Map.Entry<Object, IlvAnnealingPolylineLabelDescriptor> e : descriptors.entrySet()) {
                IlvGraphic label = (IlvGraphic) e.getKey();
                IlvRect box = label.boundingBox(null);
                boolean keep = !force && placed.contains(label) && movementPolicy != null
                        && !movementPolicy.allowMovement(label, crowding(box, taken) > 0);
                if (!keep) {
                    box = place(e.getValue(), box, taken);
                    model.moveLabel(label, box.x, box.y, redraw);
                    if (!placed.contains(label))
                        placed.add(label);
                }
                IlvRect t = new IlvRect(box);
                t.expand(labelOffset);
                taken.add(t);
            }
        } finally {
            running = false;
        }
    }

    private static float crowding(IlvRect box, List<IlvRect> taken) {
        float area = 0;
        for (IlvRect r : taken)
            if (r.intersects(box)) {
                java.awt.geom.Rectangle2D i = r.createIntersection(box);
                area += (float) (i.getWidth() * i.getHeight());
            }
        return area;
    }

    private IlvRect place(IlvAnnealingPolylineLabelDescriptor d, IlvRect size, List<IlvRect> taken) {
        IlvPolyPointsInterface line = (IlvPolyPointsInterface) d.polyline;
        int n = line.getPointsCardinal();
        List<IlvPoint> pts = new ArrayList<>();
        float length = 0;
        for (int i = 0; i < n; i++) {
            pts.add(line.getPointAt(i, null));
            if (i > 0)
                length += (float) pts.get(i).distance(pts.get(i - 1));
        }
        float start = d.anchor == IlvAnnealingPolylineLabelDescriptor.START ? 0.2f
                : d.anchor == IlvAnnealingPolylineLabelDescriptor.END ? 0.8f : 0.5f;
        IlvRect best = null;
        float bestCrowd = Float.MAX_VALUE;
        int tries = 2 * iterations;
        for (int k = 0; k < tries; k++) {
            // along the link: start, then steps alternately after and before it
            float step = ((k / 2 + 1) / 2) * 0.1f * ((k / 2) % 2 == 0 ? 1 : -1);
            float at = Math.max(0.05f, Math.min(0.95f, start + step));
            boolean left = d.preferredSide != 0 ? k % 2 == 0 : k % 2 == 1;
            IlvRect r = candidate(pts, length * at, left, d, size);
            float crowd = crowding(r, taken);
            if (crowd == 0)
                return r;
            if (crowd < bestCrowd) {
                bestCrowd = crowd;
                best = r;
            }
        }
        return best;
    }

    /** The label box beside the polyline point at distance s from its start, on the left or right. */
    private static IlvRect candidate(List<IlvPoint> pts, float s, boolean left, IlvAnnealingPolylineLabelDescriptor d, IlvRect size) {
        IlvPoint a = pts.get(0), b = pts.get(pts.size() - 1);
        float x = a.x, y = a.y;
        for (int i = 1; i < pts.size(); i++) {
            a = pts.get(i - 1);
            b = pts.get(i);
            float seg = (float) a.distance(b);
            if (s <= seg || i == pts.size() - 1) {
                float f = seg == 0 ? 0 : Math.min(1, s / seg);
                x = a.x + (b.x - a.x) * f;
                y = a.y + (b.y - a.y) * f;
                break;
            }
            s -= seg;
        }
        float len = (float) a.distance(b);
        float nx = len == 0 ? 0 : -(b.y - a.y) / len, ny = len == 0 ? -1 : (b.x - a.x) / len;
        if (!left) {
            nx = -nx;
            ny = -ny;
        }
        // distance from the line to the label's centre: the preferred distance plus half the box
        // measured along the normal
        float half = Math.abs(nx) * size.width / 2 + Math.abs(ny) * size.height / 2;
        float dist = d.minDist + half;
        float cx = x + nx * dist, cy = y + ny * dist;
        return new IlvRect(cx - size.width / 2, cy - size.height / 2, size.width, size.height);
    }
}
