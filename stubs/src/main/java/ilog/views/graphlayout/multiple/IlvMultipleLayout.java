// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): runs two
// layouts one after the other on the same grapher (typically nodes, then links).
package ilog.views.graphlayout.multiple;

import ilog.views.IlvGrapher;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.IlvGraphLayoutException;

public class IlvMultipleLayout extends IlvGraphLayout {
    private final IlvGraphLayout first;
    private final IlvGraphLayout second;

    public IlvMultipleLayout(IlvGraphLayout first, IlvGraphLayout second) {
        this.first = first;
        this.second = second;
    }

    public IlvGraphLayout getFirstGraphLayout() { return first; }

    public IlvGraphLayout getSecondGraphLayout() { return second; }

    public void attach(IlvGrapher g) {
        super.attach(g);
        if (first != null)
            first.attach(g);
        if (second != null)
            second.attach(g);
    }

    public void detach() {
        super.detach();
        if (first != null)
            first.detach();
        if (second != null)
            second.detach();
    }

    protected void layout(IlvGrapher g) throws IlvGraphLayoutException {
        if (first != null)
            first.layoutOf(g);
        if (second != null)
            second.layoutOf(g);
    }
}
