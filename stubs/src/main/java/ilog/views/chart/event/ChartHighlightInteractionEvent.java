// Stand-in for the ILOG JViews Charts highlight event (commercial, not on Maven Central): a point
// was highlighted (mouse over it) or un-highlighted.
package ilog.views.chart.event;

import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDisplayPoint;

public class ChartHighlightInteractionEvent extends ChartInteractionEvent {
    private final boolean highlighted;

    public ChartHighlightInteractionEvent(IlvChartInteractor source, IlvDisplayPoint dp, boolean highlighted) {
        super(source, dp);
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
