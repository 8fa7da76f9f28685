// Stand-in for the ILOG JViews Charts interaction event (commercial, not on Maven Central): an
// interactor acted on a chart point.
package ilog.views.chart.event;

import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDisplayPoint;
import java.util.EventObject;

public class ChartInteractionEvent extends EventObject {
    private final IlvDisplayPoint displayPoint;

    public ChartInteractionEvent(IlvChartInteractor source, IlvDisplayPoint displayPoint) {
        super(source);
        this.displayPoint = displayPoint;
    }

    public IlvDisplayPoint getDisplayPoint() {
        return displayPoint;
    }
}
