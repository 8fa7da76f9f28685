// Stand-in for the ILOG JViews Charts interactor (commercial, not on Maven Central): mouse
// behaviour installed on a chart, which hands it the mouse events of its component.
package ilog.views.chart;

import java.awt.event.MouseEvent;

public abstract class IlvChartInteractor {
    private IlvChart chart;

    public IlvChart getChart() {
        return chart;
    }

    void setChart(IlvChart chart) {
        this.chart = chart;
    }

    protected abstract void processMouseEvent(MouseEvent e);
}
