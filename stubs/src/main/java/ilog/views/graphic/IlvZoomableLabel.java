// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a text label that
// zooms with the view (its size follows the transformer).
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;

public class IlvZoomableLabel extends IlvText {
    public IlvZoomableLabel() {
        super();
    }

    public IlvZoomableLabel(IlvPoint p, String label) {
        super(p, label);
    }

    /** A copy of source; an empty label when source is null. */
    public IlvZoomableLabel(IlvZoomableLabel source) {
        super(source == null ? new IlvText() : source);
    }

    public IlvGraphic copy() {
        return new IlvZoomableLabel(this);
    }
}
