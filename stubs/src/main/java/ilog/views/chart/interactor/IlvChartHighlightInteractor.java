// Stand-in for the ILOG JViews Charts highlight interactor (commercial, not on Maven Central):
// follows the mouse over a chart and tells its listeners when a point gets or loses the
// highlight. Picking mode 1 takes the point whose drawn item is under the mouse; any other mode
// takes the point nearest to the mouse.
package ilog.views.chart.interactor;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.event.ChartHighlightInteractionEvent;
import ilog.views.chart.event.ChartInteractionListener;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class IlvChartHighlightInteractor extends IlvChartInteractor {
    public static final int ITEM_PICKING = 1;

    private int pickingMode = ITEM_PICKING;
    private final List<ChartInteractionListener> listeners = new ArrayList<>();
    private IlvDisplayPoint highlighted;

    public void setPickingMode(int mode) {
        pickingMode = mode;
    }

    public void addChartInteractionListener(ChartInteractionListener l) {
        listeners.add(l);
    }

    public void removeChartInteractionListener(ChartInteractionListener l) {
        listeners.remove(l);
    }

    protected void processMouseEvent(MouseEvent e) {
        IlvChart chart = getChart();
        if (chart == null)
            return;
        IlvDisplayPoint dp = null;
        if (e.getID() == MouseEvent.MOUSE_MOVED || e.getID() == MouseEvent.MOUSE_DRAGGED)
            dp = pickingMode == ITEM_PICKING ? chart.pickItem(e.getX(), e.getY()) : chart.pickNearest(e.getX(), e.getY());
        else if (e.getID() != MouseEvent.MOUSE_EXITED)
            return;
        if (dp == null ? highlighted == null : dp.equals(highlighted))
            return;
        if (highlighted != null)
            fire(new ChartHighlightInteractionEvent(this, highlighted, false));
        highlighted = dp;
        if (dp != null)
            fire(new ChartHighlightInteractionEvent(this, dp, true));
    }

    private void fire(ChartHighlightInteractionEvent ev) {
        for (ChartInteractionListener l : new ArrayList<>(listeners))
            l.interactionPerformed(ev);
    }
}
