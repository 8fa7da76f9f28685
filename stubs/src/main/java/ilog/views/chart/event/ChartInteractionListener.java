// Stand-in for the ILOG JViews Charts interaction listener (commercial, not on Maven Central).
package ilog.views.chart.event;

import java.util.EventListener;

public interface ChartInteractionListener extends EventListener {
    void interactionPerformed(ChartInteractionEvent event);
}
