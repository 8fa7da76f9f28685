// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): the small box
// drawn for a collapsed nested manager.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;

public class IlvDefaultCollapsedGraphic extends IlvRectangle {
    public IlvDefaultCollapsedGraphic() {
        super(new IlvRect(0, 0, 40, 30), true, true);
        setBackground(java.awt.Color.lightGray);
    }

    public IlvDefaultCollapsedGraphic(IlvDefaultCollapsedGraphic source) {
        super(source);
    }

    public IlvGraphic copy() {
        return new IlvDefaultCollapsedGraphic(this);
    }
}
